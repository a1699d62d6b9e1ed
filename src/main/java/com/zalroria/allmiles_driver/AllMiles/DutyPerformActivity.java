package com.zalroria.allmiles_driver.AllMiles;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.StaticClass;

/**
 * Current duty: shows the passenger and the pickup and drop addresses stored with the duty.
 */
public class DutyPerformActivity extends AppCompatActivity {
    Context context;
    TextView textPassengerNameDuty, textStartAddressDuty, textEndAddressDuty;
    private final String TAG = "DutyPerformActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_duty_perform);
            context = this;
            textPassengerNameDuty = (TextView) findViewById(R.id.textPassengerNameDuty);
            textStartAddressDuty = (TextView) findViewById(R.id.textStartAddressDuty);
            textEndAddressDuty = (TextView) findViewById(R.id.textEndAddressDuty);
            textPassengerNameDuty.setText(StaticClass.readSharedPref(context, StaticClass.PassengerName));
            textStartAddressDuty.setText(StaticClass.readSharedPref(context, StaticClass.StartAddress));
            textEndAddressDuty.setText(StaticClass.readSharedPref(context, StaticClass.End_Address));
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }
}

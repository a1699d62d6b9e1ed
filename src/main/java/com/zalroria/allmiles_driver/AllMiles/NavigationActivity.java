package com.zalroria.allmiles_driver.AllMiles;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.StaticClass;

/**
 * Home screen of a driver who is online: shows the driver and the selected vehicle.
 */
public class NavigationActivity extends AppCompatActivity {
    Context context;
    TextView textDriverNameNavigation, textVehicleNoNavigation;
    private final String TAG = "NavigationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_navigation);
            context = this;
            textDriverNameNavigation = (TextView) findViewById(R.id.textDriverNameNavigation);
            textVehicleNoNavigation = (TextView) findViewById(R.id.textVehicleNoNavigation);
            textDriverNameNavigation.setText(StaticClass.readSharedPref(context, StaticClass.DriverName));
            textVehicleNoNavigation.setText(StaticClass.readSharedPref(context, StaticClass.Vehicle));
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }
}

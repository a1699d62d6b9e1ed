package com.zalroria.allmiles_driver.AllMiles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.StaticClass;

/**
 * One past trip, opened from the ride list with the trip's values as extras.
 */
public class TripDetailsActivity extends AppCompatActivity {
    TextView textTripIdDetails;
    private final String TAG = "TripDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_trip_details);
            textTripIdDetails = (TextView) findViewById(R.id.textTripIdDetails);
            textTripIdDetails.setText("TID-" + getIntent().getStringExtra("Id_booking_Master"));
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }
}

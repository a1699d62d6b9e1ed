/*
 * Fills ten text views once, from String intent extras, when the screen is created. Every field
 * except the trip id is read through extra(), which turns a missing extra into "", and most are
 * placed into a format string resource. Any failure during setup is reported through
 * StaticClass.FirebaseException, and the screen stays on whatever was set before it.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.StaticClass;

/**
 * One past trip, opened from the ride list (TripListAdapter) with the trip's values as String
 * extras. It shows the trip id, status message, date and times, addresses, distance, amount and
 * vehicle; the other extras (ids, locations, status code) are not shown.
 */
public class TripDetailsActivity extends AppCompatActivity {
    TextView textTripIdDetails, textTripStatusDetails, textTripDateDetails, textStartTimeDetails, textEndTimeDetails,
            textStartAddressDetails, textEndAddressDetails, textDistanceDetails, textAmountDetails, textVehicleDetails;
    private final String TAG = "TripDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_trip_details);
            // These lookups must follow setContentView. Otherwise each returns null and the first
            // setText throws into the catch.
            textTripIdDetails = (TextView) findViewById(R.id.textTripIdDetails);
            textTripStatusDetails = (TextView) findViewById(R.id.textTripStatusDetails);
            textTripDateDetails = (TextView) findViewById(R.id.textTripDateDetails);
            textStartTimeDetails = (TextView) findViewById(R.id.textStartTimeDetails);
            textEndTimeDetails = (TextView) findViewById(R.id.textEndTimeDetails);
            textStartAddressDetails = (TextView) findViewById(R.id.textStartAddressDetails);
            textEndAddressDetails = (TextView) findViewById(R.id.textEndAddressDetails);
            textDistanceDetails = (TextView) findViewById(R.id.textDistanceDetails);
            textAmountDetails = (TextView) findViewById(R.id.textAmountDetails);
            textVehicleDetails = (TextView) findViewById(R.id.textVehicleDetails);

            // The id is joined directly to the prefix, so booking id 1042 is shown as TID-1042.
            textTripIdDetails.setText("TID-" + getIntent().getStringExtra("Id_booking_Master"));
            textTripStatusDetails.setText(extra("Trip_Status_Msg"));
            // Each format resource takes one argument, and an absent extra still fills that slot
            // with "".
            textTripDateDetails.setText(getString(R.string.trip_details_date, extra("Trip_Date")));
            textStartTimeDetails.setText(getString(R.string.trip_details_start, extra("Start_DateTime")));
            textEndTimeDetails.setText(getString(R.string.trip_details_end, extra("End_DateTime")));
            textStartAddressDetails.setText(getString(R.string.trip_details_from, extra("Start_Address")));
            textEndAddressDetails.setText(getString(R.string.trip_details_to, extra("End_Address")));
            textDistanceDetails.setText(getString(R.string.trip_details_distance, extra("Distance")));
            // "₹ " as on the ride list's rows.
            textAmountDetails.setText(getString(R.string.trip_details_amount, "₹ " + extra("Amount")));
            textVehicleDetails.setText(getString(R.string.trip_details_vehicle, extra("Veh_RegistrationNo")));
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * The String extra, or "" when the trip has no value for it.
     */
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        // Null becomes "" so that no formatted line or the amount ever shows the word null. For
        // example, a missing Amount formats as "₹ " alone.
        return value == null ? "" : value;
    }
}

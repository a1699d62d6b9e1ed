/*
 * Two buttons run a duty-distance trial through static GPSKMCalculator fields. Start resets the
 * distance to 0, sets duty slip id 1 and records the start location and times before setting
 * isDutyStarted. End records the end location and times, then clears isDutyStarted. Locations come
 * from StaticClass.locn, with (0,0) used when it is null. The distance itself is not read here.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.GPSKMCalculator;
import com.zalroria.allmiles_driver.global.StaticClass;

public class GPSDistanceCheckActivity extends AppCompatActivity {
    Button btnStart;
    Button btnEnd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsdistance_check);
        btnStart=(Button)findViewById(R.id.btnStart);
        btnEnd=(Button)findViewById(R.id.btnEnd);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    boolean isStrtLocAvl=false;
                    LatLng latLng = new LatLng(0, 0);

                    // With no current fix, both the flag and latLng stay at their defaults, so the
                    // start location becomes (0,0).
                    if (StaticClass.locn != null) {
                        isStrtLocAvl=true;
                        latLng = new LatLng(StaticClass.locn.getLatitude(), StaticClass.locn.getLongitude());
                    }
                    GPSKMCalculator.dutyDistance=0.0;
                    GPSKMCalculator.idDutySlip=1L;
                    GPSKMCalculator.startLocation=isStrtLocAvl?latLng:new LatLng(0, 0);
                    GPSKMCalculator.startTime=StaticClass.returnActionTime();
                    GPSKMCalculator.startTimeMilliseconds=StaticClass.returnActionTimeInMilliSeconds();
                    // The flag is set last, after every start value is written.
                    GPSKMCalculator.isDutyStarted=true;
                }
                catch (Exception ex)
                {
                    try {
                        // The stack trace is logged. The nested catch keeps a logging failure from
                        // escaping the click handler.
                        StaticClass.LogPrint("START_Duty", Log.getStackTraceString(ex));
                    }
                    catch (Exception logEx)
                    {

                    }
                }
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    boolean isEndLocAvl=false;
                    LatLng latLng = new LatLng(0, 0);

                    if (StaticClass.locn != null) {
                        isEndLocAvl=true;
                        latLng = new LatLng(StaticClass.locn.getLatitude(), StaticClass.locn.getLongitude());
                    }
                    GPSKMCalculator.endLocation=isEndLocAvl?latLng:new LatLng(0, 0);
                    GPSKMCalculator.endTime=StaticClass.returnActionTime();
                    GPSKMCalculator.endTimeMilliseconds=StaticClass.returnActionTimeInMilliSeconds();
                    // The end values are written before the flag is cleared.
                    GPSKMCalculator.isDutyStarted=false;
                }
                catch (Exception ex)
                {
                    try {
                        StaticClass.LogPrint("START_Duty", Log.getStackTraceString(ex));
                    }
                    catch (Exception logEx)
                    {

                    }
                }
            }
        });
    }
}

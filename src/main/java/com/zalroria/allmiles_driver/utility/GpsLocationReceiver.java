/*
 * Reacts to location-provider broadcasts by keeping the shared GPS flags in Global current and
 * acting when GPS switches. On every broadcast, GPS being on sets isGpsisOn and isGpsisFirst. On a
 * PROVIDERS_CHANGED broadcast with GPS on, MyService is started unless it is already running. With
 * GPS off, the flag is cleared and, when the stored GPS_Online_flag reads "true", OpenGPSAcitivity
 * is launched as a prompt. Every exception is swallowed, so a failing broadcast does nothing
 * visible.
 */
package com.zalroria.allmiles_driver.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zalroria.allmiles_driver.OpenGPSAcitivity;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;

public class GpsLocationReceiver extends BroadcastReceiver {

    private static final String TAG = "GpsLocationReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        try {


            // This first check runs for any action and only ever sets the flags to true. The off
            // state is recorded only inside the PROVIDERS_CHANGED branch below.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsOn = false;

            try {
                isGpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isGpsOn) {

                    Global.isGpsisOn = true;
                    Global.isGpsisFirst = true;


                }
            } catch (Exception e) {
            }

            // String.matches takes a regular expression, but this literal still matches the exact
            // action string. A null action throws here and the outer catch swallows it.
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gpsEnabled) {
                    StaticClass.LogPrint("About_GPS", "GPS is ON");


                    // Checking first avoids starting a second copy of MyService.
                    if (!com.zalroria.allmiles_driver.global.StaticClass.isMyServiceRunning(MyService.class, context)) {

                        StaticClass.LogPrint("Location_Services ", "Started");

                        StaticClass.myServiceStart(context);


                    } else {
                        StaticClass.LogPrint("Location_Services ", "Allerdy_Started");
                    }

                    Global.isGpsisOn = true;
                } else {
                    Global.isGpsisOn = false;
                    // The prompt is shown only when this preference equals "true" (case ignored),
                    // so a driver who is not marked online gets no prompt.
                    String gpsflag = StaticClass.readSharedPref(context, StaticClass.GPS_Online_flag);
                    if (gpsflag.equalsIgnoreCase("true")) {
                        // This static flag stops a second prompt from stacking on one that is
                        // already showing.
                        if (!OpenGPSAcitivity.isgpsAlerTOpen) {


                            StaticClass.LogPrint("About_GPS", "GPS is OFF");
                            Intent locationintent = new Intent();
                            locationintent.setClassName(context.getPackageName(),
                                    OpenGPSAcitivity.class.getName());

                            // NEW_TASK is required because the activity is started from the
                            // application context, not from an activity.
                            locationintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Global.getAppContext().startActivity(locationintent);

                        }
                    }

                }


            }
        } catch (Exception e) {
        }
    }
}

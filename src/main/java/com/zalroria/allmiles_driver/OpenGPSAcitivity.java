/*
 * Shows one screen with a button that opens the system location settings. The screen closes itself
 * once the GPS provider is enabled. This is checked on every resume and on every provider change
 * broadcast while the receiver is registered. Static flags raised in onCreate and cleared in
 * onDestroy tell other code that the screen is open.
 */
package com.zalroria.allmiles_driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.zalroria.allmiles_driver.global.StaticClass;

/**
 * Asks an online driver to switch GPS on. MyService and GpsLocationReceiver open it when GPS goes
 * off; it closes itself as soon as the GPS provider is on again.
 */
public class OpenGPSAcitivity extends AppCompatActivity {

    /**
     * True while this prompt is on screen, so the callers do not open a second one.
     */
    public static boolean isgpsAlerTOpen = false;
    /**
     * This flag is set and cleared at the same points as isgpsAlerTOpen.
     */
    public static boolean isgpsActivityRunnig = false;

    Context context;
    Button btnOpenGpsSettings;
    private final String TAG = "OpenGPSAcitivity";

    /**
     * PROVIDERS_CHANGED fires for any provider, so the check reads the GPS state itself instead of
     * trusting the broadcast.
     */
    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeIfGpsOn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the try, so the flags stay raised even if building the layout throws.
        isgpsAlerTOpen = true;
        isgpsActivityRunnig = true;
        try {
            setContentView(R.layout.activity_open_gps);
            context = this;
            btnOpenGpsSettings = (Button) findViewById(R.id.btnOpenGpsSettings);
            btnOpenGpsSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }
                }
            });
            // Registered last inside the try; if an earlier step throws, the receiver is never
            // registered, and the unregister in onDestroy then throws, which its catch handles.
            registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the user coming back from settings, and GPS already being on when the screen
        // opens.
        closeIfGpsOn();
    }

    void closeIfGpsOn() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider counts; network location alone keeps the prompt open.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                finish();
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isgpsAlerTOpen = false;
        isgpsActivityRunnig = false;
        try {
            unregisterReceiver(gpsReceiver);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }
}

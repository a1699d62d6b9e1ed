/*
 * An activity that acts as its own location listener and as the Play Services connection callback.
 * onCreate stores the activity itself as the listener and logs the start. createLocationRequest
 * builds a high-accuracy request that asks for a fix every 10 s and accepts one as often as every
 * 5 s. isGooglePlayServicesAvailable checks that Play Services can be used and shows the
 * platform's error dialog when it cannot. The connection callbacks only log, and the lifecycle
 * overrides only call the superclass.
 */
package com.zalroria.allmiles_driver.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.zalroria.allmiles_driver.global.StaticClass;

public class GoogleAPIProvider extends Activity implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LocationActivity";
    /**
     * INTERVAL is the desired update rate in milliseconds (10000 = 10 s). FASTEST_INTERVAL caps
     * delivery at one update per 5000 ms, even when another client asks for faster fixes.
     */
    private static final long INTERVAL = 10000*1; /* 10 secs */
    private static final long FASTEST_INTERVAL = 5000*1; /* 5 secs */

    Location mCurrentLocation;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    LocationListener mLocListner;
    String mLastUpdateTime;


    /**
     * Silences the lint warning that is raised by calling the LocationRequest constructor
     * directly.
     */
    @SuppressLint("RestrictedApi")
    protected void createLocationRequest() {
        // Each call replaces the earlier request object. Nothing in this method attaches the
        // request to a client.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Keeping the activity itself as the listener means every location callback arrives on
            // this instance.
            mLocListner = this;
            StaticClass.LogPrint(TAG, "onCreate ...............................");
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true only when the status is SUCCESS. For any other status it shows the Play
     * Services error dialog with request code 0 and returns false. If the check throws, the
     * exception is swallowed and the result stays false.
     */
    private boolean isGooglePlayServicesAvailable() {
        boolean returnval = false;
        try {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (status == ConnectionResult.SUCCESS) {
                returnval = true;
            } else {
                GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            }
        } catch (Exception e) {

        }
        return returnval;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            // Any exception here is swallowed, so a failure only loses the log line.
            StaticClass.LogPrint(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        } catch (Exception e) {

        }
    }


    protected void startLocationUpdates() {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure is only logged; no retry or resolution is attempted.
        StaticClass.LogPrint(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    private void updateUI() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void stopLocationUpdates() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}

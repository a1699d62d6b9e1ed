/*
 * A sticky background service that follows the passive location provider and copies every fix into
 * the shared StaticClass.locn, lat and lng. onCreate gets the LocationManager, creates a CorpGPS
 * bound to this service, and registers the single listener held in mLocationListeners. The service
 * also implements CorpGPSProvider, and its locationChanged(Location) writes the same shared
 * fields, so whichever source reports last wins. onDestroy unregisters the listeners, but only
 * while a location permission is still granted.
 */
package com.zalroria.allmiles_driver.utility;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.zalroria.allmiles_driver.global.StaticClass;

public class MyLocationService extends Service implements CorpGPSProvider {
    private static final String TAG = "MyLocationService";
    /**
     * Stays null until initializeLocationManager runs. onDestroy checks for null before removing
     * listeners.
     */
    private LocationManager mLocationManager = null;
    private static final int LOCATION_INTERVAL = 2000;
    private static final float LOCATION_DISTANCE = 0;

    public Logger logger;
    CorpGPS corpGPS;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StaticClass.LogPrint(TAG, "onStartCommand location");
        super.onStartCommand(intent, flags, startId);
        new Logger().writeLog("onStartCommand");
        // START_STICKY makes the system recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        StaticClass.LogPrint(TAG, "onCreate");
        // This must run before requestLocationUpdates below. Otherwise mLocationManager is null,
        // and the resulting NullPointerException is not among the exceptions caught here.
        initializeLocationManager();
        try {

            corpGPS = new CorpGPS(this, getApplicationContext());
            // Asks for passive updates no more often than 500 ms and 1 m apart. The passive
            // provider only passes on fixes that other requests produce and never powers up GPS by
            // itself.
            mLocationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 500,
                    1, mLocationListeners[0]);


        } catch (java.lang.SecurityException ex) {
            // Without location permission the service keeps running but receives no passive fixes.
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            StaticClass.LogPrint(TAG, "network provider does not exist, " + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        StaticClass.LogPrint(TAG, "onDestroy");
        super.onDestroy();
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    // If neither fine nor coarse permission is granted, this returns from
                    // onDestroy at once and leaves any remaining listeners registered.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listener, ignore", ex);
                }
            }
        }
    }

    private void initializeLocationManager() {
        StaticClass.LogPrint(TAG, "initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL +
                " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
        // Repeated calls reuse the existing manager instead of fetching it again.
        if (mLocationManager == null) {
            new Logger().writeLog("initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL +
                    " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
            mLocationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }
    }


    /**
     * This inner class hides the platform LocationListener name inside this service, so
     * mLocationListeners holds instances of this class.
     */
    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            // Each construction replaces the service-wide logger field.
            logger = new Logger();
            logger.writeLog("My Location service--");
            StaticClass.LogPrint(TAG, "LocationListener " + provider);
            // Starts as an empty Location tagged with the provider name; set() below overwrites it
            // in place on each fix.
            mLastLocation = new Location(provider);
            logger.writeLog("LocationListener");
        }

        @Override
        public void onLocationChanged(Location location) {
            StaticClass.LogPrint(TAG, "onLocationChanged: " + location);
            mLastLocation.set(location);
            // The shared fields change one at a time, so a reader on another thread can briefly
            // see locn already updated while lat and lng still hold the old values.
            StaticClass.locn = location;
            new Logger().writeLog("VTSJBP MyLocationService OnLocaChange=LatLng " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
            StaticClass.lat = location.getLatitude();
            StaticClass.lng = location.getLongitude();

            new Logger().writeLog(" onLocationChanged StaticClass.locn" + StaticClass.locn + ":" + StaticClass.lat + "," + StaticClass.lng);
        }

        @Override
        public void onProviderDisabled(String provider) {
            StaticClass.LogPrint(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            StaticClass.LogPrint(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            StaticClass.LogPrint(TAG, "onStatusChanged: " + provider);
        }
    }



    /**
     * A field initializer runs while the service object is built, before onCreate, so index 0 (the
     * only entry, for the passive provider) exists when onCreate registers it.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.PASSIVE_PROVIDER)
    };

    @Override
    public void locationChanged(double longitude, double latitude) {

    }

    @Override
    public void locationChanged(double longitude, double latitude, Location location) {

    }

    @Override
    public void locationChanged(Location loc) {
        try {

            // A null location is only logged, and the last known position stays in StaticClass.
            if (loc != null) {
                new Logger().writeLog("MYLOCA SERVICE CORPGPS LOC IS :" + loc);
                StaticClass.locn = loc;

                new Logger().writeLog("VTSJBP MYLOCA=LatLng " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                StaticClass.lat = loc.getLatitude();
                StaticClass.lng = loc.getLongitude();
            } else {
                new Logger().writeLog("MYLOCA SERVICE CORPGPS LOC IS NULL :");
            }

        } catch (Exception ex) {
            // Errors are logged and swallowed, so a bad fix never stops the service.
            new Logger().writeLog("MYLOCA SERVICE CORPGPS EX1 :" + ex.getMessage());
        }
    }

    @Override
    public void displayGPSSettingsDialog() {

    }


}

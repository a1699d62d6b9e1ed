// Stand-in for Google Play Services' com.google.android.gms.location.LocationServices. Its
// FusedLocationApi hands on to the platform LocationManager's GPS provider: updates are requested
// on the main looper and each fix is passed to the app's LocationListener there, while the client
// that asked for them is connected; the last fix is the provider's last known location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new GpsFusedLocationProvider();

    private static final class GpsFusedLocationProvider implements FusedLocationProviderApi {

        // One platform listener per app listener, so a repeated request replaces the earlier
        // registration instead of adding a second one.
        private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();
        // The client of each app listener's latest request: its updates end when it disconnects.
        private final Map<LocationListener, GoogleApiClient> clients = new HashMap<>();

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            final LocationManager locationManager = locationManager(client);
            android.location.LocationListener platformListener;
            synchronized (platformListeners) {
                clients.put(listener, client);
                platformListener = platformListeners.get(listener);
                if (platformListener == null) {
                    platformListener = new android.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            synchronized (platformListeners) {
                                GoogleApiClient through = clients.get(listener);
                                if (through == null || !through.isConnected()) {
                                    locationManager.removeUpdates(this);
                                    platformListeners.remove(listener);
                                    clients.remove(listener);
                                    return;
                                }
                            }
                            listener.onLocationChanged(location);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    };
                    platformListeners.put(listener, platformListener);
                }
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getFastestInterval(), 0f, platformListener, Looper.getMainLooper());
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}

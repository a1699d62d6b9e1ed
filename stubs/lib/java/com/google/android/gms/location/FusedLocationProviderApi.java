// Stand-in for Google Play Services' com.google.android.gms.location.FusedLocationProviderApi:
// the calls the app makes on LocationServices.FusedLocationApi.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    Location getLastLocation(GoogleApiClient client);
}

// Stand-in for Google Play Services' com.google.android.gms.location.LocationListener: receives
// the fixes that the fused location stand-in hands on from the platform GPS provider.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

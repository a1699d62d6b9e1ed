/*
 * Registers a listener for fixes from the GPS provider and forwards each fix to a CorpGPSProvider,
 * along with a settings-dialog request when the provider is disabled. The constructor starts
 * updates at once if fine or coarse location permission is granted. stopGPS and resumeGPS remove
 * and re-add the same listener, and isRunning reflects the last change that went through. Each
 * non-null fix is also stored in the shared StaticClass.locn and written to the log.
 */
package com.zalroria.allmiles_driver.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.zalroria.allmiles_driver.global.StaticClass;

/**
 * Delivers GPS fixes to a CorpGPSProvider. The LocationManager comes from the given context.
 */
public class CorpGPS {
	private CorpGPSProvider gpsProvider;
	private LocationManager mlocManager;
	private LocationListener mlocListener;
	/**
	 * Set true only after a request call returns and false only after removeUpdates, so it stays
	 * false when permission was missing at construction.
	 */
	private boolean isRunning;
	Context context;

	public CorpGPS(CorpGPSProvider gpsProvider,Context _context) {
		try {
			this.gpsProvider = gpsProvider;
			context = _context;
			mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			mlocListener = new MyLocationListener();
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Zero minimum time and zero minimum distance ask for every fix the GPS provider
				// produces. Updates arrive on the calling thread's looper, so the constructor must
				// run on a thread that has one.
				mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
				isRunning = true;
			}


		} catch(Exception e) {
			System.out.println("Exception GPS CorpGPS:" + e.getMessage());
		}
	}

	public void stopGPS() {
		try {
			// If permission was revoked since starting, the listener stays registered and
			// isRunning stays true.
			if(isRunning) {
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					mlocManager.removeUpdates(mlocListener);
					isRunning = false;
				}
			}
		} catch(Exception e) {
			System.out.println("Exception GPS stopGPS:" + e.getMessage());
		}
	}

	/**
	 * Unlike the constructor and stopGPS, this has no try/catch, so an exception from
	 * requestLocationUpdates reaches the caller. It also does not check isRunning first.
	 */
	public void resumeGPS() {
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
			isRunning = true;
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public class MyLocationListener implements LocationListener {
		private final String TAG = MyLocationListener.class.getSimpleName();

		@Override
		public void onLocationChanged(Location loc) {
			try {
				// The first two overloads are called before the null check, so a null fix throws
				// at the latest at loc.getLongitude(); that is logged as EX1, and the third
				// overload and the locn update are skipped. Coordinates are passed longitude
				// first.
				gpsProvider.locationChanged(loc);
				gpsProvider.locationChanged(loc.getLongitude(), loc.getLatitude());
				Toast.makeText(context, "LOC IN CORPGPS:" + loc, Toast.LENGTH_LONG).show();
				if(loc != null) {
					gpsProvider.locationChanged(loc.getLongitude(), loc.getLatitude(), loc);
					new Logger().writeLog("CORPGPS LOC IS :" + loc);
					StaticClass.locn = loc;
					Logger mylogger = new Logger();
					mylogger.writeLog("VTSJBP CORPGPS=" + "LatLng " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
				} else {
					new Logger().writeLog("CORPGPS LOC IS NULL :");
				}
			} catch(Exception ex) {
				new Logger().writeLog("CORPGPS EX1 :" + ex.getMessage());
			}
		}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderDisabled(String provider) {
			gpsProvider.displayGPSSettingsDialog();
		}
	}
}

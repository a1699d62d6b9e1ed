/*
 * Receives CorpGPS callbacks: each fix in three forms, with longitude before latitude, and a
 * request to show the GPS settings.
 */
package com.zalroria.allmiles_driver.utility;

import android.location.Location;

public interface CorpGPSProvider {
	void displayGPSSettingsDialog();
	void locationChanged(double longitude, double latitude);
	void locationChanged(double longitude, double latitude, Location location);
	void locationChanged(Location location);
}

/*
 * Reports whether the device has a connected network by asking ConnectivityManager about one
 * network type at a time. It uses the application context that Global stores at startup.
 */
package com.zalroria.allmiles_driver.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	/**
	 * Checks wifi, bluetooth, ethernet and mobile networks in that order.
	 *
	 * @return true if any of them is connected
	 */
	public boolean hasConnection() {
		// Starts true and turns false only when all four types (wifi, bluetooth, ethernet, mobile)
		// are null or not connected. The nested checks stop at the first connected type.
		boolean connected = true;
		if(Global.getAppContext()!=null) {
			ConnectivityManager cm = (ConnectivityManager) Global.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifiNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetwork == null || !wifiNetwork.isConnected()) {
				NetworkInfo blueToothNetwork = cm
						.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
				if (blueToothNetwork == null || !blueToothNetwork.isConnected()) {
					NetworkInfo ethernetNetwork = cm
							.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

					if (ethernetNetwork == null || !ethernetNetwork.isConnected()) {
						NetworkInfo mobileNetwork = cm
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						if (mobileNetwork == null || !mobileNetwork.isConnected()) {
							connected = false;
						}
					}
				}
			}
		} else {
			// With no stored context, for example before Global.onCreate has run or after it
			// failed, the method reports no connection.
			connected = false;
		}
		return connected;
	}
}

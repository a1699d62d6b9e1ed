/*
 * Sends a local broadcast with the action "LOC_BRODCAST", carrying a task tag, a data string and a
 * trip status as the TASK, DATA and TRIP_STATUS extras. The static method sends only when the
 * context is non-null and NotificationUtils.isAppIsInBackground returns false. Otherwise the
 * message is dropped without notice, and any exception is logged rather than thrown.
 */
package com.zalroria.allmiles_driver.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zalroria.allmiles_driver.utility.NotificationUtils;

public class SendBroadCast {
    Context context;

    public SendBroadCast(Context _context) {
        context = _context;
    }

    public SendBroadCast() {

    }


    public static void SendBroadCast(Context _context, String uniqueTAG, String data, String TripStatus) {
        try {
            if (_context != null) {
                if (!NotificationUtils.isAppIsInBackground(_context)) {

                    Log.e("url SEND_BRODCAST", "CALL");
                    Intent pushNotification = new Intent("LOC_BRODCAST");
                    pushNotification.putExtra("TASK", uniqueTAG);
                    pushNotification.putExtra("DATA", data);
                    pushNotification.putExtra("TRIP_STATUS", TripStatus);


                    Log.d("url ", "!NotificationUtils.isAppIsInBackground TripStatus " + TripStatus);

                    LocalBroadcastManager.getInstance(_context).sendBroadcast(pushNotification);
                }
            }
        } catch (Exception ex) {
            Log.e("url SEND_BRODCAST", " EXC " + ex.getMessage());
        }


        Log.e("url SEND_BRODCAST", "EXIT");


    }

}

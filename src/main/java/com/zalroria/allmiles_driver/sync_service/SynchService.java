/*
 * Keeps a foreground, sticky service running that drains a persisted queue of SyncItemModel URLs,
 * one item per tick. A Handler reposts the sendUpdatesToUI runnable every serviceTimer
 * milliseconds. Each tick reads the queue from StaticClass preferences and POSTs only the head
 * item's URL through the shared Volley queue. A success code in the JSON reply removes the head,
 * so items go out strictly in order and a failing item holds back every later one until it
 * succeeds. Each place that schedules a tick first removes pending ticks from the current handler,
 * so ticks do not pile up.
 */
package com.zalroria.allmiles_driver.sync_service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class SynchService extends Service {
    private static final String TAG = "SynchService";
    /**
     * Handler on the creating thread's looper that holds the pending tick. It is replaced each
     * time a tick is scheduled, after its pending callbacks are removed.
     */
    private Handler handler = new Handler();

    public SynchService() {
    }

    int counter = 0;

    /**
     * One minute in milliseconds: 60 * 1000 = 60,000.
     */
    long MINUTE = 60 * 1000;
    /**
     * Delay between ticks: 1 * 60,000 = 60,000 ms. onStart sets it back to this same value.
     */
    long serviceTimer = (1 * MINUTE);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when it is started.
        return null;
    }

    /**
     * Schedules the first tick one full interval after creation rather than immediately, so the
     * first sync happens about a minute after the service is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (handler != null) {
                handler.removeCallbacks(sendUpdatesToUI);
            }
            handler = new Handler();
            handler.postDelayed(sendUpdatesToUI, serviceTimer);
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Resets the interval to one minute and restarts the countdown, so the next tick comes a full
     * interval after this call.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        serviceTimer = (1 * MINUTE);
        try {
            if (handler != null) {
                handler.removeCallbacks(sendUpdatesToUI);
            }
            handler = new Handler();
            handler.postDelayed(sendUpdatesToUI, serviceTimer);
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Exceptions while building the notification or going to the foreground are swallowed, so
     * START_STICKY is still returned and the system recreates the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // From API 26 (O) a notification needs a channel, so this branch uses the channel-id
            // builder. Older versions use NotificationCompat without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(this, "miscellaneous")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("Chalak Running")
                        .setAutoCancel(true);
                Notification notification = builder.build();
                startForeground(1, notification);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("Chalak Running..")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);
                Notification notification = builder.build();
                startForeground(1, notification);
            }
        } catch (Exception e) {
        }

        return Service.START_STICKY;
    }

    // Runs the sync check once per timer interval and reschedules itself
    private Runnable sendUpdatesToUI = new Runnable() {
        // checkSyncData only queues the request, so the next tick is posted without waiting for
        // the reply, and the interval is measured between sends. If anything throws before
        // postDelayed, the loop stops until onCreate or onStart schedules it again.
        public void run() {
            try {
                System.out.println("Test_Check_Data Synch service call From Service Class");
                checkSyncData();
                Log.d(TAG, "Test_Check_Data Print ...");
                if (handler != null) {
                    handler.removeCallbacks(sendUpdatesToUI);
                }
                handler = new Handler();
                handler.postDelayed(this, serviceTimer);
            } catch (Exception ex) {
                Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(sendUpdatesToUI);
    }


    /**
     * Sends at most one request per call: the queue is read from preferences and only index 0 goes
     * out. A null or empty queue sends nothing. Example: three queued items that all succeed need
     * three ticks, about three minutes, to clear.
     */
    public void checkSyncData() {
        try {
            Toast.makeText(getApplicationContext(), "Check Data ", Toast.LENGTH_SHORT);
            Log.d(TAG, "Test_Check_Data");
            if (StaticClass.readPref_Array(getApplicationContext()) != null &&
                    StaticClass.readPref_Array(getApplicationContext()).size() > 0 &&
                    StaticClass.readPref_Array(getApplicationContext()).size() != 0) {

                ArrayList<SyncItemModel> itemSyncNew = StaticClass.readPref_Array(getApplicationContext());
                Log.d(TAG, "Test_Check_Data deletePref");
                Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());
                if (itemSyncNew.size() > 0) {
                    int i = 0;
                    String URL_LINK = itemSyncNew.get(i).getURL_LINK();
                    Syn_API_Call(URL_LINK, i);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Re-reads the queue from preferences, drops index 0 and saves the shorter list back. Because
     * checkSyncData always sends index 0, this keeps first-in-first-out order. An empty list is
     * left untouched, and a null list throws, which is caught and logged.
     */
    private void Remove_First_item() {
        try {
            Log.d(TAG, "Test_Check_Data");
            ArrayList<SyncItemModel> itemSyncNew = StaticClass.readPref_Array(getApplicationContext());
            Log.d(TAG, "Test_Check_Data deletePref");
            Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());
            if (itemSyncNew.size() > 0) {
                int i = 0;
                itemSyncNew.remove(i);
                Log.d(TAG, "Test_Check_Data Remove");
                StaticClass.savePref_Array(getApplicationContext(), itemSyncNew);
                Log.d(TAG, "Test_Check_Data removeflag true");
            }
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Without a connection it returns early, and the head stays queued for the next tick. The
     * reply is handled asynchronously, and only its ShResult decides whether the head is removed.
     */
    private void Syn_API_Call(String URL_LINK, int Index) {
        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            if (!cd.hasConnection()) {
                return;
            }

            // A URL that is empty or "0" cannot be sent, so it is removed and the next item goes
            // out on the next tick.
            if (URL_LINK.length() > 0 && !URL_LINK.equalsIgnoreCase("0")) {
                if (!URL_LINK.equalsIgnoreCase("")) {

                    // Only spaces are encoded: "a b" becomes "a%20b", and other characters pass
                    // through unchanged.
                    URL_LINK = URL_LINK.replaceAll(" ", "%20");
                    StaticClass.LogPrint("Url", "Test_Check_Data Sync Service :- " + URL_LINK);

                    RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
                    // POST with a null body, so all data travels in the query string stored with
                    // the item.
                    JsonObjectRequest objectRequest = new JsonObjectRequest(
                            Request.Method.POST, URL_LINK, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResults) {
                            StaticClass.LogPrint("Url", "Test_Check_Data Sync Service Response :- " + jsonResults);
                            try {
                                // A reply missing ShResult or Message throws JSONException, which
                                // is caught below and reported, and the head stays queued.
                                int ShResult = jsonResults.getInt("ShResult");
                                String Message = jsonResults.getString("Message");
                                if (jsonResults.getString("ShResult") != null) {
                                    // Only these two codes remove the head; the next tick then
                                    // sends the following item.
                                    if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {
                                        try {
                                            Remove_First_item();
                                            Log.d(TAG, "Test_Check_Data Remove");
                                        } catch (Exception ex) {
                                        }
                                    } else if (ShResult == StaticClass.FAILED) {
                                        // FLAG_ACTIVITY_NEW_TASK is needed because the application
                                        // context is not an activity. The head stays queued and is
                                        // sent again on the next tick.
                                        try {
                                            Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplicationContext().startActivity(i);
                                        } catch (Exception ex) {
                                            StaticClass.FirebaseException(ex, "SynchService");
                                        }
                                    } else if (ShResult == StaticClass.VER_EXPIRED) {
                                        // Shows the update prompt and keeps the head queued. Any
                                        // ShResult value not handled here also keeps it.
                                        try {
                                            StaticClass.UpdateAppPopup_AlertBox(getApplicationContext());
                                        } catch (Exception ex) {
                                            StaticClass.FirebaseException(ex, "SynchService");
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, "SynchService");
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Network errors and timeouts do nothing here, so the head stays queued
                        // and the next tick retries it.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    int socketTimeout = StaticClass.APITimeOut;
                    // No retry: the request ends within one timeout (30,000 ms), before the next
                    // tick sends the head again; a failed item is retried by the next tick.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
                    objectRequest.setRetryPolicy(policy);
                    mRequestQueue.add(objectRequest);
                }
            } else {
                Remove_First_item();
            }
        } catch (Exception ex) {
            // Reporting is itself wrapped, so a failure while reporting cannot escape the tick.
            try {
                StaticClass.FirebaseException(ex, "SynchService");
            } catch (Exception reportEx) {
            }
        }
    }

}

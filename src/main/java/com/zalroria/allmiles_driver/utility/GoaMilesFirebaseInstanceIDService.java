/*
 * Reports a refreshed Firebase messaging token to the server. onTokenRefresh reads the new token
 * and passes it through sendRegistrationToServer to FCM_Api_call_code. That method first stores
 * the token in the Global application's FCMToken. Then, only when the device is online, logged in
 * and holding a usable token, branch id and driver id, it POSTs update_drv_fcm through the shared
 * Volley queue. The reply and any error are only logged, and nothing here resends a failed update.
 */
package com.zalroria.allmiles_driver.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;

import java.util.HashMap;
import java.util.Map;

public class GoaMilesFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "GoaMilesFirebaseInstanceIDService";

    /**
     * Any exception, including one from getToken, is swallowed silently.
     */
    @Override
    public void onTokenRefresh() {
        try{
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("url FIREBASEServices", "Refreshed token received");
            sendRegistrationToServer(refreshedToken);
        } catch (Exception ex){

        }
    }

    /**
     * Sends the refreshed FCM token to the server.
     *
     * @param token The new token.
     */
    public void sendRegistrationToServer(String token) {
        try {
            FCM_Api_call_code(token);
        } catch (Exception ex){

        }

    }

    /**
     * Stores the token in the application before any check, so the in-memory FCMToken is current
     * even when the server update is skipped.
     */
    void FCM_Api_call_code(final String FCMKey) {
        final Context context;
        context = getApplicationContext();
        if (context != null) {
            // Runs outside the try below. If the application is not a Global, the
            // ClassCastException propagates to sendRegistrationToServer, which swallows it, and no
            // request is sent.
            Global application = (Global) getApplication();
            if(application != null) {
                application.FCMToken = FCMKey;
            }
        }
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            // When offline, nothing is sent and nothing is queued for later.
            if (cd.hasConnection() != false) {
                // The login status must be "true" or equal StaticClass.VehicleSelect. If
                // readSharedPref returned null here, equalsIgnoreCase would throw, and the
                // exception is reported at the catch below.
                if(StaticClass.readSharedPref(context,StaticClass.LoginStatusCheck).equalsIgnoreCase("true") || StaticClass.readSharedPref(context,StaticClass.LoginStatusCheck).equalsIgnoreCase(StaticClass.VehicleSelect)){
                    // Token, branch id and driver id must each be non-null, non-empty and not "0".
                    // For example, a stored IDBranch of "0" skips the request.
                    if (StaticClass.readSharedPref(context,StaticClass.Token) != null && StaticClass.readSharedPref(context,StaticClass.Token).length() > 0 && !StaticClass.readSharedPref(context,StaticClass.Token).equalsIgnoreCase("0")) {
                        if (StaticClass.readSharedPref(context,StaticClass.IDBranch) != null && StaticClass.readSharedPref(context,StaticClass.IDBranch).length() > 0 && !StaticClass.readSharedPref(context,StaticClass.IDBranch).equalsIgnoreCase("0")) {
                            if (StaticClass.readSharedPref(context,StaticClass.IDDriver) != null && StaticClass.readSharedPref(context,StaticClass.IDDriver).length() > 0 && !StaticClass.readSharedPref(context,StaticClass.IDDriver).equalsIgnoreCase("0")) {

                                // All values travel in the query string: appcode is fixed at 3,
                                // one_signal is empty and fcm_one_signal_sts is "fcm". The keys
                                // are literal text, not the API_Parameter_Model constants. If
                                // FCMKey is null, string concatenation writes the text "null".
                                String url = Configuration.Goa_ServerURL_NewCheck+API_Parameter_Model.API_Name.update_drv_fcm+"?imei=" + StaticClass.GetIMEIFromStatic(context) + "&token=" + StaticClass.readSharedPref(context,  StaticClass.Token) + "&id_branch=" + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&id_driver=" + StaticClass.readSharedPref(context,  StaticClass.IDDriver) + "&appcode=3&fcm=" + FCMKey + "&one_signal=&fcm_one_signal_sts=fcm";

                                RequestQueue queue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

                                // Only spaces are encoded, as %20; other characters in the values
                                // are sent unchanged.
                                url = url.replaceAll(" ", "%20");

                                Log.e("url FCM_CALL", " FROM FirebaseInstanceIDService " + Configuration.Goa_ServerURL_NewCheck + API_Parameter_Model.API_Name.update_drv_fcm);

                                StringRequest strReq = new StringRequest(Request.Method.POST, url,
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("url FCM_CALL", " FROM FirebaseInstanceIDService " + response.toString());
                                            }
                                        }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("url FCM_CALL error", " FROM FirebaseInstanceIDService " + error.getMessage());
                                    }
                                }) {

                                    // Returns an empty map, so the POST body has no form fields
                                    // and the server sees only the query string. The log line
                                    // prints "{}".
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();

                                        Log.e("", "Posting params: " + params.toString());

                                        return params;
                                    }
                                };
                                int socketTimeout = StaticClass.APITimeOut;
                                // Uses Volley's default retry count and backoff, unlike SynchService,
                                // which does not retry.
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                strReq.setRetryPolicy(policy);
                                queue.add(strReq);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

            StaticClass.FirebaseException(ex, TAG);

        }
    }


}

/*
 * Asks the server for the driver's current duty status and reports the outcome to the rest of the
 * app through a broadcast tagged "#TRIP_API_STATUS". TRIP_API_STATUS reads the stored token,
 * branch id and driver id from shared preferences. It builds a POST URL that carries them,
 * together with the IMEI and the action time, as query parameters, then queues the request on the
 * shared Volley queue. The answer arrives asynchronously, so callers must wait for the broadcast
 * rather than a return value.
 */
package com.zalroria.allmiles_driver.api_handler;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;

import org.json.JSONObject;

public class APICalling {

    /**
     * Returns at once, before any reply arrives. Trip_status only chooses the fourth broadcast
     * argument and the log line; it is not sent to the server.
     */
    public static void TRIP_API_STATUS(final Context context,final String Trip_status){
        StaticClass.LogPrint("url ", "Trip_status "+Trip_status);
        try {
            // With no connection the method ends here without broadcasting, so receivers waiting
            // on "#TRIP_API_STATUS" get no reply for this call.
            if(new ConnectionDetector(context).hasConnection()) {
                // Token, branch id and driver id must each be non-null, non-empty and not the
                // string "0". For example, a stored driver id of "0" falls through to the else
                // branch below and broadcasts NO_INTERNET_CONNECTION instead of making a request.
                if (StaticClass.readSharedPref(context, StaticClass.Token) != null) {
                    if (StaticClass.readSharedPref(context, StaticClass.Token).length() > 0 && !StaticClass.readSharedPref(context, StaticClass.Token).equalsIgnoreCase("0")) {
                        if (StaticClass.readSharedPref(context, StaticClass.IDBranch) != null) {
                            if (StaticClass.readSharedPref(context, StaticClass.IDBranch).length() > 0 && !StaticClass.readSharedPref(context, StaticClass.IDBranch).equalsIgnoreCase("0")) {
                                if (StaticClass.readSharedPref(context, StaticClass.IDDriver) != null) {
                                    if (StaticClass.readSharedPref(context, StaticClass.IDDriver).length() > 0 && !StaticClass.readSharedPref(context, StaticClass.IDDriver).equalsIgnoreCase("0")) {
                                        String url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.GetDriverAndDutyCurrentStatus_V1+
                                                "?imei=" + StaticClass.GetIMEIFromStatic(context)+
                                                "&token=" + StaticClass.readSharedPref(context,StaticClass.Token)+
                                                "&id_branch="+StaticClass.readSharedPref(context,StaticClass.IDBranch)+
                                                "&id_driver="+StaticClass.readSharedPref(context,StaticClass.IDDriver)+
                                                "&action_time="+StaticClass.returnActionTime();
                                        // the session token is masked before logging
                                        StaticClass.LogPrint("url Navi","TRIP_API_STATUS GetDriverAndDutyCurrentStatus "+url.replace("&token=" + StaticClass.readSharedPref(context,StaticClass.Token), "&token=***"));
                                        // Only spaces in the query values are encoded, as %20;
                                        // every other character is left as it is.
                                        url=url.replaceAll(" ","%20");
                                        RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                                        // The request is a POST with no body, so every parameter
                                        // travels in the query string. The listeners below run
                                        // later, after this method has returned.
                                        JsonObjectRequest request = new JsonObjectRequest(JsonRequest.Method.POST, url, null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject jsonResults) {
                                                // The comparison ignores case, so a Trip_status of
                                                // "ACCEPT" or "accept" would both match an
                                                // Accept_trip value of "Accept". A match passes
                                                // Accept_trip as the fourth broadcast argument;
                                                // anything else passes an empty string.
                                                if(Trip_status.equalsIgnoreCase(StaticClass.Accept_trip)){
                                                    StaticClass.LogPrint("url Navi","TRIP_API_STATUS GetDriverAndDutyCurrentStatus "+jsonResults);
                                                    SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",jsonResults.toString(),StaticClass.Accept_trip);
                                                }else{
                                                    StaticClass.LogPrint("url Navi","TRIP_API_STATUS GetDriverAndDutyCurrentStatus "+jsonResults);
                                                    SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",jsonResults.toString(),"");
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                StaticClass.LogPrint("url Navi","TRIP_API_STATUS onErrorResponse "+error);
                                                // Every Volley failure, whether a timeout or an HTTP
                                                // error status, is reported as
                                                // NO_INTERNET_CONNECTION, so receivers cannot tell
                                                // the cause from the broadcast.
                                                SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                                            }
                                        });
                                        int socketTimeout = StaticClass.APITimeOut;
                                        // APITimeOut is the initial socket timeout. Volley's
                                        // default retry count and backoff multiplier decide how
                                        // many retries follow and how the timeout grows between
                                        // them.
                                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                        request.setRetryPolicy(policy);
                                        // The queue is the app-wide one from
                                        // CustomVolleyRequestQueue, so this request is queued
                                        // alongside other calls that use it.
                                        mRequestQueue.add(request);
                                    }else{
                                        SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                                    }
                                }else{
                                    SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                                }
                            }else{
                                SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                            }
                        }else{
                            SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                        }
                    }else{
                        SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                    }
                }else{
                    SendBroadCast.SendBroadCast(context,"#TRIP_API_STATUS",StaticVerClass.NO_INTERNET_CONNECTION,"");
                }
            }
        }catch (Exception e){
        }
    }
}

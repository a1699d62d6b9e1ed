/*
 * Shows a logged-in driver the vehicles the server offers, lets the driver refresh that list,
 * selects a stored vehicle automatically after login, and handles logout. Each of the three server
 * calls follows the same pattern: check connectivity, build a POST URL whose query carries the
 * IMEI, the session token, and the branch and driver ids read from shared preferences, show a
 * progress dialog, queue a Volley request, then branch on the integer ShResult in the reply. The
 * fetched vehicles are kept in the static StaticVerClass.lstVehicleList, which vehicleListAPICall
 * fills and VehicleListBind hands to a list adapter. onResume runs the list fetch each time the
 * screen comes back. A successful vehicle selection opens NavigationActivity, and a successful
 * logout clears preferences and opens SplashActivity; both finish this screen.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.CommanResponceVehicle;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.adapter.VehicleListAdapter;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.utility.API_Class;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.MyService;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are looked up once in onCreate and then read by the click listeners and request
 * callbacks, so those listeners and callbacks assume onCreate reached its findViewById calls.
 */
public class VehicleGoOnlineActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate. Every dialog, preference read and request-queue lookup in
     * this class goes through it.
     */
    Context context;
    ImageView imgRefreshVehicleOnline, imgDiverVehicleOnline;
    ListView listViewVehicleOnline;
    Button btnLogoutVehicleOnline;
    LinearLayout linearVehicleListAvailble, linearVehicleListNotAvailble;
    TextView textDriverNameVehicleOnline, textLasSyncVehicleOnline, textTryAgainVehicleList;
    ProgressBar progressBarVehicleOnline;
    TextView testDriverAppNameVehicle, versionNoVehicleGo;
    /**
     * Passed to StaticClass.FirebaseException and used as a prefix in log lines, so reports from
     * this screen can be told apart.
     */
    private String TAG = "VehicleGoOnlineActivity";
    TextView versionNoToolbar;

    TextView appNameToolbar;
    Toolbar toolbar;
    private AppCompatActivity appCompatActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception that escapes the inner handlers ends onCreate at that point and is dropped
        // without logging, so the steps after it, such as registering the click listeners, would
        // not run.
        try {
        setContentView(R.layout.activity_vehicle_go_online);
        context = this;
        // Kept in a field so the response callbacks can hand an AppCompatActivity to
        // LogoutPopUpAlertMessage.
        appCompatActivity = this;
        try {
            // Set to true here and back to false in onDestroy, so the static flag is true while
            // this activity instance exists.
            StaticClass.isApplicationAon = true;
        } catch (Exception ex) {
        }
        textDriverNameVehicleOnline = findViewById(R.id.textDriverNameVehicleOnline);
        imgRefreshVehicleOnline = findViewById(R.id.imgRefreshVehicleOnline);
        imgDiverVehicleOnline = findViewById(R.id.imgDiverVehicleOnline);
        listViewVehicleOnline = findViewById(R.id.listViewVehicleOnline);
        btnLogoutVehicleOnline = findViewById(R.id.btnLogoutVehicleOnline);
        linearVehicleListAvailble = findViewById(R.id.linearVehicleListAvailble);
        linearVehicleListNotAvailble = findViewById(R.id.linearVehicleListNotAvailble);
        textTryAgainVehicleList = findViewById(R.id.textTryAgainVehicleList);
        progressBarVehicleOnline = findViewById(R.id.progressBarVehicleOnline);

        // The refresh icon and the progress bar take turns. A visible icon means idle.
        // vehicleListAPICall swaps them while a request is pending, and every response path swaps
        // them back.
        imgRefreshVehicleOnline.setVisibility(View.VISIBLE);
        progressBarVehicleOnline.setVisibility(View.GONE);
        // Cleared first so the layout's placeholder text never shows when the stored name fails
        // the check below.
        textDriverNameVehicleOnline.setText("");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        versionNoToolbar = toolbar.findViewById(R.id.versionNoToolbar);
        appNameToolbar = toolbar.findViewById(R.id.appNameToolbar);
        // The toolbar's own title is hidden because appNameToolbar and versionNoToolbar show the
        // name and version. requireNonNull throws if no action bar was set, and the outer catch
        // then ends onCreate.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        try {
            // Written on every entry to this screen. Later paths overwrite it: the
            // vehicle-selection success stores StaticClass.VehicleSelect, and the logout success
            // stores "false".
            StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, "true");
            // Both an empty value and "0" count as no stored name, and in that case the label
            // stays blank.
            if (!StaticClass.readSharedPref(context, StaticClass.DriverName).equalsIgnoreCase("") && !StaticClass.readSharedPref(context, StaticClass.DriverName).equalsIgnoreCase("0")) {
                textDriverNameVehicleOnline.setText("" + StaticClass.readSharedPref(context, StaticClass.DriverName));
            }
            try {
                // The location service is stopped whenever this screen opens. In this class it is
                // restarted only on the success path of ChooseVehicleAndMapDeviceAPICall.
                StaticClass.myServiceStop(this);
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

        try {
            appNameToolbar.setText(Configuration.app_name);
            appNameToolbar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }

        try {
            String VersionName = null;
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                VersionName = info.versionName;
            } catch (Exception ex) {
                // If the package lookup fails, the toolbar shows "Ex" in place of a version name,
                // and the failure is reported.
                VersionName = "Ex";
                StaticClass.FirebaseException(ex, TAG);
            }
            versionNoToolbar.setText(VersionName);
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

        // Automatic vehicle selection runs only when Already_login_check is "true" and a usable
        // vehicle number is stored, meaning one that is neither empty nor "0". The flag is cleared
        // before the call, so a later onCreate skips this step until something sets the flag
        // again. For example, with flag "true" and Vehicle "ABC123", the flag becomes empty and
        // ABC123 is sent. onResume still runs after onCreate, so the vehicle-list request is
        // queued next to this one.
        if (StaticClass.readSharedPref(context, StaticClass.Already_login_check).equalsIgnoreCase("true")) {
            if (!StaticClass.readSharedPref(context, StaticClass.Vehicle).equalsIgnoreCase("") && !StaticClass.readSharedPref(context, StaticClass.Vehicle).equalsIgnoreCase("0")) {
                StaticClass.storeSharedPref(context, StaticClass.Already_login_check, "");
                String vehicleNo = StaticClass.readSharedPref(context, StaticClass.Vehicle);
                ChooseVehicleAndMapDeviceAPICall(context, vehicleNo);
            }
        }

        try {
            // Logout needs two steps. This button only opens the confirmation dialog, and no
            // request is sent until the driver taps Yes there.
            btnLogoutVehicleOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Vehicle_LogOut_AlertDialogBox(context);
                }
            });
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

        // The refresh icon is hidden while a fetch is pending, so it cannot be tapped again until
        // the response or error handler shows it.
        imgRefreshVehicleOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    vehicleListAPICall();
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
            }
        });

        try {
            // The try-again text sits in the "not available" panel and triggers the same fetch as
            // the refresh icon.
            textTryAgainVehicleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vehicleListAPICall();
                }
            });
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
        } catch (Exception e){
        }
    }

    /**
     * Ends the driver's session on the server. On success it stops the location service, wipes
     * preferences and restarts the app at SplashActivity. The other result codes lead to the
     * forced-logout popup, the update prompt or a toast with the server message.
     */
    void LogoutAPICALL() {
        try {
        if (!new ConnectionDetector(context).hasConnection()) {
            new AlertDialog.Builder(context)
                    .setMessage("Please Check Internet Connection.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        } else {
            try {
                // Unlike the other two calls, this one sends nothing unless the token, branch id
                // and driver id are each non-null, non-empty and not "0". If any check fails, the
                // method returns without a request and without a message.
                if (StaticClass.readSharedPref(context, StaticClass.Token) != null && StaticClass.readSharedPref(context, StaticClass.Token).length() > 0 && !StaticClass.readSharedPref(context, StaticClass.Token).equalsIgnoreCase("0")) {
                    if (StaticClass.readSharedPref(context, StaticClass.IDBranch) != null && StaticClass.readSharedPref(context, StaticClass.IDBranch).length() > 0 && !StaticClass.readSharedPref(context, StaticClass.IDBranch).equalsIgnoreCase("0")) {
                        if (StaticClass.readSharedPref(context, StaticClass.IDDriver) != null && StaticClass.readSharedPref(context, StaticClass.IDDriver).length() > 0 && !StaticClass.readSharedPref(context, StaticClass.IDDriver).equalsIgnoreCase("0")) {
                            String url = Configuration.Goa_ServerURL_NewCheck + API_Parameter_Model.API_Name.LogoutDriver + "?imei=" + StaticClass.GetIMEIFromStatic(context) + "&token=" + StaticClass.readSharedPref(context, StaticClass.Token) + "&id_branch=" + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&id_driver=" + StaticClass.readSharedPref(context, StaticClass.IDDriver);
                            // Only spaces are escaped. For example, "a b" becomes "a%20b", and any
                            // other reserved character in the stored values is sent unchanged.
                            url = url.replaceAll(" ", "%20");
                            // Log only the endpoint, the query carries the session token
                            StaticClass.LogPrint("Url", TAG + " LogoutDriver :- " + url.substring(0, url.indexOf('?')));

                            // Each call creates its own dialog, and the callbacks capture that
                            // instance, so a reply dismisses only the dialog of its own request.
                            // This dialog is not made non-cancelable, unlike the ones in the other
                            // two calls.
                            CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
                            if (!customProgressDialog.isShowing()) {
                                customProgressDialog.show();
                            }

                            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonResults) {
                                    StaticClass.LogPrint("Url", TAG + " LogoutDriver Response :- " + jsonResults);
                                    try {
                                        if (customProgressDialog.isShowing()) {
                                            customProgressDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        StaticClass.FirebaseException(ex, TAG);
                                    }
                                    try {
                                        // A missing or non-numeric ShResult, or a missing Message,
                                        // throws JSONException here. The catch below then reports
                                        // it, and no branch runs.
                                        int ShResult = jsonResults.getInt("ShResult");
                                        String Message = jsonResults.getString("Message");
                                        if (jsonResults.getString("ShResult") == null) {
                                            return;
                                        } else if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {
                                            try {
                                                StaticClass.myServiceStop(VehicleGoOnlineActivity.this);
                                            } catch (Exception ex) {
                                            }
                                            try {
                                                // Preferences are wiped first and the two flags are
                                                // written afterwards, so the flags survive. In the
                                                // reverse order, the clear would erase them.
                                                StaticClass.clearSharedPref(context);
                                                StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, "false");
                                                StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");
                                                Intent intent = new Intent(context, SplashActivity.class);
                                                startActivity(intent);
                                                // Finishing after starting SplashActivity keeps this
                                                // screen off the back stack, so the driver cannot
                                                // return to it logged out.
                                                finish();
                                            } catch (Exception ex) {
                                                StaticClass.FirebaseException(ex, TAG);
                                            }
                                        } else if (ShResult == StaticClass.PASSENGER_NOT_EXIST || ShResult == StaticClass.INVALID_LOGIN) {
                                            try {
                                                StaticClass.LogoutPopUpAlertMessage(appCompatActivity, Message);
                                            } catch (Exception ex) {
                                                StaticClass.FirebaseException(ex, TAG);
                                            }
                                        } else if (ShResult == StaticClass.VER_EXPIRED) {
                                            try {
                                                StaticClass.UpdateAppPopup_AlertBox(context);
                                            } catch (Exception ex) {
                                                ex.getMessage();
                                                StaticClass.FirebaseException(ex, TAG);
                                            }
                                        } else {
                                            // Any code not handled above is shown as a long toast
                                            // with the server's Message, not as the dialog the
                                            // other calls use.
                                            Toast.makeText(context, "" + jsonResults.getString("Message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception ex) {
                                        StaticClass.FirebaseException(ex, TAG);
                                        try {
                                            // The isShowing check makes this a no-op when the
                                            // dismissal at the top of onResponse has already run.
                                            if (customProgressDialog.isShowing()) {
                                                customProgressDialog.dismiss();
                                            }
                                        } catch (Exception dismissEx) {
                                            StaticClass.FirebaseException(ex, TAG);
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure only removes the progress dialog. The
                                    // driver gets no message and stays on this screen, still
                                    // logged in.
                                    try {
                                        if (customProgressDialog.isShowing()) {
                                            customProgressDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        StaticClass.FirebaseException(ex, TAG);
                                    }
                                }
                            });
                            // DefaultRetryPolicy takes the per-attempt timeout in milliseconds.
                            // Volley's defaults allow one retry with a backoff multiplier of 1, so
                            // the retry waits twice the first timeout.
                            int socketTimeout = StaticClass.APITimeOut;
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            request.setRetryPolicy(policy);
                            mRequestQueue.add(request);
                        }
                    }
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }
        }
        } catch (Exception e){
        }
    }

    /**
     * Builds a new adapter over the shared static list on each call. With an empty list, the
     * earlier adapter stays attached, and vehicleListAPICall then hides its panel.
     */
    private void VehicleListBind() {
        try {
        if (StaticVerClass.lstVehicleList.size() > 0) {
            VehicleListAdapter vehicleListAdapter = new VehicleListAdapter(context, StaticVerClass.lstVehicleList);
            listViewVehicleOnline.setAdapter(vehicleListAdapter);
        }
        } catch (Exception e){
        }
    }

    /**
     * Fetches the driver's vehicles as a string body. It parses the body once with org.json to
     * read ShResult and Message, then again with Gson into CommanResponceVehicle to get the typed
     * list and server time, and switches between the "available" and "not available" panels based
     * on the result.
     */
    void vehicleListAPICall() {
        try {
            if (!new ConnectionDetector(context).hasConnection()) {
                new android.app.AlertDialog.Builder(context)
                        .setMessage("Please Check Internet Connection.")
                        .setPositiveButton("OK", null)
                        .create()
                        .show();
            } else {
                // No guard is applied to the stored ids here. Empty values are sent as empty query
                // parameters, and the server's ShResult decides what follows.
                String url = Configuration.Goa_ServerURL_NewCheck + API_Parameter_Model.API_Name.GetDriversVehicleList_V1 + "?"
                        + API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&"
                        + API_Class.API_Parameter.token + "=" + StaticClass.readSharedPref(context, StaticClass.Token) + "&"
                        + API_Parameter_Model.Parameter.id_branch + "=" + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&"
                        + API_Parameter_Model.Parameter.id_driver + "=" + StaticClass.readSharedPref(context, StaticClass.IDDriver) + "&"
                        + API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime();
                RequestQueue queue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                url = url.replaceAll(" ", "%20");
                // Log only the endpoint, the query carries the session token
                StaticClass.LogPrint("Url", " GetDriversVehicleList -- " + url.substring(0, url.indexOf('?')));

                final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
                // Non-cancelable, so the back key cannot remove the dialog while the request is
                // pending. Only the callbacks below dismiss it.
                customProgressDialog.setCancelable(false);
                if (!customProgressDialog.isShowing()) {
                    customProgressDialog.show();
                }
                try{
                    // Swaps the icon for the spinner. Each of onResponse, its catch, its finally
                    // and onErrorResponse swaps them back.
                    imgRefreshVehicleOnline.setVisibility(View.GONE);
                    progressBarVehicleOnline.setVisibility(View.VISIBLE);
                }catch (Exception ex){
                }

                StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        StaticClass.LogPrint("Url", " GetDriversVehicleList Response -- " + response);
                        try {
                            try {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, TAG);
                            }
                            try{
                                imgRefreshVehicleOnline.setVisibility(View.VISIBLE);
                                progressBarVehicleOnline.setVisibility(View.GONE);
                            }catch (Exception ex){
                            }

                            // A body that is not JSON throws here. The catch below reports it, and
                            // the finally still restores the dialog and the icon.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getString("Message");
                            int ShResult = jsonObject.getInt("ShResult");
                            String Message = jsonObject.getString("Message");
                            if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {
                                // Shown through the application context from Global, not through
                                // this activity.
                                Toast.makeText(Global.getAppContext(), "Success", Toast.LENGTH_SHORT).show();
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                Gson gson = gsonBuilder.create();

                                CommanResponceVehicle model = new CommanResponceVehicle();
                                if (response != null) {
                                    model = gson.fromJson(response, CommanResponceVehicle.class);
                                    if (model != null) {
                                        // The static list is replaced by every list the server
                                        // sends, so an empty one shows the "not available" panel
                                        // rather than an earlier driver's vehicles. A null Data
                                        // makes getData() throw, and the outer catch handles it.
                                        if (model.getData().getLstVehicle() != null) {
                                            StaticVerClass.lstVehicleList = model.getData().getLstVehicle();
                                        }
                                        // The stored ServerTime changes only when the reply
                                        // carries one. Otherwise the previous value stays.
                                        if (model.getServerTime() != null) {
                                            StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.ServerTime, model.getServerTime());
                                        }
                                        try {
                                            // The panels follow the list size. For example, with
                                            // three vehicles the list panel shows and the adapter
                                            // is rebuilt. With zero, the "not available" panel
                                            // with its try-again text shows instead.
                                            if (StaticVerClass.lstVehicleList.size() > 0) {
                                                linearVehicleListAvailble.setVisibility(View.VISIBLE);
                                                linearVehicleListNotAvailble.setVisibility(View.GONE);
                                                VehicleListBind();
                                            } else {
                                                linearVehicleListAvailble.setVisibility(View.GONE);
                                                linearVehicleListNotAvailble.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception ex) {
                                            StaticClass.FirebaseException(ex, TAG);
                                        }
                                    }
                                }

                            } else if (ShResult == StaticClass.PASSENGER_NOT_EXIST || ShResult == StaticClass.INVALID_LOGIN) {
                                try {
                                    StaticClass.LogoutPopUpAlertMessage(appCompatActivity, Message);
                                } catch (Exception ex) {
                                    StaticClass.FirebaseException(ex, TAG);
                                }
                            } else if (ShResult == StaticClass.VER_EXPIRED) {
                                try {
                                    StaticClass.UpdateAppPopup_AlertBox(context);
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            } else {
                                // Other result codes show the server's Message in the
                                // single-button dialog built by AlertDialogBox.
                                AlertDialogBox(Message);
                            }
                        } catch (Exception ex) {
                            // Handles the parse errors and any other exceptions from the branches
                            // above. It repeats the UI restore, although the finally block also
                            // does it.
                            StaticClass.FirebaseException(ex, TAG);
                            try {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception dismissEx) {
                                StaticClass.FirebaseException(ex, TAG);
                            }
                            try{
                                imgRefreshVehicleOnline.setVisibility(View.VISIBLE);
                                progressBarVehicleOnline.setVisibility(View.GONE);
                            }catch (Exception viewEx){
                            }
                        } finally {
                            // Runs on every path through onResponse, so the dialog is gone and the
                            // refresh icon is back whichever branch was taken.
                            try {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, TAG);
                            }

                            try{
                                imgRefreshVehicleOnline.setVisibility(View.VISIBLE);
                                progressBarVehicleOnline.setVisibility(View.GONE);
                            }catch (Exception ex){
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticClass.LogPrint("OTP_PAGE", "Error: " + error.getMessage());
                        // A network error restores the icon and removes the dialog, but it leaves
                        // both panels and the bound list exactly as they were.
                        try {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            StaticClass.FirebaseException(ex, TAG);
                        }
                        try{
                            imgRefreshVehicleOnline.setVisibility(View.VISIBLE);
                            progressBarVehicleOnline.setVisibility(View.GONE);
                        }catch (Exception ex){
                        }
                    }
                }) {
                };
                int socketTimeout = StaticClass.APITimeOut;
                // One retry is set explicitly. With a timeout T and multiplier 1, Volley waits T
                // for the first attempt and 2T for the retry.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strReq.setRetryPolicy(policy);
                queue.add(strReq);
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    /**
     * super is not called, so the back key does nothing here. In this class, the screen finishes
     * only on the logout and vehicle-selection success paths.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Maps the given vehicle number to this device on the server. On success it starts the
     * location service, stores the vehicle details and moves to NavigationActivity. The parameter
     * context hides the field. It must be an Activity, because the success path casts it to call
     * finish().
     */
    void ChooseVehicleAndMapDeviceAPICall(final Context context, final String vehicleNo) {
        try {
        if (!new ConnectionDetector(context).hasConnection()) {
            new android.app.AlertDialog.Builder(context)
                    .setMessage("Please Check Internet Connection.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        } else {
            // The vehicle number goes into veh_no as given. Only its spaces are escaped by the
            // replaceAll below.
            String url = Configuration.Goa_ServerURL_NewCheck + API_Parameter_Model.API_Name.ChooseVehicleAndMapDevice + "?"
                    + API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&"
                    + API_Class.API_Parameter.token + "=" + StaticClass.readSharedPref(context, StaticClass.Token) + "&"
                    + API_Parameter_Model.Parameter.id_branch + "=" + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&"
                    + API_Parameter_Model.Parameter.id_driver + "=" + StaticClass.readSharedPref(context, StaticClass.IDDriver) + "&"
                    + API_Parameter_Model.Parameter.veh_no + "=" + vehicleNo + "&"
                    + API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime();
            url = url.replaceAll(" ", "%20");
            // Log only the endpoint, the query carries the session token
            StaticClass.LogPrint("url", " DriverLoginRequestOPT " + url.substring(0, url.indexOf('?')));

            // Non-cancelable for the same reason as in vehicleListAPICall: only the callbacks
            // dismiss it.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
            customProgressDialog.setCancelable(false);
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonResults) {

                    StaticClass.LogPrint("url", " DriverLoginRequestOPT Res : " + jsonResults);
                    try {
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                    try {
                        int ShResult = jsonResults.getInt("ShResult");
                        String Message = jsonResults.getString("Message");
                        if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {
                            try {
                                // Order matters here. The service is started and the Vehicle and
                                // LoginStatusCheck values are stored before the Data object is
                                // read. If Data or one of its fields is missing, the JSONException
                                // lands in the catch below, so those earlier steps have already
                                // happened but NavigationActivity is never opened.
                                StaticClass.myServiceStart(context);
                                StaticClass.storeSharedPref(context, StaticClass.Vehicle, "" + vehicleNo);
                                StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, StaticClass.VehicleSelect);
                                // The preference key constants double as the field names read from
                                // the reply's Data object, so those constants must match the
                                // server's field names.
                                StaticClass.storeSharedPref(context, StaticClass.Id_Veh_Type, "" + jsonResults.getJSONObject("Data").getString(StaticClass.Id_Veh_Type));
                                StaticClass.storeSharedPref(context, StaticClass.Id_Device, "" + jsonResults.getJSONObject("Data").getString(StaticClass.Id_Device));
                                // Set to "true" here, while the logout success sets it to "false".
                                StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "true");

                                Intent intent = new Intent(context, NavigationActivity.class);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, TAG);
                            }
                        } else if (ShResult == StaticClass.PASSENGER_NOT_EXIST || ShResult == StaticClass.INVALID_LOGIN) {
                            try {
                                StaticClass.LogoutPopUpAlertMessage(appCompatActivity, Message);
                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, TAG);
                            }
                        } else if (ShResult == StaticClass.VER_EXPIRED) {
                            try {
                                StaticClass.UpdateAppPopup_AlertBox(context);
                            } catch (Exception ex) {
                                ex.getMessage();
                                StaticClass.FirebaseException(ex, TAG);
                            }
                        } else {
                            AlertDialogBox(Message);
                        }
                    } catch (JSONException e) {
                        StaticClass.FirebaseException(e, TAG);
                    } finally {
                        // Repeats the dismissal so the dialog is removed even when JSON parsing
                        // fails before any branch runs.
                        try {
                            if (customProgressDialog.isShowing()) {
                                customProgressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            StaticClass.FirebaseException(ex, TAG);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only removes the dialog. The stored vehicle and the login
                    // flag stay untouched, and the driver remains on the list.
                    try {
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });
            // This call uses a fixed 10000 ms, not StaticClass.APITimeOut. With Volley's default
            // single retry and multiplier 1, that gives 10 s for the first attempt and 20 s for
            // the retry.
            int socketTimeout = 10000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        }
        } catch (Exception e){
        }
    }

    void myServiceStart(Context context) {
        try {
            if (!StaticClass.isMyServiceRunning(MyService.class, context)) {
                StaticClass.LogPrint("Location_Services ", "Started");
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    /**
     * Confirmation dialog for logout, built on the shared on/offline layout with logout text and
     * an offline car icon. It is non-cancelable, so only Yes or No close it.
     */
    void Vehicle_LogOut_AlertDialogBox(Context _context) {
        try {
            final Dialog dialog = new Dialog(_context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout_offline_online);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView heading_gps_status_alert = dialog.findViewById(R.id.heading_gps_status_alert);
            TextView message_vehicle_status_alert = dialog.findViewById(R.id.message_vehicle_status_alert);
            Button yes_vehicle_status_alert = dialog.findViewById(R.id.yes_vehicle_status_alert);
            Button no_vehicle_status_alert = dialog.findViewById(R.id.no_vehicle_status_alert);
            ImageView img_vehicle_status_alert = dialog.findViewById(R.id.img_vehicle_status_alert);
            heading_gps_status_alert.setText("LOGOUT");
            message_vehicle_status_alert.setText("Do you want to LOGOUT?");
            img_vehicle_status_alert.setImageResource(R.drawable.ic_vector_car_offline);

            yes_vehicle_status_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // LogoutAPICALL returns as soon as the request is queued, so this dialog
                        // closes before the server answers, and the progress dialog takes its
                        // place.
                        LogoutAPICALL();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });

            no_vehicle_status_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });

            dialog.show();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }


    /**
     * Single-button message dialog used for unhandled result codes. The cancel button is hidden,
     * so OK is the only way to close it because the dialog is non-cancelable.
     */
    void AlertDialogBox(String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.alert_box_layout);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.setCancelable(false);

            TextView alertText = dialog.findViewById(R.id.alertText);
            TextView okAlertText = dialog.findViewById(R.id.okAlertText);
            TextView cancelAlertText = dialog.findViewById(R.id.cancelAlertText);
            TextView titleAlert = dialog.findViewById(R.id.titleAlert);

            cancelAlertText.setVisibility(View.GONE);
            titleAlert.setText("Alert");
            // Concatenating with "" turns a null message into the text "null" instead of throwing.
            alertText.setText("" + message);

            okAlertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });

            cancelAlertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    @Override
    protected void onResume() {
        // Runs on the first start right after onCreate and on every later return to this screen,
        // so the list is re-fetched each time.
        super.onResume();
        try {
            vehicleListAPICall();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Resets the flag set in onCreate. It is a shared static, so it reads false from here
            // on until an activity sets it to true again.
            StaticClass.isApplicationAon = false;
        } catch (Exception ex) {
        }
    }

    /**
     * Asks for an odometer reading in a non-cancelable popup. Cancel always closes it.
     */
    public void showEnterKM() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.popup_km_layout);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.setCancelable(false);

            final EditText editKmOdometer = dialog.findViewById(R.id.editKmOdometer);
            final Button okBtnOdometer = dialog.findViewById(R.id.okBtnOdometer);
            Button cancelBtnOdometer = dialog.findViewById(R.id.cancelBtnOdometer);

            cancelBtnOdometer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });

            okBtnOdometer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty field shows a prompt over the popup. A reading of exactly four
                        // characters closes the popup. Any other length, for example "123" or
                        // "12345", leaves it open with no message.
                        if (editKmOdometer.getText().toString().length() <= 0) {
                            new AlertDialog.Builder(context)
                                    .setMessage("Please enter Odometer Reading")
                                    .setPositiveButton("OK", null)
                                    .create()
                                    .show();
                        } else if (editKmOdometer.getText().toString().length() == 4) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }
}

/*
 * Runs the app's launch screen: it makes sure every runtime permission in PERMISSIONS is held,
 * asks the server whether this app version may still run, and then forwards to one of three
 * activities picked from a stored login status. The check can start from onResume, the
 * connectivity receiver, a permission result or the "try again" text. Each of these passes the
 * same versionCtr == 0 test before calling VersionCheck_APICall, or before routing straight away
 * with PN_threadCallMethod when StaticClass.NOTI_ID_FOR_DUTY is non-empty. The request goes out
 * through Volley. Its success, parse-failure and error paths all end in PN_threadCallMethod,
 * except an expired version, which shows the update popup instead.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.utility.API_Class;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.Logger;
import com.zalroria.allmiles_driver.utility.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Request code passed to requestPermissions by the dialog's OK button and matched in
     * onRequestPermissionsResult; the two must stay equal or the result is ignored.
     */
    private final int PERMISSION_ALL = 1;
    public String OneSignalID = "";
    /**
     * Set true once hasPermissions reports every entry of PERMISSIONS held. The connectivity
     * receiver only starts the check while it is true, and onRequestPermissionsResult sets it back
     * to false on a denial.
     */
    private boolean isGranted = false;
    /**
     * Only written by the permission dialog's OK button, which sets it to 0. After a denial,
     * onRequestPermissionsResult re-runs permissionCheck while it is 0.
     */
    private int permmistionCtr = 0;
    /**
     * Checked as a whole: permissionCheck and onRequestPermissionsResult count the user as granted
     * only when every entry is held. Every route off the splash passes through that test, so
     * adding an entry here makes it required for leaving this screen.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Built in onCreate. The Volley response and error listeners dismiss it when it is showing, so
     * it must exist before any request is sent.
     */
    CustomProgressDialog customProgressDialog;
    /**
     * Guards against sending the check twice. VersionCheck_APICall raises it before anything else,
     * and only the no-connection and no-IMEI paths put it back to 0. After a request is sent,
     * later triggers from resume, the receiver or "try again" do nothing.
     */
    private int versionCtr = 0;
    /**
     * Set to this in onCreate. permissionCheck, the routing and the permission dialog all read it,
     * so onCreate must run before any of them.
     */
    Context context;
    /**
     * The normal splash panel and the no-internet panel. onCreate, the no-connection branch of
     * VersionCheck_APICall and the response listener swap them so that one is visible and the
     * other is GONE.
     */
    LinearLayout splashInternetSplashActivity, splashNoInternetSplashActivity;
    ImageView imgNoInterNetSplashActivity;
    TextView msgNoInternetMessage;
    TextView tryAgainInternet;
    ProgressBar progressBarInternet;
    public Logger logger;
    /**
     * Keeps permissionCheck from stacking a second permission dialog. It is set after
     * dialog.show() and cleared by the dialog's buttons.
     */
    boolean isPermissonAlertShown = false;
    /**
     * Given fixed values in onCreate. The request URL sends its own literal ver=3 rather than
     * reading versionCode.
     */
    int versionCode;
    String versionName;

    /**
     * Sets up the views with the normal panel shown, clears the stored duty flags, registers the
     * connectivity receiver and wires the try-again text. It sends no request itself; the first
     * check comes from onResume's permissionCheck.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Global.isAppLaunched = true;
        splashInternetSplashActivity = (LinearLayout) findViewById(R.id.splashInternetSplashActivity);
        splashNoInternetSplashActivity = (LinearLayout) findViewById(R.id.splashNoInternetSplashActivity);
        imgNoInterNetSplashActivity = (ImageView) findViewById(R.id.imgNoInterNetSplashActivity);
        msgNoInternetMessage = (TextView) findViewById(R.id.msgNoInternetMessage);
        tryAgainInternet = (TextView) findViewById(R.id.tryAgainInternet);
        progressBarInternet = (ProgressBar) findViewById(R.id.progressBarInternet);
        try {
            StaticClass.isGoingToAnotherActivity = false;
            splashInternetSplashActivity.setVisibility(View.VISIBLE);
            splashNoInternetSplashActivity.setVisibility(View.GONE);
            progressBarInternet.setVisibility(View.GONE);
            imgNoInterNetSplashActivity.setImageResource(R.drawable.no_internet_connection);
            msgNoInternetMessage.setText("No Internet Connection");

            // Stores empty strings for the duty-started and duty-accepted flags, so every launch
            // begins with both cleared.
            StaticClass.storeSharedPref(SplashActivity.this, StaticClass.IsDutyStarted, "");
            StaticClass.storeSharedPref(SplashActivity.this, StaticClass.IsDutyAccepted, "");
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
        // Raised here and lowered in onDestroy.
        StaticClass.isApplicationAon = true;

        StaticClass.isGoingToAnotherActivity = false;
        StaticClass.context = SplashActivity.this;
        StaticClass.LogPrint("url ", "SplashActivityonCreate()");
        try {
            // Keeps the display awake for as long as the splash window is shown.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            context = this;
            // Also registered in onResume and unregistered in onPause.
            registerReceiver(mNetworkDetectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            StaticClass.LogPrint("url", "SplashActivitypermissionCheck() true");
            try {
                // Gives the user a manual retry from the no-internet panel. It goes through
                // permissionCheck, which may already start the check; the versionCtr test then
                // stops a second request.
                tryAgainInternet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionCheck()) {
                            if (versionCtr == 0) {
                                if (StaticClass.NOTI_ID_FOR_DUTY.equalsIgnoreCase("")) {
                                    VersionCheck_APICall(context);
                                } else {
                                    PN_threadCallMethod();
                                }
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }
            versionCode = 3;
            versionName = "1.0.3";
            // Must be created before the first request, because both Volley listeners call
            // isShowing on it.
            customProgressDialog = new CustomProgressDialog(context);

            // get battery level
            try {
                StaticClass.batteryLevel = StaticClass.batteryLevel(Global.getAppContext());
            } catch (Exception e) {
                StaticClass.FirebaseException(e, TAG);
            }
            // Stored as the string "false", not a boolean. It uses the application context rather
            // than the activity.
            StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.IsDutyStart, "false");
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Returns isGranted, but when every permission is held it also starts the version check or
     * routing itself. Callers that then test versionCtr == 0 see 1 and do not send a second
     * request. The exceptions are no connection and no IMEI, which reset the counter to 0.
     */
    private boolean permissionCheck() {
        try {
            StaticClass.LogPrint("url", "SplashActivitypermissionCheck()");
            // With any permission missing, the dialog is shown at most once at a time. isGranted
            // is not cleared on this path, so a value set by an earlier grant is still returned.
            if (!UserFunctions.hasPermissions(this, PERMISSIONS)) {
                StaticClass.LogPrint("url", "SplashActivityPermmission_AlertBox()");
                if (!isPermissonAlertShown) {
                    Permmission_AlertBox("You must grant all the permissions.");
                    StaticClass.LogPrint("url", "SplashActivitypermissionForMM false");
                }
            } else {
                isGranted = true;
                // Records the grant in shared preferences as the string "true";
                // onRequestPermissionsResult writes "false" on a denial.
                StaticClass.storeSharedPref(context, StaticClass.permissionForMM, "true");

                StaticClass.LogPrint("url", "SplashActivitypermissionForMM true");
                if (versionCtr == 0) {
                    // An empty NOTI_ID_FOR_DUTY means the server check runs; otherwise routing
                    // happens without it. Either call raises versionCtr, so the caller's own
                    // versionCtr == 0 test then fails.
                    if (StaticClass.NOTI_ID_FOR_DUTY.equalsIgnoreCase("")) {
                        VersionCheck_APICall(context);
                    } else {
                        PN_threadCallMethod();
                    }
                }
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
        return isGranted;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("App", "OnActivity Result.");
        if (requestCode == 1111) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {

                }
            }
        }
    }

    /**
     * Sends the version check as a POST whose values all travel in the query string: imei,
     * ver_chk_code, manufacturer, ver=3 and model. With no connection it shows the no-internet
     * panel instead. Any result is handled later, on Volley's callbacks, not before this method
     * returns.
     */
    void VersionCheck_APICall(Context context) {
        try {
            versionCtr++;
            if (!new ConnectionDetector(context).hasConnection()) {
                StaticClass.LogPrint("url", "SplashActivityNetWork No Connection");

                try {
                    // Putting the guard back lets the receiver's next CONNECTIVITY_CHANGE, or the
                    // try-again text, start the check once the network returns.
                    versionCtr = 0;

                    // Swaps to the no-internet panel. The response listener swaps back only after
                    // a request succeeds.
                    splashInternetSplashActivity.setVisibility(View.GONE);
                    splashNoInternetSplashActivity.setVisibility(View.VISIBLE);
                    progressBarInternet.setVisibility(View.GONE);
                    imgNoInterNetSplashActivity.setImageResource(R.drawable.no_internet_connection);
                    msgNoInternetMessage.setText("No Internet Connection");
                } catch (Exception ex) {
                    ex.getMessage();
                    StaticClass.FirebaseException(ex, TAG);
                }
            } else {
                // No request is made without an IMEI. versionCtr goes back to 0, so the next
                // trigger from resume or the receiver tries again.
                if (StaticClass.GetIMEIFromStatic(context) == null || StaticClass.GetIMEIFromStatic(context).length() <= 0) {
                    versionCtr = 0;
                } else {
                    StaticClass.LogPrint("url", "SplashActivityNetWork Connection");
                    String serverurl = Configuration.Goa_ServerURL_NewCheckVersion + API_Parameter_Model.API_Name.check_version_v1 + "?" + API_Class.API_Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&ver_chk_code=" + Configuration.ver_chk_code + "&" + API_Parameter_Model.Parameter.mnf + "=" + StaticClass.getDeviceManufacturer() + "&" + API_Parameter_Model.Parameter.ver + "=3&" + API_Parameter_Model.Parameter.model + "=" + StaticClass.getDeviceMODEL();
                    // A queue shared through CustomVolleyRequestQueue, not one created per call.
                    RequestQueue queue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

                    // Each space becomes %20. For example, a model "AB 12" is sent as "AB%2012";
                    // no other character is escaped.
                    serverurl = serverurl.replaceAll(" ", "%20");
                    StaticClass.LogPrint("url Check_Version", " =  " + serverurl);
                    StaticClass.LogPrint("url", "SplashActivity" + serverurl);
                    try {
                        // Shows progress while the request is in flight. The response and error
                        // listeners both hide it again.
                        progressBarInternet.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                    StringRequest strReq = new StringRequest(Request.Method.POST, serverurl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            StaticClass.LogPrint("url Check_Version ", response.toString());
                            StaticClass.LogPrint("url", "SplashActivity" + response.toString());
                            try {
                                try {
                                    if (customProgressDialog.isShowing()) {
                                        customProgressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    StaticClass.FirebaseException(e, TAG);
                                }

                                try {
                                    // Restores the normal panel before parsing, so an
                                    // expired-version popup appears over the splash rather than
                                    // over the no-internet view.
                                    splashInternetSplashActivity.setVisibility(View.VISIBLE);
                                    splashNoInternetSplashActivity.setVisibility(View.GONE);
                                    progressBarInternet.setVisibility(View.GONE);
                                    imgNoInterNetSplashActivity.setImageResource(R.drawable.no_internet_connection);
                                    msgNoInternetMessage.setText("No Internet Connection");
                                } catch (Exception ex) {
                                    ex.getMessage();
                                    StaticClass.FirebaseException(ex, TAG);
                                }
                                // ParseVersionCheck decides whether to route or show the update
                                // popup.
                                ParseVersionCheck(response.toString());
                            } catch (Exception e) {
                                // Failures in parsing or routing end here with only the dialog
                                // dismissed. versionCtr stays raised, so no later trigger sends
                                // the check again.
                                try {
                                    if (customProgressDialog.isShowing()) {
                                        customProgressDialog.dismiss();
                                    }
                                } catch (Exception es) {
                                    StaticClass.FirebaseException(es, TAG);
                                }
                                e.getMessage();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error does not block the user: the app routes on
                            // exactly as it would for VER_OK.
                            StaticClass.LogPrint("Check_Version", "Error: " + error.getMessage());
                            try {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                StaticClass.FirebaseException(e, TAG);
                            }

                            PN_threadCallMethod();

                            try {
                                progressBarInternet.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    });

                    // The cache belongs to the shared queue, so this clear affects every request
                    // that uses it, not only this one.
                    queue.getCache().clear();
                    queue.add(strReq);
                }
            }
        } catch (Exception ex) {
            // Any exception while building or queueing the request lands here. It hides the
            // progress bar but leaves versionCtr raised.
            ex.getMessage();
            try {
                progressBarInternet.setVisibility(View.GONE);
            } catch (Exception nw) {
                nw.getMessage();
            }
        }
    }

    /**
     * Reads the response as a JSON object and compares its ShResult string, ignoring case, with
     * StaticVerClass.VER_EXPIRED and VER_OK. Expired shows the update popup and keeps the user on
     * the splash; OK routes onward. Any other value, an empty ShResult or an empty body does
     * nothing, and with versionCtr already raised no trigger retries.
     */
    private void ParseVersionCheck(String response) {
        try {
            if (response != null && response.length() > 0) {
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    // getString throws JSONException when the key is absent. For example, a body
                    // of {} fails here and is handled by the catch below.
                    String VER_CHECK = jsonResp.getString("ShResult");
                    if (VER_CHECK != null && VER_CHECK.length() > 0) {
                        if (VER_CHECK.equalsIgnoreCase(StaticVerClass.VER_EXPIRED)) {
                            StaticClass.UpdateAppPopup_AlertBox(context);
                        } else if (VER_CHECK.equalsIgnoreCase(StaticVerClass.VER_OK)) {
                            PN_threadCallMethod();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing ShResult routes onward, just as VER_OK does.
                    PN_threadCallMethod();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onStart() {
        super.onStart();
        StaticClass.LogPrint("url", "SplashActivityonStart()");
        try {
            if (Global.isGpsisOn || Global.isGpsisOn) {
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        StaticClass.LogPrint("url", "SplashActivityonStop()");
    }

    @Override
    protected void onPause() {
        StaticClass.LogPrint("url", "SplashActivityonPause()");
        try {

            // Stops connectivity callbacks while paused; onResume registers the receiver again. It
            // shares the try with the GPS read, so if this call throws, the GPS flag is not
            // updated.
            unregisterReceiver(mNetworkDetectReceiver);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only ever raises Global.isGpsisOn; a disabled provider leaves its earlier value in
            // place.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Global.isGpsisOn = true;
            } else {
                boolean isGpsisOn = Global.isGpsisOn;
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        StaticClass.LogPrint("url", "SplashActivityonRestart()");
        try {
            // Repeats onPause's GPS read before super.onRestart. It also only raises the flag.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Global.isGpsisOn = true;
            } else {
                boolean isGpsisOn = Global.isGpsisOn;
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        StaticClass.LogPrint("url", "SplashActivityonDestroy()");
        try {
            // Lowers the flag that onCreate raised.
            StaticClass.isApplicationAon = false;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the PERMISSION_ALL request sent by the dialog's OK button is handled; any other
            // request code is ignored.
            case PERMISSION_ALL: {
                StaticClass.LogPrint("url", "SplashActivityonRequestPermissionsResult()");
                try {
                    // Granted only when every entry in PERMISSIONS is held, as permissionCheck
                    // requires.
                    if (grantResults.length > 0 && UserFunctions.hasPermissions(this, PERMISSIONS)) {
                        isGranted = true;
                        StaticClass.LogPrint("url", "SplashActivityPERMISSION_ALL isGranted = true VersionCheck_APICall()");

                        // Uses the same guard as the other triggers, so a request already sent by
                        // onResume's permissionCheck is not repeated.
                        if (versionCtr == 0) {
                            if (StaticClass.NOTI_ID_FOR_DUTY.equalsIgnoreCase("")) {
                                VersionCheck_APICall(context);
                            } else {
                                PN_threadCallMethod();
                            }
                        }
                        // Still runs after routing, because finish() in PN_threadCallMethod does
                        // not return early from this method.
                        StaticClass.storeSharedPref(context, StaticClass.permissionForMM, "true");
                    } else {
                        // Reached on a partial grant or a denial, and also when grantResults is
                        // empty, as Android reports for an interrupted request. permissionCheck
                        // then shows the dialog again, so the user cannot move on without granting
                        // everything.
                        isGranted = false;
                        StaticClass.storeSharedPref(context, StaticClass.permissionForMM, "false");
                        StaticClass.LogPrint("url", "SplashActivityPERMISSION_ALL isGranted = false VersionCheck_APICall()");
                        StaticClass.LogPrint("url", "SplashActivityPERMISSION_ALL isGranted = false permmistionCtr" + permmistionCtr);
                        if (permmistionCtr == 0) {
                            permissionCheck();
                            StaticClass.LogPrint("url", "SplashActivityPERMISSION_ALL isGranted = false Permmission_AlertBox");
                        }
                    }
                } catch (Exception e) {
                    StaticClass.FirebaseException(e, TAG);
                }
            }
        }
    }

    /**
     * Routes by the stored LoginStatusCheck value. "true" (any case) opens
     * VehicleGoOnlineActivity, a value equal to StaticClass.VehicleSelect opens
     * NavigationActivity, and anything else opens Login. Each branch starts its activity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes the splash. The first and last branches also call
     * StaticClass.NotificationServiceStop; the NavigationActivity branch does not.
     */
    void PN_threadCallMethod() {
        try {
            versionCtr++; // routed once: permissionCheck and the onResume that called it do not route again
            if ((StaticClass.readSharedPref(context, StaticClass.LoginStatusCheck).equalsIgnoreCase("true"))) {
                StaticClass.NotificationServiceStop(this);
                StaticClass.LogPrint("url", " VehicleGoOnlineActivity");
                Intent intent = new Intent(SplashActivity.this, VehicleGoOnlineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if ((StaticClass.readSharedPref(context, StaticClass.LoginStatusCheck).equalsIgnoreCase(StaticClass.VehicleSelect))) {
                StaticClass.LogPrint("url ", " NavigationActivity");
                Intent intent = new Intent(SplashActivity.this, NavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                StaticClass.NotificationServiceStop(this);
                StaticClass.LogPrint("url ", " Login");
                Intent intent = new Intent(SplashActivity.this, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reacts to CONNECTIVITY_CHANGE while registered. On a connected network it hides the
     * no-internet image and, once permissions are granted, starts the check if none was sent yet;
     * otherwise it shows the image. The context passed to VersionCheck_APICall here is the
     * receiver's own parameter, which shadows the activity field.
     */
    private BroadcastReceiver mNetworkDetectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                ConnectivityManager manager = (ConnectivityManager) SplashActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = manager.getActiveNetworkInfo();
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    // Only the image is toggled here; the panels are swapped by
                    // VersionCheck_APICall and its response listener.
                    imgNoInterNetSplashActivity.setVisibility(View.GONE);
                    // Without a grant nothing is sent, because the permission flow starts the
                    // check itself once the user grants.
                    if (isGranted) {
                        StaticClass.LogPrint("url", "SplashActivity NetWork True");
                        if (versionCtr == 0) {
                            if (StaticClass.NOTI_ID_FOR_DUTY.equalsIgnoreCase("")) {
                                VersionCheck_APICall(context);
                            } else {
                                PN_threadCallMethod();
                            }
                        }
                    }
                } else {
                    imgNoInterNetSplashActivity.setVisibility(View.VISIBLE);
                    StaticClass.LogPrint("url", "SplashActivity NetWork False");
                }
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        StaticClass.LogPrint("url", "SplashActivity onPostResume()");
    }

    /**
     * The main trigger for the check. It starts the service when the GPS_Online_flag preference
     * reads "true", registers the receiver again, and then runs permissionCheck, which may start
     * the version check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (StaticClass.readSharedPref(context, StaticClass.GPS_Online_flag) != null) {
                if (StaticClass.readSharedPref(context, StaticClass.GPS_Online_flag).toUpperCase().equalsIgnoreCase("TRUE")) {
                    StaticClass.myServiceStart(SplashActivity.this);
                    StaticClass.LogPrint("SplashActivity", " StaticClass.myServiceStart(SplashActivity.this);");
                }
            }

            registerReceiver(mNetworkDetectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            StaticClass.LogPrint("url", "SplashActivity onResume()");
            try {
                // The inner block only acts if permissionCheck's own call left versionCtr at 0.
                if (permissionCheck()) {
                    if (versionCtr == 0) {
                        if (StaticClass.NOTI_ID_FOR_DUTY.equalsIgnoreCase("")) {
                            VersionCheck_APICall(context);
                        } else {
                            PN_threadCallMethod();
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Shows a dialog that back presses and outside taps cannot dismiss. With the close button
     * hidden, OK is the only way out. OK sends the system permission request for PERMISSIONS with
     * PERMISSION_ALL, whose answer arrives in onRequestPermissionsResult.
     */
    public void Permmission_AlertBox(String messages) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permission_alert_box);
            dialog.setCancelable(false);
            // Makes the dialog as wide as its window while its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView headingTextTitle = (TextView) dialog.findViewById(R.id.heading_textTitle);
            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
            Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
            closeBtn.setVisibility(View.GONE);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // isPermissonAlertShown is cleared before the request, so a denial
                        // reported to onRequestPermissionsResult can show this dialog again
                        // through permissionCheck.
                        permmistionCtr = 0;
                        dialog.dismiss();
                        isPermissonAlertShown = false;
                        StaticClass.LogPrint("url", "SplashActivitypermissionCheck() dialog.dismiss()");
                        StaticClass.storeSharedPref(context, StaticClass.permissionForMM, "false");
                        ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, PERMISSION_ALL);
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        isPermissonAlertShown = false;
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }
                }
            });
            dialog.show();
            // Set after show(), so the flag is raised only if the dialog was actually shown
            // without an exception.
            isPermissonAlertShown = true;
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }
}

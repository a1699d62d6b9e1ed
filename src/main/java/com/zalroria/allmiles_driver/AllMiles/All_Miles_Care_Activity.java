/*
 * Shows a driver care web page in a WebView and, while the screen is in the foreground, reacts to
 * app-local "LOC_BRODCAST" messages, GPS provider changes and connectivity changes. onCreate sets
 * up the toolbar, a red no-internet snackbar, the WebView and the local receiver, then starts or
 * stops the background service according to the launching intent. onResume registers the three
 * receivers and onPause unregisters them, so they only run while the screen is visible. A
 * "#TRIP_API_STATUS" message hands a server JSON reply to ParseCurrentApiResponse, which copies
 * duty, vehicle, payment and first-passenger fields into shared preferences through StaticClass.
 * CurrentActivityCall then reads those preferences back to pick the next screen, and
 * GotoVehicleGoOnlinePage clears vehicle state and jumps to VehicleGoOnlineActivity.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.DutyStatusResponseModel;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.api_handler.APICalling;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class All_Miles_Care_Activity extends AppCompatActivity {

    /**
     * Tag passed to StaticClass.FirebaseException and android.util.Log so reports and log lines
     * from this screen can be told apart.
     */
    public static String TAG = "All_Miles_Care_Activity";

    /**
     * Receiver for app-local "LOC_BRODCAST" intents. It is built in onCreate and registered only
     * between onResume and onPause, so messages sent while the screen is paused are not seen here.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Created once in onCreate with LENGTH_INDEFINITE, so it stays visible until
     * checkInternetConnection dismisses it when a connected network is reported.
     */
    private Snackbar internet_sncakBar;
    /**
     * Set to this activity in onCreate and used for preferences, system services, the snackbar
     * colour and dialogs.
     */
    Context context;
    private ConstraintLayout policyLayout;
    private WebView webview_policy;
    private ProgressBar progressBar_policy;
    /**
     * The same instance as this, kept as an AppCompatActivity so it can be passed to
     * StaticClass.LogoutPopUpAlertMessage from inner classes.
     */
    private AppCompatActivity appCompatActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before any findViewById call below, otherwise those lookups
            // return null.
            setContentView(R.layout.activity_allmiles_care);
            context = this;
            appCompatActivity = this;

            try {
                // Set to true here and back to false in onDestroy. Its own try block stops a
                // failure here from skipping the rest of the setup.
                StaticClass.isApplicationAon = true;
            } catch (Exception ex) {
            }

            policyLayout = (ConstraintLayout) findViewById(R.id.policyLayout);
            webview_policy = (WebView) findViewById(R.id.webview_policy);
            progressBar_policy = (ProgressBar) findViewById(R.id.progressBar_policy);

            try {
                Toolbar toolbar = findViewById(R.id.toolbar_layout);
                setSupportActionBar(toolbar);
                // getSupportActionBar is non-null only after setSupportActionBar above, so these
                // two calls must stay after it.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                TextView toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);
                toolbar_text.setText("Driver Care");

                // The navigation icon simply finishes this screen, returning to whatever activity
                // is below it in the task.
                toolbar.setNavigationIcon(R.drawable.back_arrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

            try {
                // Snackbar.make needs a view inside the shown layout to find a parent, which is
                // why policyLayout is looked up first. If this block throws, the snackbar stays
                // null and the later show/dismiss calls fail silently inside their own try blocks.
                internet_sncakBar = Snackbar.make(policyLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                View snackBarView = internet_sncakBar.getView();
                snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } catch (Exception ex) {
            }

            try {
                // This plain client is replaced at the second setWebViewClient call below, so it
                // only stays in effect if building that second client throws.
                webview_policy.setWebViewClient(new WebViewClient());
                String careURL = "http://driverportal.example/care_driver_mob.html";

                // JavaScript is enabled so the care page's scripts can run inside the WebView.
                webview_policy.getSettings().setJavaScriptEnabled(true);
                webview_policy.loadUrl(careURL);

                webview_policy.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webview_policy.getSettings().setBuiltInZoomControls(true);

                // A wide viewport together with overview mode scales the page so its full width
                // fits the screen on first load.
                webview_policy.getSettings().setUseWideViewPort(true);
                webview_policy.getSettings().setLoadWithOverviewMode(true);


                // The spinner is shown before the page finishes loading and is hidden only by
                // onPageFinished or onReceivedError in the client below.
                progressBar_policy.setVisibility(View.VISIBLE);

                try {
                    webview_policy.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Loads every link the user follows inside this same WebView instead
                            // of passing it to another app. Returning true tells the WebView the
                            // navigation has already been handled.
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            progressBar_policy.setVisibility(View.GONE);
                        }

                        // Hides the spinner on a load failure so it does not keep spinning when
                        // onPageFinished would not clear it.
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // Handle the error
                            progressBar_policy.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception ex) {
                    progressBar_policy.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
            }
            // Runs after the views are set up and uses the launching intent's Service_Status extra
            // to start or stop the background service.
            SetServiceStartFlag();

            try {
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String TASK;
                        // The receiver is only registered for "LOC_BRODCAST", so this check passes
                        // for every delivered intent. The TASK extra is checked for null first
                        // because a switch on a null String throws.
                        if (intent.getAction().equalsIgnoreCase("LOC_BRODCAST")) {
                            if (intent.getStringExtra("TASK") != null) {
                                TASK = intent.getStringExtra("TASK");

                                // Only DRV001, DRV006, "#TRIP_API_STATUS" and DRV005 do anything.
                                // The other listed codes, and any code not listed, fall out of the
                                // switch without effect.
                                switch (TASK) {
                                    case "DRV001": // This is For Navigation Activity Call
                                        try {
                                            Intent naviInatent = new Intent(All_Miles_Care_Activity.this, NavigationActivity.class);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing
                                            // NavigationActivity in the task is brought forward
                                            // and the activities above it are closed. finish()
                                            // then removes this screen as well.
                                            naviInatent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(naviInatent);
                                            finish();
                                        } catch (Exception ex) {
                                        }
                                        break;
                                    case "DRV006": // Logout
                                        LogoutMethodCall();
                                        break;
                                    case "DRV002":
                                        break;
                                    case "#TRIP_API_STATUS":
                                        try {
                                            StaticClass.LogPrint("url ", "TRIP_API_STATUS #TRIP_API_STATUS");
                                            // The raw JSON reply travels in the "DATA" extra and
                                            // the status to pass on travels in "TRIP_STATUS". Both
                                            // are handed unchanged to ParseCurrentApiResponse.
                                            String response = intent.getStringExtra("DATA");
                                            String trip_status = intent.getStringExtra("TRIP_STATUS");
                                            StaticClass.LogPrint("url ", "TRIP_API_STATUS trip_status " + trip_status);
                                            ParseCurrentApiResponse(response, trip_status);
                                        } catch (Exception ex) {
                                        }
                                        break;
                                    case "DRV003":
                                        break;
                                    case "DRV004":
                                        break;
                                    case "VEH002":
                                        break;

                                    case "VEH001":
                                        break;
                                    case "DRV005":
                                        // Requests trip status from APICalling.TRIP_API_STATUS,
                                        // passing StaticClass.Accept_trip as the status value.
                                        APICalling.TRIP_API_STATUS(context, StaticClass.Accept_trip);
                                        break;
                                }
                            }
                        }
                    }
                };
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Reads the Service_Status extra. "Online" (case-insensitive) starts the service, "Offline"
     * stops it, and any other value does nothing. If the extra is missing, equalsIgnoreCase on
     * null throws, and the inner empty catch swallows it, so the service is left unchanged.
     */
    private void SetServiceStartFlag() {
        try {
            Intent i = getIntent();
            if (i == null) {
                return;
            }
            String serviceStatus = i.getStringExtra(StaticClass.Service_Status);
            try {
                if (serviceStatus.equalsIgnoreCase(StaticVerClass.Online)) {
                    try {
                        StaticClass.myServiceStart(this);
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                } else if (serviceStatus.equalsIgnoreCase(StaticVerClass.Offline)) {
                    try {
                        StaticClass.myServiceStop(this);
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Registers the local receiver with LocalBroadcastManager, which only delivers intents sent
     * within this app, and the GPS and network receivers with the system. It is called from
     * onResume and paired with the unregistering in onPause. If one registration throws, the ones
     * after it are skipped.
     */
    private void RegisterLocalBroadcast() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver((mRegistrationBroadcastReceiver),
                    new IntentFilter("LOC_BRODCAST"));
            registerReceiver(gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            registerReceiver(mNetworkDetectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        } catch (Exception ex) {
        }
    }

    /**
     * Because CONNECTIVITY_ACTION is a sticky broadcast, registering this receiver in onResume
     * delivers the current state straight away. The snackbar therefore reflects connectivity as
     * soon as the screen appears.
     */
    private BroadcastReceiver mNetworkDetectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                checkInternetConnection();
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Treats the device as online only when an active network exists and its state is CONNECTED.
     * No active network (null) or any other state, such as CONNECTING, shows the snackbar.
     */
    private void checkInternetConnection() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                internet_sncakBar.dismiss();
            } else {
                internet_sncakBar.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps StaticVerClass.isGpsisOn in step with the GPS provider each time location providers
     * change. ParseCurrentApiResponse writes a separate flag, Global.isGpsisOn.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // For Check GPS On/Off
                if (isProviderEnabled) {
                    StaticVerClass.isGpsisOn = true;
                } else {
                    StaticVerClass.isGpsisOn = false;
                }
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Defers entirely to the default back behaviour, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            RegisterLocalBroadcast();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Undoes the three registrations made in onResume. If one unregister call throws, for
            // example because registration had failed, the remaining ones are skipped.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            unregisterReceiver(gpsReceiver);
            unregisterReceiver(mNetworkDetectReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * Handles a trip-status reply in stages: error results show a popup and return; on success it
     * stores server time and GPS state, maps the body with Gson, writes duty, vehicle, payment and
     * passenger fields to preferences, and finally navigates through CurrentActivityCall. A
     * failure in the mapping or storing stages is caught, reported, and still leads to
     * CurrentActivityCall(""), so the driver is routed using whatever preferences already exist.
     */
    private void ParseCurrentApiResponse(String response, String trip_status) {
        try {
            StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);
            // A null or malformed response makes this constructor throw. That exception reaches
            // the outermost catch, which ignores it, so no popup or navigation happens.
            JSONObject jsonResults = new JSONObject(response);
            if (jsonResults == null) {
                return;
            }
            if (jsonResults == null || jsonResults.toString().length() <= 0) {
                return;
            }
            try {
                StaticClass.LogPrint("url Navi", "GetDriverAndDutyCurrentStatus " + jsonResults);
                // Any ShResult other than SUCCESS_WITH_DATA stops processing. Passenger-not-exist
                // or invalid-login shows the logout popup, an expired version shows the update
                // popup, and any other value returns silently. A missing ShResult key makes
                // getString throw, which the enclosing catch turns into CurrentActivityCall("").
                if (!jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.SUCCESS_WITH_DATA)) {
                    if (jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.PASSENGER_NOT_EXIST) || jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.INVALID_LOGIN)) {
                        try {
                            StaticClass.LogoutPopUpAlertMessage(appCompatActivity, jsonResults.getString("Message"));
                            return;
                        } catch (Exception ex) {
                            StaticClass.FirebaseException(ex, TAG);
                            return;
                        }
                    } else if (jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.VER_EXPIRED)) {
                        StaticClass.UpdateAppPopup_AlertBox(context);
                    }
                    return;
                }
                try {
                    // The server time is only stored when the key is present and non-empty. A
                    // missing key throws into the empty catch, and the previously stored value is
                    // kept.
                    if (!jsonResults.getString(StaticClass.ServerTime).equalsIgnoreCase("")) {
                        StaticClass.storeSharedPref(context, StaticClass.ServerTime, jsonResults.getString(StaticClass.ServerTime));
                    }
                } catch (Exception ex) {
                }

                try {
                    // Writes Global.isGpsisOn, which is not the StaticVerClass flag that
                    // gpsReceiver updates.
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean isProviderEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // For Check GPS On/Off
                    if (isProviderEnabled) {
                        StaticClass.LogPrint("About_GPS", "GPS is ON");
                        Global.isGpsisOn = true;
                    } else {
                        Global.isGpsisOn = false;
                    }
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
                DutyStatusResponseModel.Data data;
                List<DutyStatusResponseModel.Data.LstPas> lstPaslist;
                try {
                    // getJSONObject throws rather than returning null when "Data" is missing or
                    // not an object. The catch below then reports the error, calls
                    // CurrentActivityCall("") and returns.
                    if (jsonResults.getJSONObject("Data") == null) {
                        return;
                    }
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    DutyStatusResponseModel dutyStatusResponseModel = new DutyStatusResponseModel();

                    if (jsonResults != null) {
                        // Gson maps the whole reply, not only "Data", onto
                        // DutyStatusResponseModel. The typed fields are then read through
                        // getData().
                        dutyStatusResponseModel = gson.fromJson(jsonResults.toString(), DutyStatusResponseModel.class);
                    }
                    if (dutyStatusResponseModel == null) {
                        return;
                    }
                    lstPaslist = new ArrayList<DutyStatusResponseModel.Data.LstPas>();
                    data = dutyStatusResponseModel.getData();
                    if (data == null) {
                        return;
                    }

                    // An empty passenger list leaves the fresh empty list in place. A null list
                    // throws here and goes to the catch below, which navigates with an empty
                    // status.
                    if (!data.getLstPass().isEmpty()) {
                        lstPaslist = data.getLstPass();
                    }
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                    StaticClass.LogPrint("exs", "" + ex.getMessage());
                    CurrentActivityCall("");
                    StaticClass.LogPrint("url", "L4 Ex" + ex.getMessage());
                    return;
                }

                // checkFlag becomes true when this duty slip is already queued for sync with
                // URL_Status "Stop_duty". In that case the passenger fields are not stored and no
                // navigation happens. For example, IdDutySlip "57" with a queued item whose
                // IdDutySlip_No is "57" and whose URL_Status is "Stop_duty" gives true.
                Boolean checkFlag = false;
                try {
                    if (data.getIdDutySlip() != null && !data.getIdDutySlip().equalsIgnoreCase("")) {
                        String checkID_duty_Slip = data.getIdDutySlip();
                        if (!checkID_duty_Slip.equalsIgnoreCase("") && !checkID_duty_Slip.equalsIgnoreCase("0")) {
                            checkFlag = checID_duty_slip_avaible_inSyncService(checkID_duty_Slip);
                        }
                    }
                    // Only a non-empty ID other than "0" replaces the stored Id_Duty_Slip. A "0"
                    // or empty ID leaves the previous value in place.
                    if ((data.getIdDutySlip() != null && !data.getIdDutySlip().equalsIgnoreCase("") && !data.getIdDutySlip().equalsIgnoreCase("0"))) {
                        StaticClass.storeSharedPref(context, StaticClass.Id_Duty_Slip,
                                "" + data.getIdDutySlip());
                    }
                    // Payment allowed flag
                    if (data.getPayment_allowed() != null) {
                        // Payment_Allowed ends up as StaticClass.TRUE only when the value matches
                        // it ignoring case. Null, "", "0" or any other value all store "".
                        if (data.getPayment_allowed() != null) {
                            if (!data.getPayment_allowed().equalsIgnoreCase("") && !data.getPayment_allowed().equalsIgnoreCase("0")) {
                                if (data.getPayment_allowed().equalsIgnoreCase(StaticClass.TRUE)) {
                                    StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed,
                                            StaticClass.TRUE);
                                } else {
                                    StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                                }
                            } else {
                                StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                            }
                        } else {
                            StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                        }
                    } else {
                        StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                    }

                    if (data.getIsDutyAccepted() != null) {
                        StaticClass.storeSharedPref(context, StaticClass.IsDutyAccepted, "" + data.getIsDutyAccepted());
                    }
                    if (data.getIsDutyStarted() != null) {
                        StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, "" + data.getIsDutyStarted());
                    }
                    if (data.getToken() != null) {
                        StaticClass.storeSharedPref(context, StaticClass.Token, "" + data.getToken());
                    }
                    // A mapped vehicle (1) stores "true". An unmapped one only has an effect when
                    // OfflineFlag is 0. Example: IsVehicleMapped 0 with OfflineFlag 0 stores
                    // "false" here, GotoVehicleGoOnlinePage then overwrites it with "" and sets
                    // GPS_Online_flag "false". The OfflineFlag branch below then skips its "true"
                    // write, because IsVehicleMapped is 0.
                    if (data.getIsVehicleMapped() != null) {
                        if (data.getIsVehicleMapped() == 1) {
                            StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "true");
                        } else {
                            if (data.getOfflineFlag() != null && data.getOfflineFlag() == 0) {
                                StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "false");
                                GotoVehicleGoOnlinePage();
                            }
                        }
                    }
                    if (data.getOfflineFlag() != null) {
                        StaticClass.storeSharedPref(context, StaticClass.OfflineFlag, "" + data.getOfflineFlag());
                        // OfflineFlag 1 always sends the driver to the go-online page, even when
                        // the vehicle was just stored as mapped. GotoVehicleGoOnlinePage then
                        // resets IsVehicleMapped to "". finish() inside it does not stop this
                        // method, so the writes below still run.
                        if (data.getOfflineFlag() == 1) {
                            StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");
                            GotoVehicleGoOnlinePage();
                        } else if (data.getOfflineFlag() == 0 && (data.getIsVehicleMapped() == null || data.getIsVehicleMapped() == 1)) {
                            // Not when GotoVehicleGoOnlinePage above has just taken the driver offline.
                            StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "true");
                        }
                    }

                    if (data.getLastDuty() != null) {
                        StaticClass.storeSharedPref(context, StaticClass.LastDuty,
                                "" + data.getLastDuty());
                    }
                    if (data.getOnlyHomeDuty() != null) {
                        StaticClass.storeSharedPref(context, StaticClass.OnlyHomeDuty,
                                "" + data.getOnlyHomeDuty());
                    }
                    // The passenger block and navigation only run for a non-null, non-empty slip
                    // ID; "0" also qualifies here. It returns afterwards either way. When the ID
                    // is null or empty, the method ends without navigating.
                    if (data.getIdDutySlip() != null && !data.getIdDutySlip().equalsIgnoreCase("")) {
                        if (!checkFlag) {
                            if (lstPaslist != null) {
                                // The loop runs once per passenger, but every pass reads index 0,
                                // so only the first passenger's fields reach preferences. A null
                                // String field throws on isEmpty and goes to the catch, leaving
                                // the fields written before it in place.
                                for (int i = 0; i < lstPaslist.size(); i++) {
                                    if (lstPaslist.size() > 0) {
                                        if (!lstPaslist.get(0).getPassengerName().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.PassengerName,
                                                    lstPaslist.get(0).getPassengerName());
                                        }
                                        if (!lstPaslist.get(0).getStartAddress().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.StartAddress,
                                                    lstPaslist.get(0).getStartAddress());
                                        }
                                        if (!lstPaslist.get(0).getStartLocation().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.StartLocation,
                                                    lstPaslist.get(0).getStartLocation());
                                        }
                                        if (!lstPaslist.get(0).getIdBookConfirm().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.Id_Book_Confirm,
                                                    lstPaslist.get(0).getIdBookConfirm());
                                        }
                                        if (!lstPaslist.get(0).getOTP().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.OTP,
                                                    lstPaslist.get(0).getOTP());
                                        }
                                        if (!lstPaslist.get(0).getEndLocation().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.End_Location,
                                                    lstPaslist.get(0).getEndLocation());
                                        }
                                        if (!lstPaslist.get(0).getEndAddress().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.End_Address,
                                                    lstPaslist.get(0).getEndAddress());
                                        }
                                        if (!lstPaslist.get(0).getDistance().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.Distance,
                                                    lstPaslist.get(0).getDistance());
                                        }
                                        if (!lstPaslist.get(0).getPlannedBillAmount().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.Planned_Bill_Amount,
                                                    lstPaslist.get(0).getPlannedBillAmount());
                                        }
                                        if (!lstPaslist.get(0).getTripDuration().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.Trip_Duration,
                                                    lstPaslist.get(0).getTripDuration());
                                        }
                                        if (!lstPaslist.get(0).getMobile().isEmpty()) {
                                            StaticClass.storeSharedPref(context, StaticClass.Mobile,
                                                    lstPaslist.get(0).getMobile());
                                        }

                                        // Payment mode is the only field null-checked instead of
                                        // empty-checked, and it is stored as its string form.
                                        if (lstPaslist.get(0).getMode_of_payment() != null) {
                                            StaticClass.storeSharedPref(context, StaticClass.Mode_Of_Payment,
                                                    "" + lstPaslist.get(0).getMode_of_payment());
                                        }
                                    }
                                }
                            }
                            // A null trip_status throws here, so the catch navigates with "".
                            // Accept_trip is passed through so DutyPerformActivity can be told to
                            // play a sound for an accepted duty.
                            if (trip_status.equalsIgnoreCase(StaticClass.Accept_trip)) {
                                StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);
                                CurrentActivityCall(StaticClass.Accept_trip);
                                StaticClass.LogPrint("url", "L2 Pass ");
                            } else {
                                StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);
                                CurrentActivityCall("");
                                StaticClass.LogPrint("url", "L2 Pass ");
                            }
                        }
                        return;
                    }
                } catch (Exception ex) {
                    // Any failure while storing fields still routes the driver using whatever
                    // preferences were already saved.
                    StaticClass.FirebaseException(ex, TAG);
                    StaticClass.LogPrint("exs", "" + ex.getMessage());
                    CurrentActivityCall("");
                    StaticClass.LogPrint("url", "L4 Ex" + ex.getMessage());
                }
            } catch (Exception ex) {
                // Reached when ShResult or ServerTime lookups fail with something other than the
                // inner handlers' cases. Navigation still happens, with an empty status.
                StaticClass.FirebaseException(ex, TAG);
                StaticClass.LogPrint("exs", "" + ex.getMessage());
                CurrentActivityCall("");
                StaticClass.LogPrint("url", "L4 Ex" + ex.getMessage());
            }

        } catch (Exception ex) {
        }
    }

    // Get Synchronization array_list and check for init ID_duty slip
    private boolean checID_duty_slip_avaible_inSyncService(String checkID_duty_slip) {
        // Returns true on the first queued sync item whose IdDutySlip_No equals the ID ignoring
        // case and whose URL_Status is "Stop_duty". A null or empty queue, no match, or any
        // exception, such as a null URL_Status, gives false.
        try {
            if (StaticClass.readPref_Array(context) != null && StaticClass.readPref_Array(context).size() > 0
                    && StaticClass.readPref_Array(context).size() != 0) {
                ArrayList<SyncItemModel> itemSyncNew = StaticClass.readPref_Array(context);

                Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());

                for (int i = 0; i < itemSyncNew.size(); i++) {
                    if (checkID_duty_slip.equalsIgnoreCase(itemSyncNew.get(i).getIdDutySlip_No()) && itemSyncNew.get(i).getURL_Status().equalsIgnoreCase("Stop_duty")) {
                        return true;
                    }
                    Log.d(TAG, "Test_Check_Data savePref_Array " + itemSyncNew.get(i).getIdDutySlip_No());
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * Stops the background service, clears the vehicle, vehicle-type and device preferences, sets
     * LoginStatusCheck to "true" and GPS_Online_flag to "false", then opens
     * VehicleGoOnlineActivity with CLEAR_TOP and finishes this screen. Callers keep running after
     * it returns, so their later preference writes still take effect.
     */
    private void GotoVehicleGoOnlinePage() {
        try {
            StaticClass.LogPrint("url All_Miles_Care_Activity", "GotoVehicleGoOnlinePage myServiceStop(context);");
            StaticClass.myServiceStop(context);
            StaticClass.LogPrint("url All_Miles_Care_Activity", "GotoVehicleGoOnlinePage myServiceStop(context);");
            StaticClass.storeSharedPref(context, StaticClass.Vehicle, "");
            StaticClass.storeSharedPref(context, StaticClass.IDVehicle, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Veh_Type, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Device, "");
            StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, "true");
            StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "");
            StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");
            Intent intent = new Intent(this, VehicleGoOnlineActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
        }
    }

    /**
     * Chooses the next screen from preferences read through StaticClass.context1, not this
     * activity. The order is: a started duty, then an accepted duty, then an unmapped vehicle
     * ("false"). If none match, nothing starts and this screen stays. Example: IsDutyStarted "1"
     * and IsDutyAccepted "1" opens DutyPerformActivity with Sound_false even when trip_status is
     * Accept_trip.
     */
    private void CurrentActivityCall(String trip_status) {
        try {
            StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);
            Intent intent = null;
            // Duty Start
            if (StaticClass.readSharedPref(StaticClass.context1, StaticClass.IsDutyStarted).equalsIgnoreCase("1")) {
                intent = new Intent(this, DutyPerformActivity.class);
                StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);
                intent.putExtra("Sound_ON", "Sound_false");
                intent.putExtra("Trip_Status_duty", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Duty Accept
            else if (StaticClass.readSharedPref(StaticClass.context1, StaticClass.IsDutyAccepted).equalsIgnoreCase("1")) {
                intent = new Intent(this, DutyPerformActivity.class);
                StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);
                // Only an accepted, not yet started duty that arrives with Accept_trip gets
                // Sound_true and the Accept_trip status extra. Every other case sends Sound_false
                // and an empty status.
                if (trip_status.equalsIgnoreCase(StaticClass.Accept_trip)) {
                    intent.putExtra("Sound_ON", "Sound_true");
                    intent.putExtra("Trip_Status_duty", StaticClass.Accept_trip);
                } else {
                    intent.putExtra("Sound_ON", "Sound_false");
                    intent.putExtra("Trip_Status_duty", "");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Vehicle/Offline
            else if (StaticClass.readSharedPref(StaticClass.context1, StaticClass.IsVehicleMapped).equalsIgnoreCase("false")) {
                intent = new Intent(this, VehicleGoOnlineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            StaticClass.LogPrint("url ", "CurrentActivityCall Ex " + ex.getMessage());
        }
    }

    // Shows a message dialog with a single OK button
    void AlertDialogBox(String messages) {
        try {
            // Built on alert_box_layout with the cancel button hidden and cancelling turned off,
            // so only the OK button closes the dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout);
            dialog.setCancelable(false);
            // Setting the window size after setContentView makes the dialog fill the screen width
            // while its height wraps the message.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);

            TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
            TextView okAlertText = (TextView) dialog.findViewById(R.id.okAlertText);
            TextView cancelAlertText = (TextView) dialog.findViewById(R.id.cancelAlertText);
            cancelAlertText.setVisibility(View.GONE);
            alertText.setText("" + messages);

            okAlertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });

            cancelAlertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    private void LogoutMethodCall() {
        try {
            // Shows the fixed Configuration.LogoutNotiMessage through
            // StaticClass.LogoutPopUpAlertMessage, in response to the DRV006 broadcast.
            String MessageLogout = Configuration.LogoutNotiMessage;
            StaticClass.LogoutPopUpAlertMessage(appCompatActivity, MessageLogout);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears the flag set in onCreate once this activity is destroyed.
            StaticClass.isApplicationAon = false;
        } catch (Exception ex) {
        }
    }
}

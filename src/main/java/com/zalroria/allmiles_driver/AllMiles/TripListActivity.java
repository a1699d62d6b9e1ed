/*
 * Shows the signed-in driver's trip history and reacts to duty-status broadcasts while it is in
 * front. Each time the screen resumes, it registers three receivers and then POSTs a trip-history
 * request built from session values in shared preferences. A successful reply fills the shared
 * list StaticVerClass.lstTripList, stores the server time, checks the device clock against it, and
 * binds the list. A "LOC_BRODCAST" local broadcast can open navigation, start a trip-status call,
 * or hand a duty-status reply to a parser. That parser writes many preference keys and then routes
 * the driver to the duty or vehicle screen. onPause unregisters the same receivers that onResume
 * registers, so the two must stay paired.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.DutyStatusResponseModel;
import com.zalroria.allmiles_driver.ModelPackage.TripDetailsRsponse;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.adapter.TripListAdapter;
import com.zalroria.allmiles_driver.api_handler.APICalling;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.utility.API_Class;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Nearly every step is wrapped in its own try/catch. A failure in one step, such as a missing view
 * or preference, is swallowed or reported to FirebaseException, and the steps after it still run.
 */
public class TripListActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. The dialogs, preference reads and intents below all depend
     * on it, so none of them work before onCreate has run.
     */
    Context context;
    /**
     * Passed as the tag to FirebaseException and Log calls so reports from this screen can be told
     * apart.
     */
    public static String TAG = "TripListActivity";
    TextView testDriverAppNameTrip;
    private ConstraintLayout tripListLayout;
    ListView listViewTripList;

    private AppCompatActivity appCompatActivity;
    /**
     * Built once in onCreate with LENGTH_INDEFINITE, so it stays up until checkInternetConnection
     * sees a connected network and dismisses it. If building it fails, the field stays null and
     * each later show or dismiss throws inside a swallowed catch.
     */
    private Snackbar internet_sncakBar;
    /**
     * Filled from the launching intent's Service_Status extra by SetServiceStartFlag; it is empty
     * until then and null if the extra is absent.
     */
    String serviceStatus = "";

    /**
     * Created in onCreate but only registered in onResume, so task broadcasts reach it only while
     * the screen is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * While registered, every connectivity change reruns checkInternetConnection, which shows or
     * hides the red snackbar.
     */
    private BroadcastReceiver mNetworkDetectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                checkInternetConnection();

            } catch (Exception e) {
            }

        }
    };


    /**
     * Copies the GPS provider's on/off state into StaticVerClass.isGpsisOn whenever the location
     * providers change. ParseCurrentApiResponse writes the separate flag Global.isGpsisOn instead.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    StaticVerClass.isGpsisOn = true;
                } else {
                    StaticVerClass.isGpsisOn = false;
                }
            } catch (Exception ex) {
            }


        }
    };


    /**
     * The order in onCreate matters. The layout is set before findViewById, the snackbar is built
     * only after tripListLayout is found, and the broadcast receiver is created here so that
     * onResume has something to register.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_trip_list);

            context = this;
            appCompatActivity = TripListActivity.this;

            try {
                // Raised here and lowered in onDestroy, so it is true for as long as this activity
                // instance exists.
                StaticClass.isApplicationAon = true;
            } catch (Exception ex) {
            }


            tripListLayout=findViewById(R.id.tripListLayout);
            listViewTripList = findViewById(R.id.listViewTripList);

            testDriverAppNameTrip=findViewById(R.id.testDriverAppNameTrip);

            try {

                // Anchored to tripListLayout, so the lookup above must succeed first; otherwise
                // Snackbar.make throws and the snackbar stays null.
                internet_sncakBar = Snackbar.make(tripListLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                View sncakBarView = internet_sncakBar.getView();
                sncakBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));

            } catch (Exception ex) {
            }

            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
                setSupportActionBar(toolbar);
                // getSupportActionBar returns the toolbar's bar only after setSupportActionBar, so
                // these two calls must stay below it.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                //setup back arrow and title on toolbar
                TextView toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);
                toolbar_text.setText("Ride Details");
                toolbar.setNavigationIcon(R.drawable.back_arrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow closes this screen outright; it does not open a parent
                        // activity.
                        TripListActivity.this.finish();

                    }
                });

            } catch (Exception e) {
                StaticClass.FirebaseException(e, TAG);
            }



            try {
                // The app-name banner is shown only on the test build type, compared ignoring
                // case; any other build type hides it and clears its text.
                if (Configuration.app_Build_Type.equalsIgnoreCase(StaticClass.Test)) {
                    testDriverAppNameTrip.setText(Configuration.app_name);
                    testDriverAppNameTrip.setVisibility(View.VISIBLE);
                } else {
                    testDriverAppNameTrip.setText("");
                    testDriverAppNameTrip.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }

            // Starts or stops the background service according to how this screen was opened. It
            // runs on every create, including a re-create after rotation.
            SetServiceStartFlag();


        try {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // The filter registered in RegisterLocalBroadcast passes only this action, so
                    // every intent delivered here passes this check.
                    if (intent.getAction().equalsIgnoreCase("LOC_BRODCAST")) {

                        // A broadcast without a TASK extra is ignored. The check also keeps the
                        // String switch below from throwing on null.
                        if (intent.getStringExtra("TASK") != null) {

                            String TASK = intent.getStringExtra("TASK");


                            // String switch cases compare exactly, so task codes are
                            // case-sensitive here, unlike the action check above.
                            switch (TASK) {
                                case "DRV001":
                                    // CLEAR_TOP removes any activities above an existing
                                    // NavigationActivity instance. finish() also drops this
                                    // screen, so back does not return to the trip list.
                                    Intent naviInatent = new Intent(TripListActivity.this, NavigationActivity.class);
                                    naviInatent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(naviInatent);
                                    finish();


                                    break;
                                // The codes DRV002, VEH002 and VEH001 are accepted but cause
                                // nothing on this screen.
                                case "DRV002":
                                    break;
                                case "VEH002":
                                    break;
                                case "VEH001":
                                    break;
                                case "DRV005":

                                    // Asks APICalling.TRIP_API_STATUS for the trip status with
                                    // Accept_trip; this screen itself does nothing further in this
                                    // case.
                                    APICalling.TRIP_API_STATUS(context, StaticClass.Accept_trip);

                                    break;

                                case "#TRIP_API_STATUS":
                                    StaticClass.LogPrint("url ", "TRIP_API_STATUS #TRIP_API_STATUS");

                                    // Either extra may be null. A null or malformed DATA makes the
                                    // parser's first JSON parse throw, so it returns without doing
                                    // anything. A null TRIP_STATUS gets through parsing, but the
                                    // trip-status comparison throws, and the parser's outer catch
                                    // then calls CurrentActivityCall with an empty status.
                                    String response = intent.getStringExtra("DATA");
                                    String trip_status = intent.getStringExtra("TRIP_STATUS");

                                    StaticClass.LogPrint("url ", "TRIP_API_STATUS trip_status " + trip_status);

                                    ParseCurrentApiResponse(response, trip_status);


                                    break;

                                default:
                                    break;

                            }

                        }

                    }

                }
            };

        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

        }catch (Exception ex){
        }
    }

    /**
     * Reads the Service_Status extra. Online starts the service, Offline stops it, and any other
     * value changes nothing. A missing extra leaves null, so the comparison throws inside the
     * inner try and is swallowed.
     */
    private void SetServiceStartFlag() {
        try {
            Intent i = getIntent();
            // Guards against a missing launch intent before the extra is read.
            if (i == null) return;
            serviceStatus = i.getStringExtra(StaticClass.Service_Status);
            try {
                if (serviceStatus.equalsIgnoreCase(StaticVerClass.Online)) {
                    try {
                        StaticClass.myServiceStart(TripListActivity.this);
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                } else if (serviceStatus.equalsIgnoreCase(StaticVerClass.Offline)) {
                    try {
                        StaticClass.myServiceStop(TripListActivity.this);
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }

                }
            } catch (Exception e) {
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

    }

    /**
     * One try covers all three registrations, so if an earlier call throws, the later receivers
     * stay unregistered for this resume. The first receiver goes through LocalBroadcastManager and
     * hears only in-app broadcasts; the other two hear system broadcasts.
     */
    private void RegisterLocalBroadcast() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("LOC_BRODCAST"));
            registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            ///Network Check
            registerReceiver(mNetworkDetectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        } catch (Exception ex) {
        }
    }


    /**
     * Treats a null active network or any state other than CONNECTED as offline and shows the
     * snackbar; a connected network dismisses it.
     */
    private void checkInternetConnection() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                internet_sncakBar.dismiss();
            } else {
                internet_sncakBar.show();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Builds a new adapter over the shared static list each time. An empty list leaves whatever
     * adapter was bound before, or none on the first load.
     */
    private void TripListBind() {

        try{

            if(StaticVerClass.lstTripList.size()>0){

                TripListAdapter tripListAdapter=new TripListAdapter(context,StaticVerClass.lstTripList);
                listViewTripList.setAdapter(tripListAdapter);

            }

        }catch (Exception e){

        }

    }






    /**
     * A request goes out only when a connection exists and Token, IDBranch, IDDriver and Vehicle
     * are each non-null, non-empty and not "0". With no connection, an OK dialog appears. If any
     * value fails, nothing happens and nothing is shown. For example, after
     * GotoVehicleGoOnlinePage clears Vehicle to "", this method sends nothing until a vehicle is
     * stored again.
     */
    void TripReportsAPICall() {

        try {


            boolean netwotkFlag = (new ConnectionDetector(context)).hasConnection();
            if (!netwotkFlag) {
                new AlertDialog.Builder(context)
                        .setMessage("Please Check Internet Connection.")
                        .setPositiveButton("OK", null)
                        .create()
                        .show();

            } else if (StaticClass.readSharedPref(context, StaticClass.Token) != null && StaticClass.readSharedPref(context, StaticClass.Token).length() > 0
                    && !StaticClass.readSharedPref(context, StaticClass.Token).equalsIgnoreCase("0")
                    && StaticClass.readSharedPref(context, StaticClass.IDBranch) != null && StaticClass.readSharedPref(context, StaticClass.IDBranch).length() > 0
                    && !StaticClass.readSharedPref(context, StaticClass.IDBranch).equalsIgnoreCase("0")
                    && StaticClass.readSharedPref(context, StaticClass.IDDriver) != null && StaticClass.readSharedPref(context, StaticClass.IDDriver).length() > 0
                    && !StaticClass.readSharedPref(context, StaticClass.IDDriver).equalsIgnoreCase("0")
                    && StaticClass.readSharedPref(context, StaticClass.Vehicle) != null && StaticClass.readSharedPref(context, StaticClass.Vehicle).length() > 0
                    && !StaticClass.readSharedPref(context, StaticClass.Vehicle).equalsIgnoreCase("0")) {

                try {
                        // Every parameter goes into the query string of a POST. The values are
                        // concatenated as stored, and only spaces are escaped, by the replaceAll
                        // below.
                        String url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.DriverTripHistory + "?"
                                + API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&"
                                + API_Class.API_Parameter.token + "=" + StaticClass.readSharedPref(context, StaticClass.Token) + "&"
                                + API_Parameter_Model.Parameter.id_branch + "=" + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&"
                                + API_Parameter_Model.Parameter.id_driver + "=" + StaticClass.readSharedPref(context, StaticClass.IDDriver) + "&"
                                + API_Parameter_Model.Parameter.veh_no + "=" + StaticClass.readSharedPref(context, StaticClass.Vehicle) + "&"
                                + API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime();

                        // The app's one request queue: this screen fetches on every resume.
                        RequestQueue queue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                        // replaceAll takes a regex, but a single space matches itself, so every
                        // space becomes %20; for example, "A B" becomes "A%20B".
                        url = url.replaceAll(" ", "%20");
                        // the query string carries the session token and IMEI, so only the endpoint is logged
                        StaticClass.LogPrint("Url", " DriverTripHistory -- " + Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.DriverTripHistory);


                        // The dialog cannot be cancelled by the user. It is dismissed in the
                        // success path, in the parse-failure catch and in the error listener, so
                        // each path that ends the request closes it.
                        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
                        customProgressDialog.setCancelable(false);
                        if (!customProgressDialog.isShowing())
                            customProgressDialog.show();


                        // The anonymous subclass overrides nothing, so the request carries only
                        // the URL built above.
                        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {

                                        StaticClass.LogPrint("Url", " DriverTripHistory Response -- " + response);

                                        try {
                                            if (customProgressDialog.isShowing()) {
                                                customProgressDialog.dismiss();
                                            }

                                        } catch (Exception e) {
                                        }


                                        try {

                                            // The reply must carry an integer ShResult and a
                                            // string Message. If either is missing, getInt or
                                            // getString throws and the catch below only closes the
                                            // dialog.
                                            JSONObject responseObj = new JSONObject(response);
                                            int ShResult = responseObj.getInt("ShResult");

                                            String Message = responseObj.getString("Message");

                                            // The integer ShResult picks one of four outcomes: a
                                            // data list is parsed; a missing passenger or invalid
                                            // login shows a logout popup; an expired version shows
                                            // an update popup; and any other code shows Message in
                                            // a one-button dialog.
                                            if (ShResult == StaticClass.SUCCESS_WITH_DATA) {

                                                GsonBuilder gsonBuilder = new GsonBuilder();
                                                //Create a Gson object
                                                Gson gson = gsonBuilder.create();
                                                //This is how you convert a String json to an Object
                                                TripDetailsRsponse model = new TripDetailsRsponse();
                                                if (response != null) {
                                                    // The whole reply is mapped onto TripDetailsRsponse,
                                                    // so its fields must match the JSON names Gson maps
                                                    // them from.
                                                    model = gson.fromJson(response, TripDetailsRsponse.class);

                                                    if (model != null) {
                                                        // A reply with an empty or missing data list leaves
                                                        // the earlier contents of the shared list in place,
                                                        // so the trips from a previous fetch stay bound.
                                                        if (model.getData() != null && model.getData().size() > 0) {
                                                            StaticVerClass.lstTripList = model.getData();
                                                        }




                                                        // The server time is stored before the clock check.
                                                        // If the device clock is more than 30 minutes off,
                                                        // the popup is shown and the method returns before
                                                        // the list is bound.
                                                        if (model.getServerTime() != null) {
                                                            StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.ServerTime, model.getServerTime());
                                                            boolean retuenTimeFlag = chechServerTimeCurrentTimeDiff(model.getServerTime());

                                                            if (retuenTimeFlag) {

                                                                return;
                                                            }
                                                        }

                                                        try {
                                                            if (StaticVerClass.lstTripList.size() > 0) {
                                                                TripListBind();
                                                            }
                                                        } catch (Exception ex) {
                                                        }

                                                    }
                                                }

                                            } else if (ShResult == StaticClass.PASSENGER_NOT_EXIST || ShResult == StaticClass.INVALID_LOGIN) {
                                                try {
                                                    // Passes the activity reference so the logout popup
                                                    // is tied to this screen.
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
                                                // Any ShResult code not handled above ends up in a
                                                // plain message dialog with only an OK button.
                                                AlertDialogBox(Message);
                                            }


                                        } catch (Exception ex) {
                                            // A reply that fails to parse only closes the dialog;
                                            // the user sees no message and the list stays as it
                                            // was.
                                            try {
                                                if (customProgressDialog.isShowing()) {
                                                    customProgressDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or timeout error is only logged and closes the dialog;
                                // the screen shows no error.
                                StaticClass.LogPrint("OTP_PAGE", "Error: " + error.getMessage());
                                try {
                                    if (customProgressDialog.isShowing()) {
                                        customProgressDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    StaticClass.FirebaseException(ex, TAG);
                                }

                            }
                        }) {

                        };


                        // Volley's DefaultRetryPolicy takes its timeout in milliseconds. With the
                        // library's default of one retry and a backoff multiplier of 1, a request
                        // can be sent twice, and each attempt waits up to APITimeOut.
                        int socketTimeout = StaticClass.APITimeOut;
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        strReq.setRetryPolicy(policy);

                        queue.add(strReq);


                } catch (Exception e) {
                    StaticClass.FirebaseException(e, TAG);
                }
            }

        } catch (Exception e) {

        }
    }




    /**
     * Delegates straight to the default back handling, which finishes this activity.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    /**
     * The receivers are registered before the request is queued, so broadcasts arriving while the
     * history loads are still handled. A failure in one step does not stop the other.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            RegisterLocalBroadcast();
        } catch (Exception ex) {
        }


        try {
            TripReportsAPICall();
        }catch (Exception ex){
        }


    }


    /**
     * Mirrors RegisterLocalBroadcast in the same order under one try. If an unregister throws, for
     * example because registration failed earlier, the receivers after it stay registered. Task
     * broadcasts sent while the screen is paused are not received.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            unregisterReceiver(gpsReceiver);

            ///Network Check
            unregisterReceiver(mNetworkDetectReceiver);


        } catch (Exception ex) {
        }


    }




    /**
     * The first try only proves that the DATA text parses as JSON; the second parses it again and
     * does the work. ShResult is compared as a string against the StaticVerClass constants here,
     * whereas the trip-history reply compares it as an int against the StaticClass constants.
     */
    private void ParseCurrentApiResponse(String response, String trip_status) {
        try {

            StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);

            JSONObject jsonResults = new JSONObject(response);

            // A parsed JSONObject is never null, and even "{}" prints as two characters, so an
            // empty object passes this check. Its missing ShResult then throws in the next block,
            // whose catch calls CurrentActivityCall with an empty status.
            if (jsonResults == null || jsonResults.toString().length() <= 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }


        try {

            JSONObject jsonResults = new JSONObject(response);
            StaticClass.LogPrint("url Navi", "GetDriverAndDutyCurrentStatus " + jsonResults);

            // The success branch is empty on purpose, so control falls through to the processing
            // below; every other code returns after its popup, or returns silently.
            if (jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.SUCCESS_WITH_DATA)) {

            } else if (jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.PASSENGER_NOT_EXIST) || jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.INVALID_LOGIN)) {

                try {
                    StaticClass.LogoutPopUpAlertMessage(appCompatActivity, jsonResults.getString("Message"));
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
                return;

            } else {

                if (jsonResults.getString("ShResult").equalsIgnoreCase(StaticVerClass.VER_EXPIRED)) {
                    StaticClass.UpdateAppPopup_AlertBox(context);
                }

                return;
            }


            try {
                // The same ServerTime name is used as the JSON key and as the preference key. A
                // missing key throws inside this try, and the stored value is left unchanged.
                if (!jsonResults.getString(StaticClass.ServerTime).equalsIgnoreCase("")) {
                    StaticClass.storeSharedPref(context, StaticClass.ServerTime, jsonResults.getString(StaticClass.ServerTime));
                }
            } catch (Exception ex) {
            }


            try {
                // Rereads the GPS state at parse time into Global.isGpsisOn, separately from the
                // receiver's StaticVerClass flag.
                final LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    StaticClass.LogPrint("About_GPS", "GPS is ON");
                    Global.isGpsisOn = true;

                } else {
                    Global.isGpsisOn = false;
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }


            // getJSONObject throws when Data is missing or is not an object, so a reply without
            // Data goes to the outer catch and its CurrentActivityCall, not to this return.
            if (jsonResults.getJSONObject("Data") == null) {
                return;
            }


            GsonBuilder gsonBuilder = new GsonBuilder();
            //Create a Gson object
            Gson gson = gsonBuilder.create();

            //This is how you convert a String json to an Object

            DutyStatusResponseModel model = new DutyStatusResponseModel();
            if (jsonResults != null) {
                // Gson maps the full reply onto DutyStatusResponseModel, and the Data section
                // becomes datumObj below.
                model = gson.fromJson(jsonResults.toString(), DutyStatusResponseModel.class);
            } else {

                return;
            }


            if (model == null) {
                return;
            }


            List<DutyStatusResponseModel.Data.LstPas> lstPaslist = new ArrayList<>();

            DutyStatusResponseModel.Data datumObj = model.getData();


            if (datumObj == null) return;


            // An empty passenger list keeps the new empty ArrayList. A null list makes isEmpty
            // throw, which sends control to the outer catch.
            if (!datumObj.getLstPass().isEmpty()) {
                lstPaslist = datumObj.getLstPass();
            }


            Boolean checkFlag = false;

            // checkFlag becomes true when this duty slip already sits in the pending sync queue
            // with a Stop_duty entry. In that case the passenger copy and the routing at the end
            // are skipped.
            if (datumObj.getIdDutySlip() != null && !datumObj.getIdDutySlip().equalsIgnoreCase("")) {
                String checkID_duty_Slip = datumObj.getIdDutySlip();

                try {
                    if (checkID_duty_Slip != null && !checkID_duty_Slip.equalsIgnoreCase("") && !checkID_duty_Slip.equalsIgnoreCase("0")) {
                        checkFlag = checID_duty_slip_avaible_inSyncService(checkID_duty_Slip);
                    }
                } catch (Exception ex) {
                }
            }


            // A slip id of "0" or "" is not stored, so the previous Id_Duty_Slip value stays.
            if (datumObj.getIdDutySlip() != null && !datumObj.getIdDutySlip().equalsIgnoreCase("") && !datumObj.getIdDutySlip().equalsIgnoreCase("0")) {
                StaticClass.storeSharedPref(context, StaticClass.Id_Duty_Slip, datumObj.getIdDutySlip() + "");
            }

            // Payment_Allowed is stored as StaticClass.TRUE only when the reply's value equals it
            // ignoring case; null, "", "0" or any other text all store "". The inner null check
            // repeats the outer one, so its else branch never runs.
            if(datumObj.getPayment_allowed()!=null){
                if (datumObj.getPayment_allowed() != null) {
                    if (!datumObj.getPayment_allowed().equalsIgnoreCase("") && !datumObj.getPayment_allowed().equalsIgnoreCase("0")) {
                        if (datumObj.getPayment_allowed().equalsIgnoreCase(StaticClass.TRUE)) {
                            StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, StaticClass.TRUE);
                        } else {
                            StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                        }
                    } else {
                        StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                    }
                } else {
                    StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
                }

            }
            else{
                StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, "");
            }

            // These flags are stored as text, and CurrentActivityCall compares the stored text
            // with "1" to choose the next screen.
            if (datumObj.getIsDutyAccepted() != null) {
                StaticClass.storeSharedPref(context, StaticClass.IsDutyAccepted, datumObj.getIsDutyAccepted() + "");
            }


            if (datumObj.getIsDutyStarted() != null) {
                StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, datumObj.getIsDutyStarted() + "");
            }


            // A token in the reply replaces the stored one, so the next trip-history request sends
            // the new value.
            if (datumObj.getToken() != null) {
                StaticClass.storeSharedPref(context, StaticClass.Token, datumObj.getToken() + "");
            }
            if (datumObj.getIsVehicleMapped() != null) {
                // The vehicle is treated as mapped only when the value is exactly 1. For any other
                // value, "false" is stored and the page is left only when OfflineFlag is 0.
                if (datumObj.getIsVehicleMapped() == 1) {

                    StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "true");
                } else {
                    if (datumObj.getOfflineFlag() != null && datumObj.getOfflineFlag() == 0) {
                        StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "false");

                        // This navigation writes IsVehicleMapped as "" right after "false" was
                        // stored. The stored value is therefore "", and the vehicle branch of
                        // CurrentActivityCall, which matches "false", does not fire afterwards.
                        GotoVehicleGoOnlinePage();
                    }

                }
            }

            if (datumObj.getOfflineFlag() != null) {
                StaticClass.storeSharedPref(context, StaticClass.OfflineFlag, datumObj.getOfflineFlag() + "");

                // OfflineFlag 1 leaves for the vehicle page. The call above needs OfflineFlag 0,
                // so the two navigations never both run. Parsing continues after either one,
                // because finish() does not end this method. OfflineFlag 0 marks the driver online
                // only when the call above did not take them offline to the vehicle page.
                if (datumObj.getOfflineFlag() == 1) {

                    StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");

                    GotoVehicleGoOnlinePage();

                } else {
                    if (datumObj.getOfflineFlag() == 0 && (datumObj.getIsVehicleMapped() == null || datumObj.getIsVehicleMapped() == 1)) {

                        StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "true");

                    }
                }
            }

            // LastDuty and OnlyHomeDuty are written only when present; absent fields keep their
            // earlier stored values.
            if (datumObj.getLastDuty() != null) {
                StaticClass.storeSharedPref(context, StaticClass.LastDuty, datumObj.getLastDuty() + "");
            }
            if (datumObj.getOnlyHomeDuty() != null) {
                StaticClass.storeSharedPref(context, StaticClass.OnlyHomeDuty, datumObj.getOnlyHomeDuty() + "");
            }


            // A slip id of "0" passes this check, because only empty and null are excluded here.
            // For "0", checkFlag stays false and Id_Duty_Slip is not written, yet the passenger
            // copy and routing below still run.
            if (datumObj.getIdDutySlip() != null && !datumObj.getIdDutySlip().equalsIgnoreCase("") && !checkFlag) {


                // lstPaslist cannot be null at this point, since it starts as a new list and is
                // only replaced by a non-empty one.
                if (lstPaslist != null) {
                    // The loop runs once per passenger, but every field, payment mode included,
                    // reads index 0. Those writes repeat the same values.
                    for (int i = 0; i < lstPaslist.size(); i++) {
                        if (lstPaslist.size() > 0) {
                            // Each field is stored only when non-empty, so a blank field keeps the
                            // value from an earlier duty. A null field makes isEmpty throw, and
                            // the outer catch ends parsing at that point. Only the payment mode is
                            // checked for null instead.
                            if (!lstPaslist.get(0).getPassengerName().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.PassengerName, lstPaslist.get(0).getPassengerName() + "");

                            }

                            if (!lstPaslist.get(0).getStartAddress().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.StartAddress, lstPaslist.get(0).getStartAddress() + "");
                            }

                            if (!lstPaslist.get(0).getStartLocation().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.StartLocation, lstPaslist.get(0).getStartLocation() + "");
                            }
                            if (!lstPaslist.get(0).getIdBookConfirm().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.Id_Book_Confirm, lstPaslist.get(0).getIdBookConfirm() + "");
                            }
                            if (!lstPaslist.get(0).getOTP().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.OTP, lstPaslist.get(0).getOTP() + "");
                            }
                            if (!lstPaslist.get(0).getEndLocation().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.End_Location, lstPaslist.get(0).getEndLocation() + "");
                            }
                            if (!lstPaslist.get(0).getEndAddress().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.End_Address, lstPaslist.get(0).getEndAddress() + "");
                            }
                            if (!lstPaslist.get(0).getDistance().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.Distance, lstPaslist.get(0).getDistance() + "");
                            }
                            if (!lstPaslist.get(0).getPlannedBillAmount().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.Planned_Bill_Amount, lstPaslist.get(0).getPlannedBillAmount() + "");
                            }

                            if (!lstPaslist.get(0).getTripDuration().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.Trip_Duration, lstPaslist.get(0).getTripDuration() + "");
                            }


                            if (!lstPaslist.get(0).getMobile().isEmpty()) {
                                StaticClass.storeSharedPref(context, StaticClass.Mobile, lstPaslist.get(0).getMobile() + "");
                            }


                            if (lstPaslist.get(0).getMode_of_payment() != null) {
                                StaticClass.storeSharedPref(context, StaticClass.Mode_Of_Payment, lstPaslist.get(0).getMode_of_payment() + "");
                            }


                        }
                    }

                }


                // Only an Accept_trip status is passed on, which lets CurrentActivityCall open the
                // duty screen with sound for an accepted duty; any other status, or an empty one,
                // passes "".
                if (trip_status.equalsIgnoreCase(StaticClass.Accept_trip)) {
                    StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);
                    CurrentActivityCall(StaticClass.Accept_trip);
                } else {
                    StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);
                    CurrentActivityCall("");
                }


                StaticClass.LogPrint("url", "L2 Pass ");


            }


        } catch (Exception exs) {

            // Any failure in the parsing above, such as a missing ShResult, a missing Data, a null
            // passenger field or a null trip status, still calls CurrentActivityCall with an empty
            // status. The driver is then routed by whatever flags were stored before the failure.
            try {

                StaticClass.FirebaseException(exs, TAG);

                StaticClass.LogPrint("exs", exs.getMessage() + "");


                CurrentActivityCall("");

                StaticClass.LogPrint("url", "L4 Ex" + exs.getMessage());

            } catch (Exception ex) {
            }

        }

    }


    /**
     * Returns true when any queued sync item has the same duty slip id, compared ignoring case,
     * and a URL_Status of Stop_duty. An empty or missing queue, no match, or any exception gives
     * false. readPref_Array is read up to four times before the loop.
     */
    private boolean checID_duty_slip_avaible_inSyncService(String checkID_duty_slip) {

        try {

            if (StaticClass.readPref_Array(context) != null && StaticClass.readPref_Array(context).size() > 0 && StaticClass.readPref_Array(context).size() != 0) {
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
     * The branches are checked in a fixed order: a started duty, then an accepted duty, then an
     * unmapped vehicle; if none applies, nothing happens. For example, with IsDutyStarted "1" and
     * IsDutyAccepted "1", the started branch wins and sound stays off even for Accept_trip. This
     * screen is not finished here, and a null stored flag throws and is only logged.
     */
    private void CurrentActivityCall(String trip_status) {
        try {

            StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);

            if (StaticClass.readSharedPref(context, StaticClass.IsDutyStarted).equalsIgnoreCase("1")) {
                Intent intent = new Intent(TripListActivity.this, DutyPerformActivity.class);
                StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);

                intent.putExtra("Sound_ON", "Sound_false");
                intent.putExtra("Trip_Status_duty", "");

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (StaticClass.readSharedPref(context, StaticClass.IsDutyAccepted).equalsIgnoreCase("1")) {
                Intent intent = new Intent(TripListActivity.this, DutyPerformActivity.class);
                StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);

                // Sound is requested only when this duty is accepted but not started and the
                // caller passed Accept_trip.
                if(trip_status.equalsIgnoreCase(StaticClass.Accept_trip)){
                    intent.putExtra("Sound_ON", "Sound_true");
                    intent.putExtra("Trip_Status_duty", StaticClass.Accept_trip);
                }else{
                    intent.putExtra("Sound_ON", "Sound_false");
                    intent.putExtra("Trip_Status_duty", "");
                }



                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (StaticClass.readSharedPref(context, StaticClass.IsVehicleMapped).equalsIgnoreCase("false")) {
                Intent intent = new Intent(TripListActivity.this, VehicleGoOnlineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } catch (Exception e) {


            StaticClass.LogPrint("url ", "CurrentActivityCall Ex " + e.getMessage());

        }
    }


    /**
     * Shows a message in the custom alert layout. The dialog cannot be cancelled and its cancel
     * button is hidden, so OK is the only way to close it.
     */
    void AlertDialogBox(String messages) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout);
            dialog.setCancelable(false);
            // The width is set through the window after setContentView, so the dialog fills the
            // screen width and fits its content in height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);

            TextView alertText = dialog.findViewById(R.id.alertText);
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
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }


    }


    /**
     * Stops the service, blanks the vehicle keys, sets LoginStatusCheck to "true" and turns the
     * GPS online flag off, then opens VehicleGoOnlineActivity with CLEAR_TOP and finishes this
     * screen. Because Vehicle becomes "", trip-history requests stop until a vehicle is stored
     * again.
     */
    private void GotoVehicleGoOnlinePage() {

        try {


            StaticClass.LogPrint("url TripListActivity", "GotoVehicleGoOnlinePage myServiceStop(context);");


            StaticClass.myServiceStop(context);

            StaticClass.LogPrint("url TripListActivity", "GotoVehicleGoOnlinePage myServiceStop(context);");


            StaticClass.storeSharedPref(context, StaticClass.Vehicle, "");
            StaticClass.storeSharedPref(context, StaticClass.IDVehicle, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Veh_Type, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Device, "");
            StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, "true");

            StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "");
            StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");



            Intent intent = new Intent(TripListActivity.this, VehicleGoOnlineActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();


        } catch (Exception ex) {
        }
    }





    /**
     * Returns true, after showing the wrong-time popup, when the server time and the device clock
     * differ by more than 30 minutes in either direction. Otherwise, or if any conversion or parse
     * throws, it returns false and the caller binds the list.
     */
    private boolean chechServerTimeCurrentTimeDiff(String serverTime) {

        boolean flagTimeReturn = false;
        try {
            // The server text is converted between the two patterns given, and the result is then
            // parsed with ddMMyy HHmmss. Both times are read in the device's default time zone, so
            // only clock drift shows up in the comparison.
            String serverDateTime = StaticClass.formattedDateFromString("yyyy-MM-dd HH:mm:ss", "ddMMyy HHmmss", serverTime);


            String datePattern = "ddMMyy HHmmss";


            DateFormat serverDateFormat = new SimpleDateFormat(datePattern);
            Date ServerDate = serverDateFormat.parse(serverDateTime);
            System.out.println(ServerDate);


            Log.d("Test XYZ ", " ServerDate " + ServerDate);


            SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);

            Calendar c = Calendar.getInstance();

            // Both offsets are zero, so c stays at the current device time.
            int hours = 0;
            int minutes = 0;
            // manipulate date
            c.add(Calendar.HOUR, hours);
            c.add(Calendar.MINUTE, minutes);

            StaticClass.LogPrint("Test XYZ ", "Current DateTime " + c.getTime());
            StaticClass.LogPrint("Test XYZ TimeDiffrence ", "" + dateFormat.format(c.getTime()));


            long serverMilliSec = ServerDate.getTime();
            long currentMilliSec = c.getTimeInMillis();

            StaticClass.LogPrint("Test XYZ ", "Diff " + serverMilliSec + " " + currentMilliSec);

            // Both differences hold the same absolute value; only difference is compared below.
            long difference = Math.abs(serverMilliSec - currentMilliSec);
            long Secdifference = Math.abs(currentMilliSec - serverMilliSec);

            // 30 minutes is 1,800,000 ms. For example, a server time of 10:00 against a device
            // time of 10:45 gives 2,700,000 ms, which is over the limit, so the popup shows and
            // the method returns true.
            long miliseconds = DateUtils.MINUTE_IN_MILLIS * 30;

            StaticClass.LogPrint("Test XYZ ", "Calculate Diff " + difference + " Secdifference " + Secdifference);



            if (difference > miliseconds){
                StaticClass.LogPrint("Test XYZ ", "difference > miliseconds ");


                StaticClass.Time_wrong_PopUpAlertMessage(context);

                flagTimeReturn= true;

            }


        } catch (Exception ex) {
        }

        return flagTimeReturn;
    }

    /**
     * Lowers the flag raised in onCreate once this activity instance is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            StaticClass.isApplicationAon=false;
        }catch (Exception ex){
        }
    }


}

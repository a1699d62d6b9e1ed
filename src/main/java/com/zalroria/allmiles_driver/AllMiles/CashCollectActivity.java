/*
 * Shows the trip-end summary a driver sees before closing a duty, and reports the payment result
 * and passenger rating when the collect button is tapped. onCreate fills passenger name,
 * addresses, finish time, distance and fare from shared preferences. The tap reads the rating bar
 * and the stored payment mode and passes them to CashCollectAPICall. That method builds one
 * query-string URL and posts it with Volley when online; offline, it appends the URL to the
 * persisted sync list and closes the trip locally. Three receivers, registered in onResume and
 * unregistered in onPause, react to a local logout task, GPS provider changes and connectivity
 * changes.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.MyService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CashCollectActivity extends AppCompatActivity {
    Context context;
    public static String TAG = "CashCollectActivity";
    /**
     * Filled in onCreate from shared preferences. Each view is first blanked, so a preference that
     * is empty or "0" leaves its view empty rather than showing stale text.
     */
    TextView passengerNameCash, firstLocCash, lastLocCash, estPriceTripCash, tripfinishTimeCash, estDistanceTripCash, testDriverAppNameCash, amountMessageTripCash, versionNoCash;
    RatingBar rateBarUserFeedbackCash;
    Button btnCashCollect;
    /**
     * Static reference to the most recently created instance of this screen. The logout popups in
     * LogoutMethodCall and in both response handlers use it as their host activity.
     */
    private static AppCompatActivity appCompatActivity;
    /**
     * All three start hidden in onCreate. paymentVisible is shown only when Payment_Allowed is
     * "TRUE", and only PaymentViewData reveals CashPaymentLayout or OnlinePaymentLayout.
     */
    LinearLayout CashPaymentLayout, OnlinePaymentLayout, paymentVisible;

    private ConstraintLayout cashCollectLayout;
    /**
     * Built once in onCreate as an indefinite red bar. checkInternetConnection then shows or
     * dismisses the same instance rather than creating new ones.
     */
    private Snackbar internet_sncakBar;
    /**
     * Created in onCreate but registered only in RegisterLocalBroadcast from onResume, so logout
     * tasks are handled only while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_collect);

        try {
            // The same flag is set true again in onRestart and onResume, and set false only in
            // onDestroy.
            StaticClass.isApplicationAon = true;
        } catch (Exception e) {
        }
        try {

            // Must be assigned before any readSharedPref call below, because every preference read
            // and every request in this class passes this field as its context.
            context = this;
            appCompatActivity = this;
            cashCollectLayout =  findViewById(R.id.cashCollectLayout);

            try {
                // If the layout lookup fails, make throws and the snackbar stays null.
                // checkInternetConnection would then fail inside its own try and show nothing.
                internet_sncakBar = Snackbar.make(cashCollectLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                View snackBarView = internet_sncakBar.getView();
                snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            } catch (Exception e) {
            }
            versionNoCash = (TextView) findViewById(R.id.versionNoCash);
            tripfinishTimeCash = (TextView) findViewById(R.id.tripfinishTimeCash);
            passengerNameCash = (TextView) findViewById(R.id.passengerNameCash);
            firstLocCash = (TextView) findViewById(R.id.firstLocCash);
            lastLocCash = (TextView) findViewById(R.id.lastLocCash);
            estPriceTripCash = (TextView) findViewById(R.id.estPriceTripCash);
            estDistanceTripCash = (TextView) findViewById(R.id.estDistanceTripCash);

            CashPaymentLayout = (LinearLayout) findViewById(R.id.CashPaymentLayout);
            OnlinePaymentLayout = (LinearLayout) findViewById(R.id.OnlinePaymentLayout);
            paymentVisible = (LinearLayout) findViewById(R.id.paymentVisible);

            amountMessageTripCash = (TextView) findViewById(R.id.amountMessageTripCash);
            testDriverAppNameCash = (TextView) findViewById(R.id.testDriverAppNameCash);

            btnCashCollect = (Button) findViewById(R.id.btnCashCollect);
            rateBarUserFeedbackCash = (RatingBar) findViewById(R.id.rateBarUserFeedbackCash);

            // Views are cleared before the preference checks. Each branch below that finds an
            // empty or "0" value relies on this blank default or sets "" again.
            tripfinishTimeCash.setText("");
            firstLocCash.setText("");
            lastLocCash.setText("");
            estDistanceTripCash.setText("");
            estPriceTripCash.setText("");
            passengerNameCash.setText("");
            versionNoCash.setText("");

            CashPaymentLayout.setVisibility(View.GONE);
            OnlinePaymentLayout.setVisibility(View.GONE);
            paymentVisible.setVisibility(View.GONE);

            try {
                // A default of five stars means a tap on collect without touching the bar sends
                // pass_feedback=5.0.
                rateBarUserFeedbackCash.setRating((float) 5.00);
            } catch (Exception ex) {
            }


            try {
                // Check GPS is enabled, otherwise open the location settings
                LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                // This only ever sets Global.isGpsisOn to true. When GPS is off, the flag is left
                // unchanged here and the location settings screen is opened.
                boolean available = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (available) {
                    Global.isGpsisOn = true;
                } else {
                    try {
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings screen is started from the application's base context
                        // rather than an activity context, which Android only allows with
                        // FLAG_ACTIVITY_NEW_TASK.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().getBaseContext().startActivity(myIntent);
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

            try {
                // The location service is started only when StaticClass reports it is not already
                // running, so recreating this screen does not start it twice.
                if (!StaticClass.isMyServiceRunning(MyService.class, getApplicationContext())) {

                    StaticClass.LogPrint("Location_Services ", "Started");
                    StaticClass.myServiceStart(this);
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

            try {
                // Unlike the location service, the sync service start is called on every onCreate
                // without a running check.
                StaticClass.SyncServiceStart(this);
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

            try {
                // The app-name banner is shown only when the build type matches StaticClass.Test,
                // ignoring case; any other build type hides it.
                if (Configuration.app_Build_Type.equalsIgnoreCase(StaticClass.Test)) {
                    testDriverAppNameCash.setText(Configuration.app_name);
                    testDriverAppNameCash.setVisibility(View.VISIBLE);
                } else {
                    testDriverAppNameCash.setText("");
                    testDriverAppNameCash.setVisibility(View.GONE);

                }
            } catch (Exception e) {

            }

            try {
                // "Ex" is what the version label shows if the package info lookup throws.
                String versionName = "Ex";
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
                versionNoCash.setText(versionName);
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);

            }

            // Throughout this screen, an empty string or "0" in a preference means not set. For
            // example, a stored PassengerName of "0" leaves the name view blank instead of
            // printing 0.
            if (!StaticClass.readSharedPref(context, StaticClass.PassengerName).equalsIgnoreCase("")
                    && (!StaticClass.readSharedPref(context, StaticClass.PassengerName).equalsIgnoreCase("0"))) {
                passengerNameCash.setText("" + StaticClass.readSharedPref(context, StaticClass.PassengerName));
            } else {
                passengerNameCash.setText("");
            }


            if ((!StaticClass.readSharedPref(context, StaticClass.StartAddress).equalsIgnoreCase(""))
                    && (!StaticClass.readSharedPref(context, StaticClass.StartAddress).equalsIgnoreCase("0"))) {
                firstLocCash.setText("" + StaticClass.readSharedPref(context, StaticClass.StartAddress));


            } else {
                firstLocCash.setText("");

            }

            if ((!StaticClass.readSharedPref(context, StaticClass.End_Address).equalsIgnoreCase(""))
                    && (!StaticClass.readSharedPref(context, StaticClass.End_Address).equalsIgnoreCase("0"))) {
                lastLocCash.setText("" + StaticClass.readSharedPref(context, StaticClass.End_Address));


            } else {
                lastLocCash.setText("");
            }

            try {
                String timeConvert = "";

                // The stored server time is parsed with pattern yyyy-MM-dd HH:mm:ss and
                // re-formatted as weekday, day, month, year, hour and minute, with an "Online : "
                // prefix. If parsing throws, timeConvert stays "" and the view is set to an empty
                // string.
                if (!StaticClass.readSharedPref(context, StaticClass.ServerTime).equalsIgnoreCase("")
                        && (!StaticClass.readSharedPref(context, StaticClass.ServerTime).equalsIgnoreCase("0"))) {

                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date newDate;
                        String dateYear = "";

                        try {
                            newDate = simpleDateFormat.parse(StaticClass.readSharedPref(context, StaticClass.ServerTime));
                            simpleDateFormat = new SimpleDateFormat("E dd MMM yyyy HH:mm");
                            timeConvert = simpleDateFormat.format(newDate);
                            StaticClass.LogPrint("XYZ", "dateYear -" + dateYear);

                            timeConvert = "Online : " + timeConvert;
                        } catch (ParseException e) {
                            StaticClass.FirebaseException(e, TAG);

                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }


                    tripfinishTimeCash.setText("" + timeConvert);
                } else {
                    tripfinishTimeCash.setText("");
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }


            try {
                if ((!StaticClass.readSharedPref(context, StaticClass.Distance).equalsIgnoreCase(""))
                        && (!StaticClass.readSharedPref(context, StaticClass.Distance).equalsIgnoreCase("0"))) {

                    // Distance is stored in meters, shown as kilometers
                    int meters = Integer.parseInt(StaticClass.readSharedPref(context, StaticClass.Distance));
                    // Worked through the code: 12345 meters gives km 12 and met 345, shown as
                    // "12.345 Km". 850 meters gives km 0 and met 850, shown as "0.850 Km".
                    int km = 0, met = 0;
                    if (meters >= 1000) {
                        km = meters / 1000;
                    }
                    met = meters % 1000;

                    // %03d zero-pads the remainder so the decimal part always has three digits; 5
                    // meters shows as "0.005 Km". A non-numeric value makes parseInt throw, and
                    // the view keeps its empty text.
                    String kilo = String.valueOf(km) + "." + String.format("%03d", met);
                    estDistanceTripCash.setText("" + kilo + " Km");
                } else {
                    estDistanceTripCash.setText("");
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

            // If Payment_Allowed is missing, empty or "0", neither branch runs and paymentVisible
            // keeps the GONE state set earlier. The net effect is that payment details appear only
            // for "TRUE", in any letter case.
            if (StaticClass.readSharedPref(context, StaticClass.Payment_Allowed) != null
                    && !StaticClass.readSharedPref(context, StaticClass.Payment_Allowed).equalsIgnoreCase("")
                    && !StaticClass.readSharedPref(context, StaticClass.Payment_Allowed).equalsIgnoreCase("0")) {
                // Hide the payment info boxes unless payment display is allowed
                if (StaticClass.readSharedPref(context, StaticClass.Payment_Allowed).equalsIgnoreCase("TRUE")) {
                    paymentVisible.setVisibility(View.VISIBLE);

                    // Runs only after paymentVisible is shown, so the inner layout PaymentViewData
                    // reveals is actually visible.
                    PaymentViewData();
                } else {
                    paymentVisible.setVisibility(View.GONE);

                }
            }


            try {
                rateBarUserFeedbackCash.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, float rating,
                                                boolean fromUser) {

                        // getRating returns a float, so zero becomes "0.0". The setRating(1) call
                        // below fires this listener again with "1.0", which matches an empty
                        // branch, so the raise happens once and does not loop.
                        String ratingUser = String.valueOf(rateBarUserFeedbackCash.getRating());

                        // A rating of zero is raised to one star
                        if (ratingUser.equalsIgnoreCase("0") || ratingUser.equalsIgnoreCase("0.0")) {
                            rateBarUserFeedbackCash.setRating((float) 1.00);
                        } else if (ratingUser.equalsIgnoreCase("1.0")) {
                        } else if (ratingUser.equalsIgnoreCase("2.0")) {
                        } else if (ratingUser.equalsIgnoreCase("3.0")) {
                        } else if (ratingUser.equalsIgnoreCase("4.0")) {

                        } else if (ratingUser.equalsIgnoreCase("5.0")) {

                        }

                    }

                });
            } catch (Exception ex) {
            }

            btnCashCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode stays "" unless the stored Mode_Of_Payment is exactly "1", "2" or "3".
                    // For any other value, such as "4", the request carries an empty
                    // payment_status.
                    String ratingUser = "", Mode = "";
                    try {
                        if (rateBarUserFeedbackCash != null) {
                            ratingUser = String.valueOf(rateBarUserFeedbackCash.getRating());
                        }
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }

                    if (!StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("")
                            && (!StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("0"))) {
                        if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("1")) {
                            Mode = "1";
                        } else if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("2")) {
                            Mode = "2";
                        } else if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("3")) {
                            Mode = "3";
                        }
                    }

                    // Every tap calls the request method again. There is no guard here against a
                    // second tap while a request is in flight, apart from the progress dialog
                    // shown inside.
                    CashCollectAPICall(ratingUser, Mode);

                }

            });


            try {
                // Only the LOC_BRODCAST action with a non-null TASK extra is acted on. The DATA
                // extra is read only to log it, and the only task handled is DRV006, which opens
                // the logout popup.
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {


                        if (intent.getAction().equalsIgnoreCase("LOC_BRODCAST")) {

                            // The null check keeps the switch below from receiving a null string,
                            // which would throw.
                            if (intent.getStringExtra("TASK") != null) {
                                String TASK = "";
                                TASK = intent.getStringExtra("TASK");
                                StaticClass.LogPrint("url ", TAG + " TASK " + TASK);

                                String id_duty_slip = "";
                                if (intent.getStringExtra("DATA") != null) {
                                    id_duty_slip = intent.getStringExtra("DATA");
                                    StaticClass.LogPrint("url ", TAG + "123 DATA id_duty_slip " + id_duty_slip);
                                }
                                switch (TASK) {

                                    case "DRV006":
                                        LogoutMethodCall();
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
            StaticClass.FirebaseException(ex, TAG);
        }


    }

    /**
     * Shows the logout popup with the configured logout message on the static activity reference.
     * Any exception from the popup is caught and discarded.
     */
    private void LogoutMethodCall() {
        try {

            String MessageLogout = Configuration.LogoutNotiMessage;

            // Show Alert
            StaticClass.LogoutPopUpAlertMessage(appCompatActivity, MessageLogout);
        } catch (Exception ex) {

        }
    }

    /**
     * Checks connectivity before anything else: with no connection it shows an OK alert and does
     * nothing more, so no sync entry is stored. Online, it applies the same preference gate, URL,
     * progress dialog and result handling as CashCollectAPICall. Its error listener only dismisses
     * the dialog, with no message to the driver.
     */
    private void CashCollectAPICall_old(String ratingUser, String Mode) {


        String url = "";

        ConnectionDetector cd = new ConnectionDetector(context);
        if (!cd.hasConnection()) {

            new AlertDialog.Builder(context)
                    .setMessage("Please Check Internet Connection.")
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        } else {
            try {
                // All six values must be non-null, non-empty and not "0". If any one fails, the
                // method ends silently, with no request, no dialog and no message.
                if (StaticClass.readSharedPref(context, StaticClass.Token) != null
                        && (StaticClass.readSharedPref(context, StaticClass.Token).length() > 0)
                        && (!StaticClass.readSharedPref(context, StaticClass.Token).equalsIgnoreCase("0"))

                        && StaticClass.readSharedPref(context, StaticClass.IDBranch) != null
                        && (StaticClass.readSharedPref(context, StaticClass.IDBranch).length() > 0)
                        && (!StaticClass.readSharedPref(context, StaticClass.IDBranch).equalsIgnoreCase("0"))
                        && StaticClass.readSharedPref(context, StaticClass.IDDriver) != null
                        && (StaticClass.readSharedPref(context, StaticClass.IDDriver).length() > 0)
                        && (!StaticClass.readSharedPref(context, StaticClass.IDDriver).equalsIgnoreCase("0"))

                        && StaticClass.readSharedPref(context, StaticClass.Vehicle) != null
                        && (StaticClass.readSharedPref(context, StaticClass.Vehicle).length() > 0)
                        && (!StaticClass.readSharedPref(context, StaticClass.Vehicle).equalsIgnoreCase("0"))
                        && StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip) != null
                        && (StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).length() > 0)
                        && (!StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).equalsIgnoreCase("0"))
                        && StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm) != null
                        && (StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm).length() > 0)
                        && (!StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm).equalsIgnoreCase("0"))) {
                    try {

                        // Every parameter is taken from shared preferences at the time of the tap,
                        // except the IMEI and action_time. action_time comes from
                        // StaticClass.returnActionTime, so it records when the URL was built.
                        url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.PaymentCollectionStatus
                                + "?imei=" + StaticClass.GetIMEIFromStatic(context) + "&token="
                                + StaticClass.readSharedPref(context, StaticClass.Token) + "&id_branch="
                                + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&id_driver="
                                + StaticClass.readSharedPref(context, StaticClass.IDDriver) + "&veh_no="
                                + StaticClass.readSharedPref(context, StaticClass.Vehicle) + "&id_duty_slip="
                                + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip) + "&id_booking="
                                + StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm) + "&payment_status="
                                + Mode + "&pass_feedback="
                                + ratingUser + "&action_time="
                                + StaticClass.returnActionTime();

                        // Only spaces are encoded. For example, a vehicle value "AB 12" is sent as
                        // "AB%2012"; no other characters are escaped.
                        url = url.replaceAll(" ", "%20");

                        StaticClass.LogPrint("Url", " PaymentCollectionStatus :- " + API_Parameter_Model.API_Name.PaymentCollectionStatus);

                        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
                        if (!customProgressDialog.isShowing()) {
                            customProgressDialog.show();
                        }

                        RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                        JsonObjectRequest request = new JsonObjectRequest
                                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonResults) {

                                        StaticClass.LogPrint("Url", " PaymentCollectionStatus Response :- " + jsonResults);

                                        // Set on every response before the result code is
                                        // examined, including failure and version-expired codes.
                                        StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.IsDutyStart, "false");

                                        try {
                                            if (customProgressDialog.isShowing())
                                                customProgressDialog.dismiss();
                                        } catch (Exception ex) {
                                            StaticClass.FirebaseException(ex, TAG);
                                        }

                                        try {

                                            // getInt throws if ShResult is missing or not numeric.
                                            // That jumps to the catch below, which reports the
                                            // exception and dismisses the dialog again.
                                            int ShResult = Integer.parseInt(jsonResults.getInt("ShResult") + "");
                                            String Message = jsonResults.getString("Message");

                                            if (jsonResults.getString("ShResult") != null) {

                                                // Both success codes clear the same trip keys that
                                                // GotoCashSucessResponseProcess clears, then open
                                                // NavigationActivity and finish this screen.
                                                if (ShResult == (StaticClass.SUCCESS)
                                                        || ShResult == (StaticClass.SUCCESS_WITH_DATA)) {

                                                    try {
                                                        StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.IsDutyAccepted, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.Id_Duty_Slip, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.PassengerName, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.StartAddress, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.StartLocation, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.Id_Book_Confirm, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.OTP, "");

                                                        StaticClass.storeSharedPref(context, StaticClass.End_Location, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.End_Address, "");

                                                        StaticClass.storeSharedPref(context, StaticClass.Distance, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.Planned_Bill_Amount, "");
                                                        StaticClass.storeSharedPref(context, StaticClass.Trip_Duration, "");

                                                        StaticClass.storeSharedPref(context, StaticClass.Mobile, "");


                                                    } catch (Exception ex) {
                                                        StaticClass.FirebaseException(ex, TAG);
                                                    }

                                                    Intent intent = new Intent(context, NavigationActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else if (ShResult == (StaticClass.PASSENGER_NOT_EXIST)
                                                        || ShResult == (StaticClass.INVALID_LOGIN)) {
                                                    try {
                                                        StaticClass.LogoutPopUpAlertMessage(appCompatActivity, Message);
                                                    } catch (Exception ex) {
                                                        StaticClass.FirebaseException(ex, TAG);
                                                    }
                                                } else if (ShResult == (StaticClass.FAILED)) {

                                                    try {
                                                        Intent intent = new Intent(context, NavigationActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } catch (Exception ex) {
                                                        StaticClass.FirebaseException(ex, TAG);
                                                    }

                                                } else if (ShResult == (StaticClass.VER_EXPIRED)) {
                                                    try {
                                                        StaticClass.UpdateAppPopup_AlertBox(context);
                                                    } catch (Exception ex) {
                                                        StaticClass.FirebaseException(ex, TAG);

                                                    }
                                                } else {
                                                    Toast.makeText(context, "" + Message, Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        } catch (Exception ex) {
                                            StaticClass.FirebaseException(ex, TAG);
                                            try {
                                                if (customProgressDialog.isShowing())
                                                    customProgressDialog.dismiss();
                                            } catch (Exception e) {
                                                StaticClass.FirebaseException(e, TAG);

                                            }
                                        }}}, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                try {
                                    if (customProgressDialog.isShowing())
                                        customProgressDialog.dismiss();
                                } catch (Exception e) {
                                    StaticClass.FirebaseException(e, TAG);
                                }
                            }
                        });
                        int socketTimeout = StaticClass.APITimeOut;
                        // Arguments are the socket timeout in milliseconds, a maximum of one retry
                        // and a backoff multiplier of 1.0, so a timed-out POST is sent at most
                        // twice.
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                        request.setRetryPolicy(policy);
                        mRequestQueue.add(request);
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex, TAG);
                    }
                }

            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }
        }
    }

    /**
     * Handles the collect tap. It applies the six-value preference gate, builds the URL, then
     * chooses a path from the current connection. Offline, it stores the URL and closes the trip
     * at once. Online, it posts and branches on ShResult. Only success codes and the offline path
     * clear the trip preferences.
     */
    private void CashCollectAPICall(String ratingUser, String Mode) {

        String url = "";

        try {

            // The offline path is inside this gate too. If any of the six values is missing, empty
            // or "0", a tap neither sends nor stores anything.
            if (StaticClass.readSharedPref(context, StaticClass.Token) != null
                    && (StaticClass.readSharedPref(context, StaticClass.Token).length() > 0)
                    && (!StaticClass.readSharedPref(context, StaticClass.Token).equalsIgnoreCase("0"))

                    && StaticClass.readSharedPref(context, StaticClass.IDBranch) != null
                    && (StaticClass.readSharedPref(context, StaticClass.IDBranch).length() > 0)
                    && (!StaticClass.readSharedPref(context, StaticClass.IDBranch).equalsIgnoreCase("0"))
                    && StaticClass.readSharedPref(context, StaticClass.IDDriver) != null
                    && (StaticClass.readSharedPref(context, StaticClass.IDDriver).length() > 0)
                    && (!StaticClass.readSharedPref(context, StaticClass.IDDriver).equalsIgnoreCase("0"))

                    && StaticClass.readSharedPref(context, StaticClass.Vehicle) != null
                    && (StaticClass.readSharedPref(context, StaticClass.Vehicle).length() > 0)
                    && (!StaticClass.readSharedPref(context, StaticClass.Vehicle).equalsIgnoreCase("0"))
                    && StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip) != null
                    && (StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).length() > 0)
                    && (!StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).equalsIgnoreCase("0"))
                    && StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm) != null
                    && (StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm).length() > 0)
                    && (!StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm).equalsIgnoreCase("0"))) {
                try {

                    // Built before the connection check so that both paths use an identical URL. A
                    // queued entry therefore keeps the action_time of the tap, not the time it is
                    // later sent.
                    url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.PaymentCollectionStatus
                            + "?imei=" + StaticClass.GetIMEIFromStatic(context) + "&token="
                            + StaticClass.readSharedPref(context, StaticClass.Token) + "&id_branch="
                            + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&id_driver="
                            + StaticClass.readSharedPref(context, StaticClass.IDDriver) + "&veh_no="
                            + StaticClass.readSharedPref(context, StaticClass.Vehicle) + "&id_duty_slip="
                            + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip) + "&id_booking="
                            + StaticClass.readSharedPref(context, StaticClass.Id_Book_Confirm) + "&payment_status="
                            + Mode + "&pass_feedback="
                            + ratingUser + "&action_time="
                            + StaticClass.returnActionTime();

                    // Only spaces become %20. Any other special characters in the stored values go
                    // into the query string as they are.
                    url = url.replaceAll(" ", "%20");

                    StaticClass.LogPrint("Url", " PaymentCollectionStatus :- " + API_Parameter_Model.API_Name.PaymentCollectionStatus);


                    // The connection test happens per tap, so the same trip can be queued or sent
                    // depending on the network at that moment.
                    ConnectionDetector cd = new ConnectionDetector(context);
                    if (!cd.hasConnection()) {

                        // Offline: queue the request for the sync service and finish the trip locally
                        try {

                            // Repeats the duty-slip check from the gate and also requires a
                            // non-empty URL. The slip number is stored with the queued item.
                            if (StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).length() > 0
                                    && (!StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).equalsIgnoreCase("0"))
                                    && (!StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip).equalsIgnoreCase(""))
                                    && (!url.equalsIgnoreCase(""))) {

                                ArrayList<SyncItemModel> itemSyncNew = new ArrayList<>();

                                try {
                                    // An existing non-empty list is reused so earlier offline
                                    // entries are kept. Otherwise the new ArrayList starts empty
                                    // and will hold only this entry.
                                    if (StaticClass.readPref_Array(context) != null
                                            && StaticClass.readPref_Array(context).size() > 0
                                            && StaticClass.readPref_Array(context).size() != 0) {
                                        itemSyncNew = StaticClass.readPref_Array(context);
                                    }

                                    try {
                                        SyncItemModel syncItemModel = new SyncItemModel();
                                        syncItemModel.setIdDutySlip_No(StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                                        syncItemModel.setURL_LINK(url);
                                        // "cash_duty" tags the entry's type, and Status starts
                                        // empty. Code outside this class reads these fields from
                                        // the saved list.
                                        syncItemModel.setURL_Status("cash_duty");
                                        syncItemModel.setStatus("");

                                        itemSyncNew.add(syncItemModel);
                                        Log.d(TAG, "Test_Check_Data cash_duty Add");


                                        // The list is saved before GotoCashSucessResponseProcess
                                        // clears Id_Duty_Slip. The queued item already holds the
                                        // slip number and URL, so clearing the preferences
                                        // afterwards does not lose them.
                                        StaticClass.savePref_Array(context, itemSyncNew);

                                        Log.d(TAG, "Test_Check_Data cash_duty savePref_Array");

                                        // Offline, the trip is closed on the device right away,
                                        // without waiting for any server result.
                                        GotoCashSucessResponseProcess();


                                    } catch (Exception ex) {
                                    }

                                    Log.d(TAG, "Test_Check_Data itemSyncNew Size" + String.valueOf(itemSyncNew.size()));
                                } catch (Exception ex) {
                                    Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
                                }
                            }
                        } catch (Exception ex) {
                        }


                    } else {
                        try {
                            // A new dialog is created per tap. The response and error listeners
                            // both capture this instance so they can dismiss it.
                            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
                            if (!customProgressDialog.isShowing()) {
                                customProgressDialog.show();
                            }

                            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                            JsonObjectRequest request = new JsonObjectRequest
                                    (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject jsonResults) {

                                            StaticClass.LogPrint("Url", " PaymentCollectionStatus Response :- " + jsonResults);

                                            // Written through the application context on every
                                            // response, whatever the result code turns out to be.
                                            StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.IsDutyStart, "false");

                                            try {
                                                if (customProgressDialog.isShowing())
                                                    customProgressDialog.dismiss();
                                            } catch (Exception ex) {
                                                StaticClass.FirebaseException(ex, TAG);
                                            }

                                            try {

                                                // A missing or non-numeric ShResult throws here. The
                                                // catch below dismisses the dialog, and the screen
                                                // stays open with no navigation.
                                                int ShResult = Integer.parseInt(jsonResults.getInt("ShResult") + "");
                                                String Message = jsonResults.getString("Message");

                                                if (jsonResults.getString("ShResult") != null) {

                                                    if (ShResult == (StaticClass.SUCCESS)
                                                            || ShResult == (StaticClass.SUCCESS_WITH_DATA)) {

                                                        try {
                                                            // These fourteen keys are the same set
                                                            // GotoCashSucessResponseProcess clears, so online
                                                            // success and offline queueing leave the preferences
                                                            // in the same state.
                                                            StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.IsDutyAccepted, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.Id_Duty_Slip, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.PassengerName, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.StartAddress, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.StartLocation, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.Id_Book_Confirm, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.OTP, "");

                                                            StaticClass.storeSharedPref(context, StaticClass.End_Location, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.End_Address, "");

                                                            StaticClass.storeSharedPref(context, StaticClass.Distance, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.Planned_Bill_Amount, "");
                                                            StaticClass.storeSharedPref(context, StaticClass.Trip_Duration, "");

                                                            StaticClass.storeSharedPref(context, StaticClass.Mobile, "");


                                                        } catch (Exception ex) {
                                                            StaticClass.FirebaseException(ex, TAG);
                                                        }

                                                        // Navigation happens outside the clearing try, so
                                                        // even if a preference write throws, the driver
                                                        // still leaves this screen.
                                                        Intent intent = new Intent(context, NavigationActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else if (ShResult == (StaticClass.PASSENGER_NOT_EXIST)
                                                            || ShResult == (StaticClass.INVALID_LOGIN)) {
                                                        try {
                                                            // Both PASSENGER_NOT_EXIST and INVALID_LOGIN show
                                                            // the server's Message in the logout popup, with no
                                                            // navigation from here.
                                                            StaticClass.LogoutPopUpAlertMessage(appCompatActivity, Message);
                                                        } catch (Exception ex) {
                                                            StaticClass.FirebaseException(ex, TAG);
                                                        }
                                                    } else if (ShResult == (StaticClass.FAILED)) {

                                                        try {
                                                            // FAILED also opens NavigationActivity and finishes,
                                                            // but skips the preference clearing, so the trip
                                                            // keys stay as they were.
                                                            Intent intent = new Intent(context, NavigationActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } catch (Exception ex) {
                                                            StaticClass.FirebaseException(ex, TAG);
                                                        }

                                                    } else if (ShResult == (StaticClass.VER_EXPIRED)) {
                                                        try {
                                                            // VER_EXPIRED opens the update popup and leaves this
                                                            // screen open.
                                                            StaticClass.UpdateAppPopup_AlertBox(context);
                                                        } catch (Exception ex) {
                                                            StaticClass.FirebaseException(ex, TAG);

                                                        }
                                                    } else {
                                                        // Any code not matched above only shows the server
                                                        // message as a toast, and the driver stays on this
                                                        // screen.
                                                        Toast.makeText(context, "" + Message, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                            } catch (Exception ex) {
                                                // Dismisses the dialog when parsing fails. The
                                                // earlier dismissal may already have closed it,
                                                // which is why isShowing is checked first.
                                                StaticClass.FirebaseException(ex, TAG);
                                                try {
                                                    if (customProgressDialog.isShowing())
                                                        customProgressDialog.dismiss();
                                                } catch (Exception e) {
                                                    StaticClass.FirebaseException(e, TAG);

                                                }
                                            }}}, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // A network error dismisses the dialog and tells the driver.
                                    // Nothing is queued and the screen stays, so sending again
                                    // needs another tap on collect.
                                    try {
                                        if (customProgressDialog.isShowing())
                                            customProgressDialog.dismiss();
                                        Toast.makeText(context, "Payment not sent. Please tap Submit again.", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        StaticClass.FirebaseException(e, TAG);
                                    }
                                }
                            });
                            // One retry with multiplier 1.0, the same policy as the other request
                            // path, so a POST that times out can reach the server twice.
                            int socketTimeout = StaticClass.APITimeOut;
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                            request.setRetryPolicy(policy);
                            mRequestQueue.add(request);
                        } catch (Exception ex) {
                        }
                    }

                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
            }

        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

    }

    /**
     * Used by the offline path to close the trip right away. It clears the same fourteen trip keys
     * as the online success branch, then opens NavigationActivity and finishes this screen.
     */
    private void GotoCashSucessResponseProcess() {
        try {
            // clear data and redirect to main page
            StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, "");
            StaticClass.storeSharedPref(context, StaticClass.IsDutyAccepted, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Duty_Slip, "");
            StaticClass.storeSharedPref(context, StaticClass.PassengerName, "");
            StaticClass.storeSharedPref(context, StaticClass.StartAddress, "");
            StaticClass.storeSharedPref(context, StaticClass.StartLocation, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Book_Confirm, "");
            StaticClass.storeSharedPref(context, StaticClass.OTP, "");

            StaticClass.storeSharedPref(context, StaticClass.End_Location, "");
            StaticClass.storeSharedPref(context, StaticClass.End_Address, "");

            StaticClass.storeSharedPref(context, StaticClass.Distance, "");
            StaticClass.storeSharedPref(context, StaticClass.Planned_Bill_Amount, "");
            StaticClass.storeSharedPref(context, StaticClass.Trip_Duration, "");

            StaticClass.storeSharedPref(context, StaticClass.Mobile, "");
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
        // Kept outside the try so navigation still happens if clearing any preference throws.
        Intent intent = new Intent(context, NavigationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // These three calls pair with the three registrations in RegisterLocalBroadcast, so
            // the receivers are active only between onResume and onPause. They share one try, so
            // an exception from an earlier call stops the later ones.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            unregisterReceiver(mNetworkDetectReceiver);
            unregisterReceiver(gpsReceiver);

        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The flag is restored whenever the screen returns from being stopped; onDestroy is the
        // only place it is set to false.
        StaticClass.isApplicationAon = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticClass.isApplicationAon = true;

        try {
            // Registering here rather than in onCreate matches the unregistering in onPause. Each
            // resume adds the receivers back after the previous pause removed them.
            RegisterLocalBroadcast();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);

        }


        try {
            // The notification service is stopped on every resume of this screen, and any
            // exception is ignored.
            StaticClass.NotificationServiceStop(this);
        } catch (Exception e) {
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            StaticClass.isApplicationAon = false;
        } catch (Exception e) {
        }
    }

    /**
     * In the shown code, the screen is finished only after NavigationActivity is started, in the
     * success, FAILED and offline paths.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Registers one local receiver for LOC_BRODCAST and two system receivers, for GPS provider
     * changes and connectivity changes. Any exception is swallowed, so a failed registration
     * leaves that receiver inactive without a report.
     */
    private void RegisterLocalBroadcast() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRegistrationBroadcastReceiver, new IntentFilter("LOC_BRODCAST"));

            registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

            registerReceiver(mNetworkDetectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        } catch (Exception e) {
        }
    }


    /**
     * Initialized with the activity instance, before onCreate runs. It receives broadcasts only
     * after RegisterLocalBroadcast, by which time the snackbar it drives has been built.
     */
    private BroadcastReceiver mNetworkDetectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkInternetConnection();
        }
    };

    /**
     * Unlike the check in onCreate, this writes StaticVerClass.isGpsisOn and sets it both true and
     * false on each provider change.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean available = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (available) {
                    StaticVerClass.isGpsisOn = true;
                } else {
                    StaticVerClass.isGpsisOn = false;
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Reads the active network each time a connectivity broadcast arrives and shows or hides the
     * same indefinite snackbar to match.
     */
    private void checkInternetConnection() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when no network is active, so both null and any
            // state other than CONNECTED show the no-internet bar.
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                internet_sncakBar.dismiss();
            } else {
                internet_sncakBar.show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Used for payment modes 1 and 3. A stored amount of "250" shows as the currency sign followed
     * by 250, while "" or "0" blanks the view. If the read returns null, the view keeps its
     * earlier empty text.
     */
    void BillAmount() {
        try {
            if (StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount) != null) {
                if (!StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount).equalsIgnoreCase("")
                        && !StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount).equalsIgnoreCase("0")) {

                    estPriceTripCash.setText("\u20b9" +
                            StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount));
                } else {
                    estPriceTripCash.setText("");
                }

            }

        } catch (Exception ex) {

        }
    }

    /**
     * Used for payment mode 2. It sets text only when the amount is exactly "0", giving the
     * currency sign followed by 0. A non-empty amount such as "250" leaves the view with the empty
     * text from onCreate, and an empty amount sets "".
     */
    void BillAmountZeroCheck() {
        try {
            if (StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount) != null) {
                if (!StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount).equalsIgnoreCase("")) {

                    if (StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount).equalsIgnoreCase("0")) {
                        estPriceTripCash.setText("\u20b9" +
                                StaticClass.readSharedPref(context, StaticClass.Planned_Bill_Amount));
                    }

                } else {
                    estPriceTripCash.setText("");
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Called only when Payment_Allowed is "TRUE". A Mode_Of_Payment that is null, empty, "0" or
     * anything other than "1", "2" or "3" reveals neither payment layout.
     */
    void PaymentViewData() {
        try {

            if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment) != null
                    && !StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("")
                    && !StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("0")

            ) {

                // Modes 1 and 3 show the cash layout with the amount through BillAmount. Mode 2
                // shows the online layout and uses BillAmountZeroCheck, which displays an amount
                // only when it is zero.
                if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("1")) {
                    CashPaymentLayout.setVisibility(View.VISIBLE);
                    amountMessageTripCash.setText("Amount to be Collected");
                    BillAmount();
                } else if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("2")) {
                    OnlinePaymentLayout.setVisibility(View.VISIBLE);
                    amountMessageTripCash.setText("Amount to be Collected");
                    BillAmountZeroCheck();
                } else if (StaticClass.readSharedPref(context, StaticClass.Mode_Of_Payment).equalsIgnoreCase("3")) {
                    CashPaymentLayout.setVisibility(View.VISIBLE);
                    amountMessageTripCash.setText("Amount to be Collected");
                    BillAmount();
                }
            }

        } catch (Exception ex) {


        }
    }


}

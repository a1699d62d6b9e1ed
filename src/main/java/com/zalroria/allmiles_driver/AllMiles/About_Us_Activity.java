/*
 * Shows the installed app version under a toolbar whose back arrow closes the screen. While the
 * screen is in the foreground it also listens for local "LOC_BRODCAST" broadcasts, GPS provider
 * changes and connectivity changes. Receivers are registered in onResume and unregistered in
 * onPause. A "DRV005" task requests the trip status, a "#TRIP_API_STATUS" task carries a status
 * response into ParseCurrentApiResponse, and "DRV001" returns to NavigationActivity. The parser
 * stores the duty and passenger fields in shared preferences, then CurrentActivityCall picks the
 * next screen from those stored flags. Connectivity changes show or hide a red snackbar.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalroria.allmiles_driver.ModelPackage.DutyStatusResponseModel;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.api_handler.APICalling;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class About_Us_Activity extends AppCompatActivity {
    Context context;
    ImageView appIconAboutUs;
    TextView appNameAboutUs;
    TextView appVersionAboutUs;

    //snackbarsection
    private ConstraintLayout aboutLayout;
    /**
     * Created in onCreate with indefinite length, so it stays visible until
     * checkInternetConnection dismisses it. If creation fails it stays null, and the resulting
     * exception in checkInternetConnection is swallowed by that method's catch.
     */
    private Snackbar internet_sncakBar;

    //tag initialization
    private String TAG = About_Us_Activity.class.getSimpleName();
    /**
     * Built in onCreate and registered with LocalBroadcastManager in onResume, which the activity
     * lifecycle always runs after onCreate.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Holds the most recently created instance; ParseCurrentApiResponse passes it to the logout
     * popup.
     */
    private static AppCompatActivity appCompatActivity;
    /**
     * Registered for CONNECTIVITY_ACTION, so every connectivity change re-runs the snackbar check.
     * Any exception is swallowed so the receiver itself never throws.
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

    //gpsbroadcast initialization

    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // Copies the GPS provider state into StaticVerClass.isGpsisOn on each provider
                // change. If there is no LocationManager, requireNonNull throws, and the catch
                // leaves the flag as it was.
                boolean statusOfGPS = Objects.requireNonNull(locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (statusOfGPS)
                    StaticVerClass.isGpsisOn = true;
                else
                    StaticVerClass.isGpsisOn = false;
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about__us);

        context = this;
        appCompatActivity = this;

        appIconAboutUs = (ImageView) findViewById(R.id.appIconAboutUs);
        appNameAboutUs = (TextView) findViewById(R.id.appNameAboutUs);
        appVersionAboutUs = (TextView) findViewById(R.id.appVersionAboutUs);
        aboutLayout = (ConstraintLayout) findViewById(R.id.aboutLayout);

        // A failure here is reported through FirebaseException, and the rest of onCreate still
        // runs.
        try {
            //Toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
            setSupportActionBar(toolbar);
            // With no action bar this throws into the catch below, so the title and the back arrow
            // are not set.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_text);
            mTitle.setText("About Us");
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow finishes this activity instead of using up-navigation.
                    finish();
                }
            });
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

        // The field is cleared first, so it stays empty rather than showing layout text if the
        // package lookup below fails.
        appVersionAboutUs.setText("");

        try {
            internet_sncakBar = Snackbar.make(aboutLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            View snackBarView = internet_sncakBar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        } catch (Exception ex) {
        }

        try {
            // Flags 0 ask for no optional package details; only versionName is read.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            appVersionAboutUs.setText(versionName);
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }

        try {

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // The receiver is registered only for the "LOC_BRODCAST" action, and the check
                    // is case-insensitive.
                    if (intent.getAction().equalsIgnoreCase("LOC_BRODCAST")) {
                        if (intent.getStringExtra("TASK") != null) {
                            String TASK = intent.getStringExtra("TASK");
                            // Switching on a null String would throw, and the null check above
                            // prevents that. Tasks with no matching case are ignored.
                            switch (TASK) {

                                case "#TRIP_API_STATUS":
                                    StaticClass.LogPrint("url ", "TRIP_API_STATUS #TRIP_API_STATUS");
                                    // DATA is the raw response text, and TRIP_STATUS is passed on
                                    // so routing can tell an accepted trip apart.
                                    String response = intent.getStringExtra("DATA");
                                    String trip_status = intent.getStringExtra("TRIP_STATUS");
                                    StaticClass.LogPrint("url ", "TRIP_API_STATUS trip_status " + trip_status);
                                    ParseCurrentApiResponse(response, trip_status);
                                    break;

                                case "DRV005":
                                    // Passes StaticClass.Accept_trip as the status.
                                    // ParseCurrentApiResponse compares TRIP_STATUS with the same
                                    // constant to choose the routing.
                                    APICalling.TRIP_API_STATUS(context, StaticClass.Accept_trip);
                                    break;

                                case "DRV001":
                                    Intent naviInatent = new Intent(About_Us_Activity.this, NavigationActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // NavigationActivity in the task, and finish() also closes
                                    // this screen.
                                    naviInatent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(naviInatent);
                                    finish();
                                    break;

                                case "DRV002":

                                    break;

                                case "DRV003":

                                    break;

                                case "DRV004":
                                    break;

                                case "VEH002":
                                    break;

                                case "VEH001": {
                                }
                                break;

                            }
                        }
                    }
                }
            };
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }


    //Registers the local, GPS and network receivers
    private void RegisterLocalBroadcast() {

        try {
            // Runs on every onResume and is balanced by the unregistering in onPause. If one
            // registration throws, the later ones are skipped. Unregistering a receiver that was
            // never registered throws, and onPause swallows that.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("LOC_BRODCAST"));

            registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

            registerReceiver(mNetworkDetectReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        } catch (Exception ex) {
        }
    }

    //check above internet connection is available or not
    private void checkInternetConnection() {
        try {


            // No active network shows the snackbar. The CONNECTED state dismisses it. Any other
            // state, such as CONNECTING or DISCONNECTED, shows it.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni == null) {
                // There are no active networks.
                internet_sncakBar.show();
            } else {
                if (ni.getState() == NetworkInfo.State.CONNECTED)
                    internet_sncakBar.dismiss();
                else
                    internet_sncakBar.show();
            }

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RegisterLocalBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregisters in the same order as registration. One shared catch means a failure on
            // the first call skips the other two.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            unregisterReceiver(gpsReceiver);
            unregisterReceiver(mNetworkDetectReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    //Parses the trip status response, stores the duty data and opens the matching screen
    private void ParseCurrentApiResponse(String jsonResponse, String trip_status) {


        JSONObject jsonAPIResponse = null;
        try {
            StaticClass.LogPrint("url ", "ParseCurrentApiResponse trip_status " + trip_status);
            jsonAPIResponse = new JSONObject(jsonResponse);
            if (jsonAPIResponse != null && jsonAPIResponse.toString().length() > 0) {
                try {

                    if (jsonAPIResponse != null && jsonAPIResponse.toString().length() > 0) {

                        StaticClass.LogPrint("url Navi", "GetDriverAndDutyCurrentStatus " + jsonAPIResponse);
                        // ShResult chooses the path. PASSENGER_NOT_EXIST or INVALID_LOGIN show the
                        // logout popup with Message. SUCCESS_WITH_DATA stores the data and routes.
                        // Any other result does nothing. If ShResult is missing, getString throws
                        // into the inner catch, which routes with "" using the preferences already
                        // stored.
                        if (jsonAPIResponse.getString("ShResult").equalsIgnoreCase(StaticVerClass.PASSENGER_NOT_EXIST) || jsonAPIResponse.getString("ShResult").equalsIgnoreCase(StaticVerClass.INVALID_LOGIN)) {
                            //logoutMessageBox
                            try {
                                StaticClass.LogoutPopUpAlertMessage(appCompatActivity, jsonAPIResponse.getString("Message"));
                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, TAG);
                            }
                        } else if (jsonAPIResponse.getString("ShResult").equalsIgnoreCase(StaticVerClass.SUCCESS_WITH_DATA)) {
                            try {
                                // ServerTime is stored only when it is non-empty. A missing key
                                // throws into the local empty catch, so parsing goes on.
                                if (!jsonAPIResponse.getString(StaticClass.ServerTime).equalsIgnoreCase("")) {
                                    StaticClass.storeSharedPref(context, StaticClass.ServerTime, jsonAPIResponse.getString(StaticClass.ServerTime));
                                }

                            } catch (Exception ex) {
                            }

                            try {
                                // Sets Global.isGpsisOn, a separate flag from the
                                // StaticVerClass.isGpsisOn that gpsReceiver keeps.
                                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    StaticClass.LogPrint("About_GPS", "GPS is ON");
                                    Global.isGpsisOn = true;
                                } else {
                                    Global.isGpsisOn = false;
                                }

                            } catch (Exception ex) {
                                StaticClass.FirebaseException(ex, TAG);
                            }


                            // getJSONObject throws if Data is missing or is not an object.
                            // Execution then jumps to the inner catch, which routes with "".
                            if (jsonAPIResponse.getJSONObject("Data") != null) {

                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                DutyStatusResponseModel dutyStatusModel = new DutyStatusResponseModel();
                                if (jsonAPIResponse != null) {
                                    // The whole response, not just Data, is mapped onto
                                    // DutyStatusResponseModel.
                                    dutyStatusModel = gson.fromJson(jsonAPIResponse.toString(), DutyStatusResponseModel.class);
                                }

                                if (dutyStatusModel != null) {
                                    List<DutyStatusResponseModel.Data.LstPas> lstPaslist = new ArrayList<>();

                                    DutyStatusResponseModel.Data datumObj = dutyStatusModel.getData();
                                    if (datumObj != null) {
                                        // An empty list keeps the new empty ArrayList, so the
                                        // passenger loop runs zero times. A null list throws into
                                        // the inner catch.
                                        if (!datumObj.getLstPass().isEmpty())
                                            lstPaslist = datumObj.getLstPass();
                                        // The duty slip id is stored only when it is not null, not
                                        // "" and not "0". For example, "0" leaves the earlier
                                        // stored id in place.
                                        if (datumObj.getIdDutySlip() != null && !datumObj.getIdDutySlip().equalsIgnoreCase("") && !datumObj.getIdDutySlip().equalsIgnoreCase("0")) {
                                            // These writes use StaticClass.context1 rather than
                                            // this activity's context.
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Id_Duty_Slip, datumObj.getIdDutySlip() + "");

                                        }
                                        if (datumObj.getIsDutyAccepted() != null) {
                                            // The value is stored as its string form.
                                            // CurrentActivityCall treats only "1" as accepted or
                                            // started.
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.IsDutyAccepted, datumObj.getIsDutyAccepted() + "");

                                        }
                                        if (datumObj.getIsDutyStarted() != null) {
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.IsDutyStarted, datumObj.getIsDutyStarted() + "");

                                        }
                                        if (datumObj.getToken() != null) {
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Token, datumObj.getToken() + "");

                                        }

                                        // 1 stores "true". Otherwise "false" is stored only when
                                        // the offline flag is 0, else the old value stays.
                                        if (datumObj.getIsVehicleMapped() != null) {
                                            if (datumObj.getIsVehicleMapped() == 1) {

                                                StaticClass.storeSharedPref(StaticClass.context1, StaticClass.IsVehicleMapped, "true");
                                            } else if (datumObj.getOfflineFlag() != null && datumObj.getOfflineFlag() == 0)
                                                StaticClass.storeSharedPref(StaticClass.context1, StaticClass.IsVehicleMapped, "false");
                                        }

                                        if (datumObj.getOfflineFlag() != null) {
                                            // The offline flag is stored whenever it is present.
                                            // The IsVehicleMapped block above has already read it.
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.OfflineFlag, datumObj.getOfflineFlag() + "");
                                            if (datumObj.getOfflineFlag() == 1) {


                                            } else if (datumObj.getOfflineFlag() == 0) {

                                            }
                                        }

                                        if (datumObj.getLastDuty() != null) {
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.LastDuty, datumObj.getLastDuty() + "");

                                        }

                                        if (datumObj.getOnlyHomeDuty() != null) {
                                            StaticClass.storeSharedPref(StaticClass.context1, StaticClass.OnlyHomeDuty, datumObj.getOnlyHomeDuty() + "");

                                        }
                                    }

                                    // Passenger fields, payment mode included, are always read
                                    // from index 0, so each pass writes the same values again. An
                                    // empty field never overwrites a stored value.
                                    if (lstPaslist != null) {
                                        for (int p = 0; p < lstPaslist.size(); p++) {
                                            if (lstPaslist.size() > 0) {

                                                // If any of these getters returns null, isEmpty()
                                                // throws into the inner catch. That skips the
                                                // remaining fields and routes with "".
                                                if (!lstPaslist.get(0).getPassengerName().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.PassengerName, lstPaslist.get(0).getPassengerName());

                                                if (!lstPaslist.get(0).getStartAddress().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.StartAddress, lstPaslist.get(0).getStartAddress());

                                                if (!lstPaslist.get(0).getStartLocation().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.StartLocation, lstPaslist.get(0).getStartLocation());

                                                if (!lstPaslist.get(0).getIdBookConfirm().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Id_Book_Confirm, lstPaslist.get(0).getIdBookConfirm());

                                                if (!lstPaslist.get(0).getOTP().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.OTP, lstPaslist.get(0).getOTP());

                                                if (!lstPaslist.get(0).getEndLocation().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.End_Location, lstPaslist.get(0).getEndLocation());

                                                if (!lstPaslist.get(0).getEndAddress().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.End_Address, lstPaslist.get(0).getEndAddress());

                                                if (!lstPaslist.get(0).getDistance().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Distance, lstPaslist.get(0).getDistance());

                                                if (!lstPaslist.get(0).getPlannedBillAmount().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Planned_Bill_Amount, lstPaslist.get(0).getPlannedBillAmount());

                                                if (!lstPaslist.get(0).getTripDuration().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Trip_Duration, lstPaslist.get(0).getTripDuration());

                                                if (!lstPaslist.get(0).getMobile().isEmpty())
                                                    StaticClass.storeSharedPref(StaticClass.context1, StaticClass.Mobile, lstPaslist.get(0).getMobile());
                                                //Mode of Payment Condition Checking
                                                if (lstPaslist.get(0).getMode_of_payment() != null) {
                                                    // Unlike the fields above, the payment mode is
                                                    // stored even when empty, as long as it is not null.
                                                    // It is written through this activity's context.
                                                    StaticClass.storeSharedPref(context, StaticClass.Mode_Of_Payment, lstPaslist.get(0).getMode_of_payment() + "");
                                                }
                                            }
                                        }
                                    }


                                    // A null trip_status throws here into the inner catch, which
                                    // routes with "". Only an exact, case-insensitive Accept_trip
                                    // match is passed on.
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
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure after the JSON has parsed still routes, using whatever
                    // preferences were stored before the failure.
                    StaticClass.FirebaseException(ex, TAG);
                    StaticClass.LogPrint("exs", "" + ex.getMessage());
                    CurrentActivityCall("");
                    StaticClass.LogPrint("url", "L4 Ex" + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            // Not JSON (NO_INTERNET_CONNECTION): no status to store or route on.
            StaticClass.LogPrint("url", "ParseCurrentApiResponse " + ex.getMessage());
        }
    }

    /**
     * Checks the stored flags in priority order. IsDutyStarted "1" opens DutyPerformActivity with
     * sound off. Otherwise IsDutyAccepted "1" opens it with sound on only when trip_status is
     * Accept_trip. Otherwise IsVehicleMapped "false" opens VehicleGoOnlineActivity. Otherwise the
     * screen stays as it is. For example, if both started and accepted are "1", the first branch
     * wins and sound is off even for Accept_trip.
     */
    private void CurrentActivityCall(String trip_status) {

        try {

            StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);
            if (StaticClass.readSharedPref(StaticClass.context1, StaticClass.IsDutyStarted).equalsIgnoreCase("1")) {

                Intent intent = new Intent(this, DutyPerformActivity.class);
                StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);
                intent.putExtra("Sound_ON", "Sound_false");
                intent.putExtra("Trip_Status_duty", "");
                // Unlike the DRV001 path, this screen is not finished here, so it may stay under
                // the new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (StaticClass.readSharedPref(StaticClass.context1, StaticClass.IsDutyAccepted).equalsIgnoreCase("1")) {

                Intent intent = new Intent(this, DutyPerformActivity.class);
                StaticClass.LogPrint("url ", "CurrentActivityCall trip_status " + trip_status);
                if (trip_status.equalsIgnoreCase(StaticClass.Accept_trip)) {
                    intent.putExtra("Sound_ON", "Sound_true");
                    intent.putExtra("Trip_Status_duty", StaticClass.Accept_trip);
                } else {

                    intent.putExtra("Sound_ON", "Sound_false");
                    intent.putExtra("Trip_Status_duty", "");
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (StaticClass.readSharedPref(StaticClass.context1, StaticClass.IsVehicleMapped).equalsIgnoreCase("false")) {

                Intent intent = new Intent(this, VehicleGoOnlineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }


        } catch (Exception ex) {
            StaticClass.LogPrint("url ", "CurrentActivityCall Ex " + ex.getMessage());
        }
    }

    //Shows a simple alert dialog with the given message
    void AlertDialogBox(String messages) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout);
            // Non-cancelable, so only the OK text closes the dialog. The repeat call below has the
            // same effect.
            dialog.setCancelable(false);
            // Width is set after setContentView so the dialog spans the screen and wraps its
            // content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView alertText = (TextView) dialog.findViewById(R.id.alertText);
            TextView okAlertText = (TextView) dialog.findViewById(R.id.okAlertText);
            TextView cancelAlertText = (TextView) dialog.findViewById(R.id.cancelAlertText);
            // Hidden, so the user sees only the OK choice.
            cancelAlertText.setVisibility(View.GONE);
            // Prefixing "" turns a null message into the text "null" instead of throwing.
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

}

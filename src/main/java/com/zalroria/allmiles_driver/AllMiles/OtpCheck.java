/*
 * Verifies the one-time password a driver types after login and, on success, saves the returned
 * session and vehicle details to shared preferences before opening the next screen. The verify
 * button rejects an empty entry. Otherwise driverVerifyOTPAPICall puts every parameter in a POST
 * URL's query string, shows a blocking progress dialog, raises StaticVerClass.isOtpVerfyEx and
 * queues the request. The response listener lowers that flag, closes the dialog and branches on
 * ShResult: success stores preferences, re-sends the FCM token and routes to vehicle selection or
 * straight to navigation; an expired version opens the update popup; anything else shows the
 * server's message. The error listener only lowers the flag, closes the dialog and logs.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.CommanResponceVehicle;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * OTP entry after Login. The verify request is VerifyOtpRequest, answered by VerifyOtpResponseListener
 * (success) and VerifyOtpErrorListener (error); those nested classes use the members below, which are
 * therefore not private.
 */
public class OtpCheck extends AppCompatActivity {
    /**
     * Set once in onCreate and used by every network, preference and dialog call, including those
     * made from the nested listeners after the request returns.
     */
    Context context;
    Logger logger;
    /**
     * Read from the launching intent's "mobile_no" extra; it is sent with the OTP and saved as
     * Mob_No only after a successful verification.
     */
    String mobile_no;
    /**
     * Read from the "terms_and_conditions" extra; it is both shown on screen and sent as a request
     * header by VerifyOtpRequest, so both places carry the same value.
     */
    String terms_and_condition;
    EditText editTextOtp;
    Button btnVerifyOtp;
    TextView textTermsOtp;
    private final String TAG = "OtpCheck";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_otp_check);
            context = OtpCheck.this;
            logger = new Logger();
            mobile_no = getIntent().getStringExtra("mobile_no");
            terms_and_condition = getIntent().getStringExtra("terms_and_conditions");
            editTextOtp = (EditText) findViewById(R.id.editTextOtp);
            btnVerifyOtp = (Button) findViewById(R.id.btnVerifyOtp);
            textTermsOtp = (TextView) findViewById(R.id.textTermsOtp);
            // The text view keeps its layout text when the extra is absent; only a non-null value
            // replaces it.
            if (terms_and_condition != null) {
                textTermsOtp.setText(terms_and_condition);
            }

            btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a zero-length entry is refused, so spaces alone still reach the server;
                    // the error message appears on the field itself and the field takes focus.
                    if (editTextOtp.getText().toString().length() == 0) {
                        editTextOtp.requestFocus();
                        editTextOtp.setError("Please Enter OTP");
                    } else {
                        driverVerifyOTPAPICall(editTextOtp.getText().toString());
                    }
                }
            });
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Builds and queues one verification request; the result arrives later on the listeners, so
     * this method returns as soon as the request is queued.
     */
    void driverVerifyOTPAPICall(String otp) {
        try {
            // Offline, the method shows a plain OK dialog and returns before the progress dialog
            // or the in-flight flag are touched, so nothing needs undoing.
            if (!new ConnectionDetector(context).hasConnection()) {
                new android.app.AlertDialog.Builder(context).setMessage("Please Check Internet Connection.").setPositiveButton("OK", null).create().show();
                return;
            }
            // Every value goes in the query string, not a request body, even though the method is
            // POST; the order of the parameters here is the order in the final URL.
            StringBuilder sb = new StringBuilder();
            sb.append(Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.DriverLoginVerifyOTP_V1 + "?");
            // The typed mobile number and OTP are URL-encoded (a space as %20).
            sb.append(API_Parameter_Model.Parameter.mobile + "=" + URLEncoder.encode(mobile_no, "UTF-8").replace("+", "%20") + "&");
            sb.append(API_Parameter_Model.Parameter.otp + "=" + URLEncoder.encode(otp, "UTF-8").replace("+", "%20") + "&");
            // Device manufacturer, model, IMEI and action time are appended without URL-encoding;
            // the replaceAll below turns only their spaces into %20.
            sb.append(API_Parameter_Model.Parameter.mnf + "=" + StaticClass.getDeviceManufacturer() + "&");
            sb.append(API_Parameter_Model.Parameter.ver + "=" + "3" + "&");
            sb.append(API_Parameter_Model.Parameter.model + "=" + StaticClass.getDeviceMODEL() + "&");
            sb.append(API_Parameter_Model.Parameter.one_signal + "=" + "" + "&");
            sb.append(API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&");
            sb.append(API_Parameter_Model.Parameter.appcode + "=" + Configuration.appCode + "&");
            sb.append(API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime());

            // Run over the whole URL after building it, so a model name such as "Pixel 4" becomes
            // "Pixel%204"; other reserved characters in the unencoded values pass through as they
            // are.
            String url = sb.toString().replaceAll(" ", "%20");
            // Log only the endpoint, the query carries the OTP
            StaticClass.LogPrint("url", " DriverLoginVerifyOTPV1 " + url.substring(0, url.indexOf('?')));
            logger.writeLog("URL OtpCheck Req\t DriverLoginVerifyOTPV1");

            // The dialog cannot be cancelled by the driver, so it stays up until one of the two
            // listeners dismisses it.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
            customProgressDialog.setCancelable(false);
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
            // Raised only once the URL is complete; the response listener, the error listener and
            // the catch below all lower it again, so it stays true only while the request is in
            // flight.
            StaticVerClass.isOtpVerfyEx = true;

            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            // The listeners receive this activity and the same progress dialog, so whichever one
            // Volley calls can close that exact dialog and reach the activity's fields.
            VerifyOtpRequest request = new VerifyOtpRequest(this, Request.Method.POST, url,
                    new VerifyOtpResponseListener(this, customProgressDialog), new VerifyOtpErrorListener(this, customProgressDialog));
            // One retry is allowed. With a backoff multiplier of 1.0, Volley adds the current
            // timeout times 1.0 to itself, so the retry waits twice APITimeOut.
            RetryPolicy policy = new DefaultRetryPolicy(StaticClass.APITimeOut, 1, 1.0f);
            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        } catch (Exception e) {
            // Lowers the flag in case the failure happened after it was raised, for example while
            // the request was created or queued.
            StaticVerClass.isOtpVerfyEx = false;
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Sends this install's FCM token with the session just stored, through update_drv_fcm, built
     * as GoaMilesFirebaseInstanceIDService builds it. The response is only logged.
     */
    void FCM_Api_call_code() {
        try {
            String FCMKey = FirebaseInstanceId.getInstance().getToken();
            if (new ConnectionDetector(context).hasConnection()) {
                // The session token, branch and driver ids are read back from shared preferences.
                // This call therefore has to follow the response listener's writes of those keys,
                // or it would send the previous session's values.
                String url = Configuration.Goa_ServerURL_NewCheck + API_Parameter_Model.API_Name.update_drv_fcm + "?imei=" + StaticClass.GetIMEIFromStatic(context) + "&token=" + StaticClass.readSharedPref(context, StaticClass.Token) + "&id_branch=" + StaticClass.readSharedPref(context, StaticClass.IDBranch) + "&id_driver=" + StaticClass.readSharedPref(context, StaticClass.IDDriver) + "&appcode=3&fcm=" + FCMKey + "&one_signal=&fcm_one_signal_sts=fcm";
                url = url.replaceAll(" ", "%20");
                // Log only the endpoint, the query carries the session token
                StaticClass.LogPrint("url", " update_drv_fcm " + url.substring(0, url.indexOf('?')));

                RequestQueue queue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
                StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StaticClass.LogPrint("url", " update_drv_fcm Res : " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StaticClass.LogPrint("url", " update_drv_fcm Error : " + error.getMessage());
                    }
                });
                // Unlike the verify call, this request keeps Volley's default retry count and
                // backoff and only takes the app's own timeout.
                RetryPolicy policy = new DefaultRetryPolicy(StaticClass.APITimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strReq.setRetryPolicy(policy);
                queue.add(strReq);
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * finish() removes this screen from the back stack, so Back from vehicle selection does not
     * return to OTP entry.
     */
    void callVehicleGoOnlineActivity() {
        try {
            Intent intent = new Intent(context, VehicleGoOnlineActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * The driver goes online with the vehicle the server still has mapped, as both
     * vehicle-selection paths leave it: tracking started, then the home screen.
     */
    void callNavigationActivity() {
        try {
            // The tracking service starts and the login status and GPS online flag are stored
            // before the intent is sent, so the home screen opens with them already set.
            StaticClass.myServiceStart(context);
            StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, StaticClass.VehicleSelect);
            StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "true");
            Intent intent = new Intent(context, NavigationActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Stores the mapped vehicle's type id as the driver's car type.
     */
    void VehicleTypeBind(String vehicleTypeId) {
        try {
            StaticClass.storeSharedPref(context, StaticClass.CarType, vehicleTypeId);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Shows a server message in the app's own alert layout with only an OK action.
     */
    void AlertDialogBox(String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.alert_box_layout);
            // Not cancelable, so Back or a tap outside does not close it; only the OK action
            // dismisses it.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.setCancelable(false);

            TextView alertText = dialog.findViewById(R.id.alertText);
            TextView okAlertText = dialog.findViewById(R.id.okAlertText);
            TextView cancelAlertText = dialog.findViewById(R.id.cancelAlertText);
            TextView titleAlert = dialog.findViewById(R.id.titleAlert);

            // The layout's Cancel action is hidden, so although it has a listener below, OK is the
            // only visible way out.
            cancelAlertText.setVisibility(View.GONE);
            titleAlert.setText("Alert");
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

    /**
     * Handles a completed HTTP exchange; a well-formed reply with a failing ShResult still arrives
     * here, not at the error listener.
     */
    static class VerifyOtpResponseListener implements Response.Listener<String> {
        final OtpCheck otpCheck;
        final CustomProgressDialog customProgressDialog;

        VerifyOtpResponseListener(OtpCheck otpCheck, CustomProgressDialog customProgressDialog) {
            this.otpCheck = otpCheck;
            this.customProgressDialog = customProgressDialog;
        }

        /**
         * The raw response is printed and written to the logger before any parsing, so it is
         * recorded even when parsing fails.
         */
        @Override
        public void onResponse(String response) {
            StaticClass.LogPrint("Url", " DriverLoginVerifyOTPV1 Response -- " + response);
            this.otpCheck.logger.writeLog("URL OtpCheck Res DriverLoginVerifyOTPV1 \t : " + response);
            try {
                try {
                    StaticVerClass.isOtpVerfyEx = false;
                    try {
                        // The dialog is closed before parsing, so it is gone whatever the outcome.
                        // The finally block checks again so a throw during navigation still leaves
                        // it closed; the isShowing guard makes the repeated dismissals harmless.
                        if (this.customProgressDialog.isShowing()) {
                            this.customProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, "OtpCheck");
                    }
                    // getInt and getString throw when ShResult or Message is missing or ShResult
                    // is not a number. The catch below then closes the dialog and reports the
                    // exception, and no message reaches the driver.
                    JSONObject jsonObj = new JSONObject(response);
                    int ShResult = jsonObj.getInt("ShResult");
                    String Message = jsonObj.getString("Message");
                    if (ShResult == StaticClass.SUCCESS_WITH_DATA) {
                        // The mobile number becomes part of the stored session only on this
                        // success path.
                        StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Mob_No, "" + this.otpCheck.mobile_no);
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        if (response != null) {
                            // The same body is parsed a second time into the typed model.
                            // ServerTime and Token are written only when present, so a reply
                            // without them leaves the earlier stored values in place.
                            CommanResponceVehicle model = gson.fromJson(response, CommanResponceVehicle.class);
                            if (model != null) {
                                if (model.getServerTime() != null) {
                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.ServerTime, model.getServerTime());
                                }
                                if (model.getToken() != null) {
                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Token, "" + model.getToken());
                                }
                                if (model.getData() != null) {
                                    CommanResponceVehicle.Data dataJson = model.getData();
                                    if (dataJson != null && dataJson.toString().length() > 0) {
                                        // Driver id, name and branch are written only when present
                                        // and otherwise keep their previous values. The login flag
                                        // and the vehicle and device keys below are always
                                        // overwritten, with "" when absent, so the routing further
                                        // down never reads a value left from an earlier login.
                                        if (dataJson.getIdDriver() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.IDDriver, "" + dataJson.getIdDriver());
                                        }
                                        if (dataJson.getDriverName() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.DriverName, "" + dataJson.getDriverName());
                                        }
                                        if (dataJson.getId_Branch() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.IDBranch, "" + dataJson.getId_Branch());
                                        }
                                        if (dataJson.getAlready_login() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Already_login, "" + dataJson.getAlready_login());
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Already_login, "");
                                        }
                                        // Only "TRUE" in any letter case is stored as "TRUE";
                                        // "true" becomes "TRUE", while "", "0", "1" or a missing
                                        // value all become "".
                                        if (dataJson.getPayment_allowed() != null) {
                                            if (dataJson.getPayment_allowed() != null) {
                                                if (dataJson.getPayment_allowed().equalsIgnoreCase("") || dataJson.getPayment_allowed().equalsIgnoreCase("0")) {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Payment_Allowed, "");
                                                } else if (dataJson.getPayment_allowed().equalsIgnoreCase("TRUE")) {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Payment_Allowed, "TRUE");
                                                } else {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Payment_Allowed, "");
                                                }
                                            } else {
                                                StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Payment_Allowed, "");
                                            }
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Payment_Allowed, "");
                                        }
                                        if (dataJson.getVehicle() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Vehicle, "" + dataJson.getVehicle());
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Vehicle, "");
                                        }
                                        if (dataJson.getId_veh_type() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Id_Veh_Type, "" + dataJson.getId_veh_type());
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Id_Veh_Type, "");
                                        }
                                        if (dataJson.getId_device() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Id_Device, "" + dataJson.getId_device());
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Id_Device, "");
                                        }
                                        // A type name of "" or "0" is stored as "", and any other
                                        // name is stored as received, so "0" never shows up as a
                                        // vehicle type.
                                        if (dataJson.getVehicle_type_name() != null) {
                                            if (dataJson.getVehicle_type_name() != null) {
                                                if (dataJson.getVehicle_type_name().equalsIgnoreCase("") || dataJson.getVehicle_type_name().equalsIgnoreCase("0")) {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.VehicleType, "");
                                                } else {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.VehicleType, "" + dataJson.getVehicle_type_name());
                                                }
                                            } else {
                                                StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.VehicleType, "");
                                            }
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.VehicleType, "");
                                        }
                                        if (dataJson.getId_vehicle() != null) {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.IDVehicle, "" + dataJson.getId_vehicle());
                                        } else {
                                            StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.IDVehicle, "");
                                        }
                                        // Called only after Token, IDBranch and IDDriver are
                                        // written, because the FCM request reads them back from
                                        // preferences. It is queued without waiting, so the screen
                                        // change below does not depend on its reply.
                                        this.otpCheck.FCM_Api_call_code();
                                        // Go straight to navigation only when an already logged-in driver has a complete vehicle setup
                                        if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Already_login).equalsIgnoreCase("1")) {
                                            // Trace: Already_login "1", Vehicle "GA01", Id_Device
                                            // "5", IDVehicle "0" leads to vehicle selection,
                                            // because IDVehicle fails its check. Navigation is
                                            // reached only when Vehicle, Id_Device, IDVehicle and
                                            // Id_Veh_Type are all neither "" nor "0".
                                            if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Vehicle).equalsIgnoreCase("") || StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Vehicle).equalsIgnoreCase("0")) {
                                                this.otpCheck.callVehicleGoOnlineActivity();
                                            } else {
                                                // Recorded before the device, vehicle id and type
                                                // checks, so it is stored whichever screen those
                                                // checks choose.
                                                if (dataJson.getVehicle() != null) {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Already_login_check, "true");
                                                } else {
                                                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Already_login_check, "false");
                                                }
                                                if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Id_Device).equalsIgnoreCase("") || StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Id_Device).equalsIgnoreCase("0")) {
                                                    this.otpCheck.callVehicleGoOnlineActivity();
                                                } else if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.IDVehicle).equalsIgnoreCase("") || StaticClass.readSharedPref(this.otpCheck.context, StaticClass.IDVehicle).equalsIgnoreCase("0")) {
                                                    this.otpCheck.callVehicleGoOnlineActivity();
                                                } else if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Id_Veh_Type).equalsIgnoreCase("") || StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Id_Veh_Type).equalsIgnoreCase("0")) {
                                                    this.otpCheck.callVehicleGoOnlineActivity();
                                                } else {
                                                    // Read back from preferences rather than taken from
                                                    // the model, so CarType gets exactly what was stored
                                                    // a few lines above.
                                                    String vehicleTypeId = StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Id_Veh_Type);
                                                    this.otpCheck.VehicleTypeBind(vehicleTypeId);
                                                    this.otpCheck.callNavigationActivity();
                                                }
                                            }
                                        } else {
                                            // Any Already_login other than "1", including the ""
                                            // stored when it was absent, sends the driver to
                                            // vehicle selection.
                                            this.otpCheck.callVehicleGoOnlineActivity();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (ShResult == StaticClass.VER_EXPIRED) {
                        // An expired app version gets the update popup instead of the server's
                        // message; no preferences are written on this path.
                        try {
                            StaticClass.UpdateAppPopup_AlertBox(this.otpCheck.context);
                        } catch (Exception e2) {
                            e2.getMessage();
                            StaticClass.FirebaseException(e2, "OtpCheck");
                        }
                    } else {
                        // Any other ShResult shows the server's Message unchanged and leaves the
                        // driver on this screen to try again.
                        this.otpCheck.AlertDialogBox(Message);
                    }
                } catch (Exception ex) {
                    // Reached for parsing failures and for exceptions from storing preferences or
                    // starting the next screen. Preferences already written before the failure
                    // stay written.
                    StaticClass.FirebaseException(ex, "OtpCheck");
                    StaticVerClass.isOtpVerfyEx = false;
                    try {
                        if (this.customProgressDialog.isShowing()) {
                            this.customProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, "OtpCheck");
                    }
                }
            } finally {
                // Runs on every path through the handler, including after a screen change has
                // called finish(), so the progress dialog never outlives the request.
                try {
                    if (this.customProgressDialog.isShowing()) {
                        this.customProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    StaticClass.FirebaseException(e, "OtpCheck");
                }
            }
        }
    }

    /**
     * Called by Volley when the request fails, including after the retry from the retry policy
     * runs out.
     */
    static class VerifyOtpErrorListener implements Response.ErrorListener {
        final OtpCheck otpCheck;
        final CustomProgressDialog customProgressDialog;

        VerifyOtpErrorListener(OtpCheck otpCheck, CustomProgressDialog customProgressDialog) {
            this.otpCheck = otpCheck;
            this.customProgressDialog = customProgressDialog;
        }

        /**
         * Nothing is shown to the driver: the flag is lowered, the dialog is closed and the error
         * is logged, which leaves the verify button ready for another attempt.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            StaticClass.LogPrint("OTP_PAGE", "Error: " + error.getMessage());
            StaticVerClass.isOtpVerfyEx = false;
            try {
                if (this.customProgressDialog.isShowing()) {
                    this.customProgressDialog.dismiss();
                }
                // Written after the dismissal inside the same try, so a logging failure cannot
                // keep the dialog open.
                this.otpCheck.logger.writeLog("URL OtpCheck Res \t DriverLoginVerifyOTP \t : Volley Error " + error);
            } catch (Exception e) {
                StaticClass.FirebaseException(e, "OtpCheck");
            }
        }
    }

    /**
     * Holds the activity so its headers can read the terms text when Volley asks for them, which
     * happens after construction.
     */
    static class VerifyOtpRequest extends StringRequest {
        final OtpCheck otpCheck;

        VerifyOtpRequest(OtpCheck otpCheck, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.otpCheck = otpCheck;
        }

        /**
         * The returned map holds only the terms header. Volley calls this when it sends the
         * request, so the header carries the activity's terms_and_condition value at send time.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("terms_and_conditions", this.otpCheck.terms_and_condition);
            return params;
        }
    }
}

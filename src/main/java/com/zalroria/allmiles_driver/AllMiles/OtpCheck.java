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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.Logger;

import java.net.URLEncoder;

/**
 * OTP entry after Login. The verify request is OtpCheck$15, answered by OtpCheck$13 (success) and
 * OtpCheck$14 (error); those classes live beside this one, so the members they use are not private.
 */
public class OtpCheck extends AppCompatActivity {
    Context context;
    Logger logger;
    String mobile_no;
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
            if (terms_and_condition != null) {
                textTermsOtp.setText(terms_and_condition);
            }

            btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    void driverVerifyOTPAPICall(String otp) {
        try {
            if (!new ConnectionDetector(context).hasConnection()) {
                new android.app.AlertDialog.Builder(context).setMessage("Please Check Internet Connection.").setPositiveButton("OK", null).create().show();
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.DriverLoginVerifyOTP_V1 + "?");
            // The typed mobile number and OTP are URL-encoded (a space as %20).
            sb.append(API_Parameter_Model.Parameter.mobile + "=" + URLEncoder.encode(mobile_no, "UTF-8").replace("+", "%20") + "&");
            sb.append(API_Parameter_Model.Parameter.otp + "=" + URLEncoder.encode(otp, "UTF-8").replace("+", "%20") + "&");
            sb.append(API_Parameter_Model.Parameter.mnf + "=" + StaticClass.getDeviceManufacturer() + "&");
            sb.append(API_Parameter_Model.Parameter.ver + "=" + "3" + "&");
            sb.append(API_Parameter_Model.Parameter.model + "=" + StaticClass.getDeviceMODEL() + "&");
            sb.append(API_Parameter_Model.Parameter.one_signal + "=" + "" + "&");
            sb.append(API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&");
            sb.append(API_Parameter_Model.Parameter.appcode + "=" + Configuration.appCode + "&");
            sb.append(API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime());

            String url = sb.toString().replaceAll(" ", "%20");
            // Log only the endpoint, the query carries the OTP
            StaticClass.LogPrint("url", " DriverLoginVerifyOTPV1 " + url.substring(0, url.indexOf('?')));
            logger.writeLog("URL OtpCheck Req\t DriverLoginVerifyOTPV1");

            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
            customProgressDialog.setCancelable(false);
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
            StaticVerClass.isOtpVerfyEx = true;

            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            OtpCheck$15 request = new OtpCheck$15(this, Request.Method.POST, url,
                    new OtpCheck$13(this, customProgressDialog), new OtpCheck$14(this, customProgressDialog));
            RetryPolicy policy = new DefaultRetryPolicy(StaticClass.APITimeOut, 1, 1.0f);
            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        } catch (Exception e) {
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
                RetryPolicy policy = new DefaultRetryPolicy(StaticClass.APITimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strReq.setRetryPolicy(policy);
                queue.add(strReq);
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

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
     * One-button alert: the cancel text is hidden, so OK is the only way to close it.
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
            ex.getMessage();
            StaticClass.FirebaseException(ex, TAG);
        }
    }
}

/*
 * Android login screen for a driver app that takes a 10-digit mobile number and a 5-character
 * captcha, then asks the server to send an OTP. onCreate binds the views, loads the first captcha
 * when a device identifier is available, and adds watchers that show the captcha row and recolor
 * the button as input grows. A button tap checks the lengths, then checks that Google Maps is
 * installed, then driverLoginAPICall sends a query-string POST through the shared Volley queue. On
 * success, OtpCheck opens with the number and terms text and this screen finishes; on failure,
 * either an update popup or an alert appears, and the alert's OK loads a fresh captcha.
 * StaticClass.isApplicationAon is set true in onCreate and false in onDestroy.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText editTextMobileNo,captcha_edit;
    Button btnNextMobileRegiser;
    TextView testDriverAppName;
    ImageView refCaptcha,captchaImg;
    Context context;
    Logger logger;
    /**
     * Volley queue from the CustomVolleyRequestQueue singleton, assigned in onCreate;
     * driverLoginAPICall adds its login request here, so onCreate must run first.
     */
    private RequestQueue mQueue;
    private CustomProgressDialog customProgressDialog;
    LinearLayout refreshCaptchaLinear;
    ProgressBar progressCaptcha;
    /**
     * Tag passed with every exception sent to StaticClass.FirebaseException from this screen.
     */
    private final String TAG = "LoginActivity";
    /**
     * The annotation only informs lint; onCreate itself makes no check of the running API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception thrown while binding views or wiring listeners lands in the empty catch at
        // the end, so every setup step after the failing one is skipped without a message.
        try
        {
            setContentView(R.layout.activity_login_driver);
            context = Login.this;
            // The application context is passed, not the activity, so the queue lookup does not
            // hold this screen.
            mQueue = CustomVolleyRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            editTextMobileNo = (EditText)findViewById(R.id.editTextMobileNo);
            btnNextMobileRegiser = (Button)findViewById(R.id.btnNextMobileRegiser);
            testDriverAppName = (TextView) findViewById(R.id.testDriverAppName);
            refCaptcha = (ImageView) findViewById(R.id.refCaptcha);
            captchaImg = (ImageView) findViewById(R.id.captchaImg);
            captcha_edit = (EditText) findViewById(R.id.captcha_edit);
            refreshCaptchaLinear = (LinearLayout) findViewById(R.id.refreshCaptchaLinear);
            progressCaptcha = (ProgressBar) findViewById(R.id.progressCaptcha);
            logger = new Logger();
            try {

                // Starting state is the refresh icon shown and the spinner hidden; getCatptcha
                // receives both views along with the captcha image.
                progressCaptcha.setVisibility(View.GONE);
                refCaptcha.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {

            }
            try {
                // Raised while this screen exists and cleared again in onDestroy.
                StaticClass.isApplicationAon = true;
            } catch (Exception e) {
            }
            if (!Global.isGpsisOn) {
            }
            try {
                // In a test build the app name is shown as a visible label; any other build type
                // clears and hides it.
                if (Configuration.app_Build_Type.equalsIgnoreCase(StaticClass.Test)){
                    testDriverAppName.setText(Configuration.app_name);
                    testDriverAppName.setVisibility(View.VISIBLE);
                }else {
                    testDriverAppName.setText("");
                    testDriverAppName.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            try {
                // Entering the login screen stops a background service through StaticClass.
                StaticClass.myServiceStop(Login.this);
            } catch (Exception e) {
            }

            // Tapping the refresh icon reloads the captcha, but only when there is a connection
            // and StaticClass.GetIMEIFromStatic returns a non-empty value; an empty value means
            // the permission prompt toast instead.
            refCaptcha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!new ConnectionDetector(context).hasConnection()) {
                        new AlertDialog.Builder(context).setMessage("Captcha is not loading, Please check your internet connection.").setPositiveButton("OK", null).create().show();
                    } else {
                        if (!StaticClass.GetIMEIFromStatic(context).equalsIgnoreCase("")) {
                            // The typed answer is cleared before a new image loads, so an answer
                            // to the old image is not sent with the new key.
                            captcha_edit.setText("");
                            StaticClass.getCatptcha(context, captchaImg, progressCaptcha, refCaptcha);
                        } else {
                            Toast.makeText(context, "Please allow permission.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The spinner has the same handler as the refresh icon, so a tap on either view
            // reloads the captcha.
            progressCaptcha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!new ConnectionDetector(context).hasConnection()) {
                        new AlertDialog.Builder(context).setMessage("Captcha is not loading, Please check your internet connection.").setPositiveButton("OK", null).create().show();
                    } else {
                        if (!StaticClass.GetIMEIFromStatic(context).equalsIgnoreCase("")) {
                            captcha_edit.setText("");
                            StaticClass.getCatptcha(context, captchaImg, progressCaptcha, refCaptcha);
                        } else {
                            Toast.makeText(context, "Please allow permission.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


            try {
                // The first captcha is fetched at startup with the same identifier check as the
                // refresh handlers; any exception here is reported rather than aborting the rest
                // of onCreate.
                if (!StaticClass.GetIMEIFromStatic(context).equalsIgnoreCase("")) {
                    captcha_edit.setText("");
                    StaticClass.getCatptcha(context, captchaImg, progressCaptcha, refCaptcha);
                } else {
                    Toast.makeText(context, "Please allow permission.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                StaticClass.FirebaseException(e, TAG);
            }

            editTextMobileNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The row appears only when the length becomes exactly 10, and nothing hides
                    // it again: type ten digits and it shows, delete back to nine and it stays
                    // visible.
                    if (s.length() == 10) {
                        refreshCaptchaLinear.setVisibility(View.VISIBLE);
                        captcha_edit.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            captcha_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The button turns colorPrimary once the number has 10 characters and the
                    // captcha reaches 5; no branch restores the old color when either field is
                    // shortened.
                    if (editTextMobileNo.getText().toString().length() == 10) {
                        if (s.length() == 5) {
                            try {
                                btnNextMobileRegiser.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            } catch (Exception e) {
                                StaticClass.FirebaseException(e, TAG);
                            }


                        }

                    }


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            btnNextMobileRegiser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greater than 9 and greater than 4 mean at least 10 and at least 5
                    // characters; otherwise the branches are checked in order. For example, number
                    // "12345" with any captcha is not empty but under 10, so the number field gets
                    // the 10-digit error; a 10-digit number with a 3-character captcha reaches the
                    // last branch.
                    if ((editTextMobileNo.getText().toString().length() > 9) && (captcha_edit.getText().toString().length() > 4)) {

                        try {
                            checkGoogleMapIsInstalled();
                        } catch (Exception e) {
                            StaticClass.FirebaseException(e, TAG);
                        }
                    } else if (editTextMobileNo.getText().toString().length() == 0) {
                        editTextMobileNo.requestFocus();
                        editTextMobileNo.setError("Please Enter Mobile number to proceed further.");
                    } else if (editTextMobileNo.getText().toString().length() < 10) {
                        editTextMobileNo.requestFocus();
                        editTextMobileNo.setError("Please Enter Correct 10 Digit Mobile number.");
                    } else if (captcha_edit.getText().toString().length() < 5) {
                        captcha_edit.requestFocus();
                        captcha_edit.setError("Please Enter Captcha");
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Gate before login: if Google Maps is not installed, the install alert is shown and no
     * request is sent; an exception during the check also returns without sending.
     */
    private void checkGoogleMapIsInstalled() {
        try {
            boolean isAppInstalled = appInstalledOrNot("com.google.android.apps.maps");
            if (isAppInstalled) {
                Log.d("App Check", "Application is already installed.");

            } else {
                Log.d("App Check", "Application is not currently installed.");
                StaticClass.InstalledGoogleMAP_AlertBox(context);
                return;
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
            return;
        }

        try {
            // The number is read from the field at tap time and passed on; driverLoginAPICall
            // reads the captcha itself from captcha_edit.
            String mobile_no = "" + editTextMobileNo.getText().toString();
            driverLoginAPICall(context, mobile_no);
        } catch (Exception e) {

        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false;
     * any other exception also ends in false, so a failed lookup counts as not installed.
     */
    boolean appInstalledOrNot(String uri) {
        try {
            PackageManager packageManager = getPackageManager();
            boolean app_installed;
            try {
                packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows a non-cancelable custom dialog with the given message and only an OK button, since the
     * cancel button is hidden. The login response uses it for every non-success code other than
     * VER_EXPIRED.
     */
    public void AlertBox(String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box);
            dialog.setCancelable(false);
            // The width and height are set after setContentView, so the dialog fills the screen
            // width and wraps its content height.
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            dialog.setCancelable(false);

            final TextView title_status_alert = (TextView) dialog.findViewById(R.id.title_status_alert);
            final TextView message__alert = (TextView) dialog.findViewById(R.id.message__alert);

            Button ok_alert = (Button) dialog.findViewById(R.id.ok_alert);
            Button cancel_alert = (Button) dialog.findViewById(R.id.cancel_alert);
            cancel_alert.setVisibility(View.GONE);

            title_status_alert.setText("Alert");
            message__alert.setText("" + message);
            ok_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // After the server rejects an attempt, OK clears the typed answer and
                        // fetches a new captcha, under the same identifier check used elsewhere,
                        // before closing the dialog.
                        if (!StaticClass.GetIMEIFromStatic(context).equalsIgnoreCase("")) {

                            captcha_edit.setText("");
                            StaticClass.getCatptcha(context, captchaImg, progressCaptcha, refCaptcha);
                        } else {
                            Toast.makeText(context, "Please allow permission.", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }
                }
            });

            cancel_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * Sends the OTP request for mobile_no. Without a connection it shows a dialog and returns
     * before building the URL or showing progress. Otherwise it builds the URL, logs it, shows a
     * progress dialog, and queues a POST whose listeners dismiss that dialog and either open
     * OtpCheck or report the failure.
     */
    public void driverLoginAPICall(final Context context, final String mobile_no) {
        try {
            if (!new ConnectionDetector(context).hasConnection()) {
                new android.app.AlertDialog.Builder(context).setMessage("Please Check Internet Connection.").setPositiveButton("OK", null).create().show();
                return;
            }
            StringBuilder sb = new StringBuilder();
            // All login fields go in the query string of a POST with no JSON body, joined by '&'.
            // The typed mobile number and captcha are URL-encoded (a space as %20); the other
            // values are appended as given.
            sb.append(Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.DriverLoginRequestOTP + "?");
            sb.append(API_Parameter_Model.Parameter.mobile + "=" + URLEncoder.encode(mobile_no, "UTF-8").replace("+", "%20") + "&");
            sb.append(API_Parameter_Model.Parameter.captcha + "=" + URLEncoder.encode(captcha_edit.getText().toString(), "UTF-8").replace("+", "%20") + "&");
            sb.append(API_Parameter_Model.Parameter.key + "=" + StaticClass.keyCaptcha + "&");
            sb.append(API_Parameter_Model.Parameter.mnf + "=" + StaticClass.getDeviceManufacturer() + "&");
            // The version parameter is always the literal "3".
            sb.append(API_Parameter_Model.Parameter.ver + "=" + "3" + "&");
            sb.append(API_Parameter_Model.Parameter.model + "=" + StaticClass.getDeviceMODEL() + "&");
            sb.append(API_Parameter_Model.Parameter.one_signal + "=" + "" + "&");
            sb.append(API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(context) + "&");
            sb.append(API_Parameter_Model.Parameter.appcode + "=" + Configuration.appCode + "&");
            sb.append(API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime());

            String URL_FOR_DRIVER_LOGIN = sb.toString();
            // Spaces in the other appended values become %20 here.
            URL_FOR_DRIVER_LOGIN = URL_FOR_DRIVER_LOGIN.replaceAll(" ", "%20");
            // The full URL, including the mobile number and captcha, goes to both
            // StaticClass.LogPrint and the file logger.
            StaticClass.LogPrint("url", " DriverLoginRequestOPT " + URL_FOR_DRIVER_LOGIN);

            logger.writeLog("URL LoginActivity Req\t DriverLoginRequestOPT \t : " + URL_FOR_DRIVER_LOGIN);


            // A local, final dialog so the anonymous listeners can dismiss it; it is shown before
            // the request is queued and dismissed in every listener path.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
            customProgressDialog.setCancelable(false);
            if (!customProgressDialog.isShowing())
                customProgressDialog.show();

            // The JSON body is null, so the server receives all values through the query string
            // built above.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, URL_FOR_DRIVER_LOGIN, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonResults) {
                    StaticClass.LogPrint("url", " DriverLoginRequestOPT Res : " + jsonResults);
                    logger.writeLog("URL LoginActivity Res DriverLoginRequestOPT \t : " + jsonResults);
                    JSONObject obj;
                    try {
                        try {
                            if (customProgressDialog.isShowing())
                                customProgressDialog.dismiss();
                        } catch (Exception e) {
                            StaticClass.FirebaseException(e, TAG);
                        }
                        obj = jsonResults;
                        // getInt and getString throw JSONException when a key is missing; that
                        // goes to the catch below, which reports it, and the user sees no alert.
                        int ShResult = obj.getInt("ShResult");
                        String Message = obj.getString("Message");
                        // Both success codes take the same path.
                        if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {
                            try {
                                String getServerTime = obj.getString("ServerTime");
                                // The time check is skipped when ServerTime is empty or "0". If
                                // chechServerTimeCurrentTimeDiff returns true, the method returns
                                // before navigation, though the finally block still dismisses the
                                // dialog. A parse failure is ignored, and login continues.
                                if (!getServerTime.equalsIgnoreCase("") && !getServerTime.equalsIgnoreCase("0")) {
                                    boolean retuenTimeFlag = StaticClass.chechServerTimeCurrentTimeDiff(context, getServerTime);
                                    if (retuenTimeFlag) {
                                        return;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            try {
                                // The Data object must contain terms_and_conditions; if it does
                                // not, the exception is reported and the user stays on this screen
                                // with the dialog already closed.
                                JSONObject jsonObj = obj.getJSONObject("Data");
                                String terms_and_condition = jsonObj.getString("terms_and_conditions");
                                Intent intent = new Intent(Login.this, OtpCheck.class);
                                intent.putExtra("mobile_no", mobile_no);
                                intent.putExtra("terms_and_conditions", terms_and_condition);
                                startActivity(intent);
                                // Finishing the login screen means back from OtpCheck does not
                                // return here.
                                finish();
                            } catch (Exception e) {
                                StaticClass.FirebaseException(e, TAG);
                            }


                        } else {
                            // VER_EXPIRED shows the update popup on this screen.
                            // Every other non-success code shows the server Message in AlertBox.
                            if (ShResult == StaticClass.VER_EXPIRED) {
                                try {
                                    StaticClass.UpdateAppPopup_AlertBox(context);
                                } catch (Exception ignored) {
                                    ignored.getMessage();
                                    StaticClass.FirebaseException(ignored, TAG);
                                }
                            } else {
                                AlertBox(Message);
                            }


                        }


                    } catch (JSONException e) {
                        StaticClass.FirebaseException(e, TAG);


                    } finally {
                        // This runs after every path through the response handler, including the
                        // early return and the JSON failure, so the progress dialog cannot be left
                        // open.
                        try {
                            if (customProgressDialog.isShowing())
                                customProgressDialog.dismiss();
                        } catch (Exception e) {
                            StaticClass.FirebaseException(e, TAG);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or timeout only closes the dialog and writes the error to
                    // the log; the user gets no message.
                    try {
                        if (customProgressDialog.isShowing())
                            customProgressDialog.dismiss();
                        logger.writeLog("URL LoginActivity Res \t DriverLoginRequestOPT \t : Volley Error " + error);
                    } catch (Exception e) {
                        StaticClass.FirebaseException(e, TAG);
                    }


                }
            });


            int socketTimeout = StaticClass.APITimeOut;
            // One retry, so at most two attempts. Volley adds the timeout times the multiplier on
            // each retry, so with 1.0 the second attempt waits twice APITimeOut.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

            jsonRequest.setRetryPolicy(policy);
            mQueue.add(jsonRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Each time the screen returns to the foreground, a notification service is stopped through
     * StaticClass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Global.isGpsisOn) {
        }
        try {
            StaticClass.NotificationServiceStop(Login.this);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the flag raised in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            StaticClass.isApplicationAon = false;
        } catch (Exception e) {
        }
    }

    /**
     * super.onBackPressed finishes this screen, and finishAffinity also finishes the activities
     * beneath it in the task, so back leaves the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finishAffinity();
        } catch (Exception e) {

        }
    }
}

package com.zalroria.allmiles_driver.AllMiles;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;

/**
 * Volley error listener for the OTP verification request. It only resets the in-progress flag,
 * closes the dialog and logs; the user sees no message and no retry happens.
 */
class OtpCheck$14 implements Response.ErrorListener {
    final OtpCheck otpCheck;
    final CustomProgressDialog customProgressDialog;

    OtpCheck$14(OtpCheck otpCheck, CustomProgressDialog customProgressDialog) {
        this.otpCheck = otpCheck;
        this.customProgressDialog = customProgressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StaticClass.LogPrint("OTP_PAGE", "Error: " + error.getMessage());
        // Reset before the try so the flag is cleared even if dismissing or logging throws.
        StaticVerClass.isOtpVerfyEx = false;
        try {
            if (this.customProgressDialog.isShowing()) {
                this.customProgressDialog.dismiss();
            }
            this.otpCheck.logger.writeLog("URL OtpCheck Res \t DriverLoginVerifyOTP \t : Volley Error " + error);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, "OtpCheck");
        }
    }
}

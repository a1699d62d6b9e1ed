package com.zalroria.allmiles_driver.AllMiles;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * OTP verification request whose headers are built by OtpCheck.
 */
class OtpCheck$15 extends StringRequest {
    final OtpCheck otpCheck;

    OtpCheck$15(OtpCheck otpCheck, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.otpCheck = otpCheck;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only the terms_and_conditions header is sent, taken from OtpCheck at the moment Volley
        // builds the request.
        Map<String, String> params = new HashMap<>();
        params.put("terms_and_conditions", this.otpCheck.terms_and_condition);
        return params;
    }
}

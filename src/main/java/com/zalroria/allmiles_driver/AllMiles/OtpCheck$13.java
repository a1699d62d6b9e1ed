package com.zalroria.allmiles_driver.AllMiles;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalroria.allmiles_driver.ModelPackage.CommanResponceVehicle;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;

import org.json.JSONObject;

/**
 * Volley success listener for the OTP verification request. It stores the driver session in shared
 * prefs and routes to vehicle setup or to navigation, based on ShResult.
 */
class OtpCheck$13 implements Response.Listener<String> {
    final OtpCheck otpCheck;
    final CustomProgressDialog customProgressDialog;

    OtpCheck$13(OtpCheck otpCheck, CustomProgressDialog customProgressDialog) {
        this.otpCheck = otpCheck;
        this.customProgressDialog = customProgressDialog;
    }

    @Override
    public void onResponse(String response) {
        StaticClass.LogPrint("Url", " DriverLoginVerifyOTPV1 Response -- " + response);
        this.otpCheck.logger.writeLog("URL OtpCheck Res DriverLoginVerifyOTPV1 \t : " + response);
        try {
            try {
                // Cleared on every outcome: here, in the catch below and in the error listener.
                // The flag never stays set once a response or error has arrived.
                StaticVerClass.isOtpVerfyEx = false;
                try {
                    // Dismissed before parsing so the dialog closes even when parsing throws. The
                    // finally block dismisses again, and the isShowing guard makes the repeat
                    // harmless.
                    if (this.customProgressDialog.isShowing()) {
                        this.customProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    StaticClass.FirebaseException(e, "OtpCheck");
                }
                JSONObject jsonObj = new JSONObject(response);
                jsonObj.getString("Message");
                // ShResult and Message are both required. A body that is not JSON, or lacks either
                // key, throws JSONException and lands in the catch below.
                int ShResult = jsonObj.getInt("ShResult");
                String Message = jsonObj.getString("Message");
                // Only SUCCESS_WITH_DATA stores session data. VER_EXPIRED shows the update popup,
                // and any other code shows the server's Message text.
                if (ShResult == StaticClass.SUCCESS_WITH_DATA) {
                    // The mobile number is persisted only after a successful verification.
                    StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Mob_No, "" + this.otpCheck.mobile_no);
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    new CommanResponceVehicle();
                    if (response != null) {
                        CommanResponceVehicle model = gson.fromJson(response, CommanResponceVehicle.class);
                        if (model != null) {
                            if (model.getServerTime() != null) {
                                // ServerTime and Token are written only when present, so a missing
                                // field keeps whatever value was stored before.
                                StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.ServerTime, model.getServerTime());
                            }
                            if (model.getToken() != null) {
                                StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Token, "" + model.getToken());
                            }
                            if (model.getData() != null) {
                                CommanResponceVehicle.Data dataJson = model.getData();
                                if (dataJson != null && dataJson.toString().length() > 0) {
                                    if (dataJson.getIdDriver() != null) {
                                        // IDDriver, DriverName and IDBranch likewise keep their
                                        // previous stored value when the field is null.
                                        StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.IDDriver, "" + dataJson.getIdDriver());
                                    }
                                    if (dataJson.getDriverName() != null) {
                                        StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.DriverName, "" + dataJson.getDriverName());
                                    }
                                    if (dataJson.getId_Branch() != null) {
                                        StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.IDBranch, "" + dataJson.getId_Branch());
                                    }
                                    // From here on each key is always written, with "" for null.
                                    // The routing checks below therefore read this response's
                                    // values, never stale ones.
                                    if (dataJson.getAlready_login() != null) {
                                        StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Already_login, "" + dataJson.getAlready_login());
                                    } else {
                                        StaticClass.storeSharedPref(this.otpCheck.context, StaticClass.Already_login, "");
                                    }
                                    // Normalised to two states: only "TRUE" in any case is stored
                                    // as "TRUE". Null, "", "0" or any other text such as "1"
                                    // stores "". For example, "true" becomes "TRUE".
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
                                    if (dataJson.getVehicle_type_name() != null) {
                                        if (dataJson.getVehicle_type_name() != null) {
                                            // "0" is treated the same as empty for the vehicle
                                            // type name.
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
                                    // Called on every successful verification, before any screen
                                    // change.
                                    this.otpCheck.FCM_Api_call_code();
                                    // Go straight to navigation only when an already logged-in driver has a complete vehicle setup
                                    if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Already_login).equalsIgnoreCase("1")) {
                                        // "" and "0" both mean unset. If any of Vehicle,
                                        // Id_Device, IDVehicle or Id_Veh_Type is unset, the driver
                                        // goes to the vehicle go-online screen instead of
                                        // navigation.
                                        if (StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Vehicle).equalsIgnoreCase("") || StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Vehicle).equalsIgnoreCase("0")) {
                                            this.otpCheck.callVehicleGoOnlineActivity();
                                        } else {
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
                                                // The stored vehicle type id is bound before
                                                // navigation starts, so the bind sees the value
                                                // written above.
                                                String VehicleType_id1 = StaticClass.readSharedPref(this.otpCheck.context, StaticClass.Id_Veh_Type);
                                                this.otpCheck.VehicleTypeBind(VehicleType_id1);
                                                this.otpCheck.callNavigationActivity();
                                            }
                                        }
                                    } else {
                                        this.otpCheck.callVehicleGoOnlineActivity();
                                    }
                                }
                            }
                        }
                    }
                } else if (ShResult == StaticClass.VER_EXPIRED) {
                    try {
                        // Guarded separately so a failure to show the popup is only reported and
                        // does not reach the outer catch.
                        StaticClass.UpdateAppPopup_AlertBox(this.otpCheck.context);
                    } catch (Exception e2) {
                        e2.getMessage();
                        StaticClass.FirebaseException(e2, "OtpCheck");
                    }
                } else {
                    this.otpCheck.AlertDialogBox(Message);
                }
            } catch (Exception ex) {
                // Covers JSON, Gson and shared-pref failures. The flag and dialog are reset here
                // as well, so the screen is not left waiting.
                StaticClass.FirebaseException(ex, "OtpCheck");
                StaticVerClass.isOtpVerfyEx = false;
                try {
                    if (this.customProgressDialog.isShowing()) {
                        this.customProgressDialog.dismiss();
                    }
                } catch (Exception e3) {
                    StaticClass.FirebaseException(e3, "OtpCheck");
                }
                ex.getMessage();
            }
        } finally {
            // Runs on every path, including after routing, so the progress dialog can never
            // outlive the response.
            try {
                if (this.customProgressDialog.isShowing()) {
                    this.customProgressDialog.dismiss();
                }
            } catch (Exception e4) {
                StaticClass.FirebaseException(e4, "OtpCheck");
            }
        }
    }
}

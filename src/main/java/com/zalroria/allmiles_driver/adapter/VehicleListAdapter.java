/*
 * Lists the driver's vehicles and lets the driver pick one to go online with. Each row shows a
 * registration number and a vehicle type. Tapping a row that has a registration number opens an
 * odometer dialog. That dialog's OK button checks the reading and calls
 * ChooseVehicleAndMapDeviceAPICall. That call checks the connection and the stored token, branch
 * and driver ids, then posts the choice to the server. On success it stores the vehicle details in
 * shared preferences, starts the service through StaticClass and replaces the current screen with
 * NavigationActivity. Failures end in one of the adapter's alert dialogs or in a logout popup.
 */
package com.zalroria.allmiles_driver.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.CommanResponceVehicle;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.MyService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context passed to the constructor must be an Activity, and an AppCompatActivity for the
 * logout path. A row tap hands it down to the request callbacks, which cast it to finish the
 * screen or to show the logout popup.
 */
public class VehicleListAdapter extends BaseAdapter {

    /**
     * Tag sent with caught exceptions to StaticClass.FirebaseException.
     */
    private String TAG = "VehicleListAdapter";
    /**
     * Used to inflate rows and to build the AlertBox and AlertDialogBoxPopup dialogs. It is also
     * handed to showEnterKM on a row tap, so it reaches the request and the casts in its
     * callbacks.
     */
    private Context
            context;
    /**
     * Holds the caller's list itself, not a copy. Rows read it when bound and click handlers read
     * it when tapped, so the caller's later changes show up there.
     */
    private List<CommanResponceVehicle.LstVehicle> rowItems;

    /**
     * Groups the views of one row. A new holder is built on every getView call, and only four of
     * its views are looked up there.
     */
    static class ViewHolder {
        ImageView imgCarVehiclePopup;
        ImageView imgGpsOnVehiclePopup;
        TextView textCarNoVehiclePopup;
        TextView textVehicleTypeVehiclePopup;
        RelativeLayout relativeGoOnlineVehiclePopup;
        ImageView imgVecleModel;
    }

    public VehicleListAdapter(Context context, List<CommanResponceVehicle.LstVehicle> items) {
        this.context = context;
        this.rowItems = items;
    }

    @Override
    public int getCount() {
        // An empty list shows no rows.
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to the one at position, using the element's
        // equals. With equal vehicles at 0 and 2, position 2 gets id 0. With distinct elements the
        // id equals the position.
        return rowItems.indexOf(rowItems.get(position));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and fills it from rowItems. If anything in this outer
        // try throws, the view held in convertView at that moment is returned as is.
        try {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.custom_vehicle, parent, false);

            VehicleListAdapter.ViewHolder holder = new VehicleListAdapter.ViewHolder();
            holder.imgVecleModel = convertView.findViewById(R.id.imgVecleModel);
            holder.textCarNoVehiclePopup = convertView.findViewById(R.id.textCarNoVehiclePopup);
            holder.textVehicleTypeVehiclePopup = convertView.findViewById(R.id.textVehicleTypeVehiclePopup);
            holder.relativeGoOnlineVehiclePopup = convertView.findViewById(R.id.relativeGoOnlineVehiclePopup);

            // Both texts are cleared first, so a row whose fields fail the checks below shows
            // blank rather than the layout's text.
            holder.textCarNoVehiclePopup.setText("");
            holder.textVehicleTypeVehiclePopup.setText("");

            try{
                // A type name of null, empty or "0" counts as absent. The type text then stays
                // blank and the model image keeps its layout default. Otherwise the name is shown
                // and the selected icon is set.
                if(rowItems.get(position).getVehicle_type_name() != null && !rowItems.get(position).getVehicle_type_name().
                        equalsIgnoreCase("") && !rowItems.get(position).getVehicle_type_name().equalsIgnoreCase("0")){
                    holder.textVehicleTypeVehiclePopup.setText("" + rowItems.get(position).getVehicle_type_name());
                    holder.imgVecleModel.setImageResource(R.drawable.vector_mini_selected);
                }
            }catch (Exception ex){ex.printStackTrace();StaticClass.FirebaseException(ex,TAG);}

            // Each field is filled in its own try, so a failure on one still lets the other fields
            // and the click listener be set.
            try{
                // The registration number is shown only when it is non-null and non-empty.
                if(rowItems.get(position).getRegistrationNo() != null && !rowItems.get(position).
                        getRegistrationNo().equalsIgnoreCase("")){
                    holder.textCarNoVehiclePopup.setText(""+rowItems.get(position).
                            getRegistrationNo());
                }
            }catch (Exception ex){
                ex.printStackTrace();StaticClass.FirebaseException(ex,TAG);}

            try{
                if (rowItems.get(position).getRegistrationNo() != null &&
                        !rowItems.get(position).getRegistrationNo().equalsIgnoreCase("")) {
                    holder.textCarNoVehiclePopup.setText("" + rowItems.get(position).
                            getRegistrationNo());
                }
            }catch (Exception ex){ex.printStackTrace();StaticClass.FirebaseException(ex,TAG);}


            try{
                // The listener reads rowItems at tap time with the position captured at bind time.
                holder.relativeGoOnlineVehiclePopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a vehicle with no registration number does nothing.
                        if (rowItems.get(position).getRegistrationNo() != null && !rowItems.get(position).getRegistrationNo().equalsIgnoreCase("")) {
                            String vehicleNoPass = rowItems.get(position).
                                    getRegistrationNo();
                            String vehicleID = "" + rowItems.get(position).
                                    getIdVehicle();
                            // The vehicle type is passed on as empty when absent, using the same
                            // null, empty and "0" rule as the row text.
                            String vehicleTypePass = "";
                            try{
                                if (rowItems.get(position).
                                        getVehicle_type_name() != null && !rowItems.get(position).
                                        getVehicle_type_name().equalsIgnoreCase("") && !rowItems.get(position).
                                        getVehicle_type_name().equalsIgnoreCase("0")) {
                                    vehicleTypePass = rowItems.get(position).
                                            getVehicle_type_name();
                                }
                            }catch (Exception ex){ex.printStackTrace();
                            StaticClass.FirebaseException(ex,TAG);}
                            // Opens the odometer prompt with the adapter's context. The server
                            // request only starts from that prompt's OK button.
                            showEnterKM(context,vehicleNoPass,vehicleID,vehicleTypePass);
                        }
                    }
                });
            }catch (Exception ex){
                StaticClass.FirebaseException(ex,TAG);
                ex.printStackTrace();}

        } catch (Exception ex) {
        }
        return convertView;
    }


     /*******************************Choose Vehicle Api Calling********************************/

    /**
    Choose Vehicle API Call Here
     */
    void ChooseVehicleAndMapDeviceAPICall(final Context mcontext, final String vehicleNo, final String vehicleID,
                                          String odometerReading, final String vehicleTypePass) {
        // Runs from the odometer dialog on the main thread. Only a missing connection shows a
        // message. If the stored token, branch id or driver id is null, empty or "0", or vehicleNo
        // is empty or "0", the method returns silently with no loader and no dialog.
        try {
            ConnectionDetector mConnectionDetector = new ConnectionDetector(mcontext);
            if (!mConnectionDetector.hasConnection()) {
                new AlertDialog.Builder(mcontext)
                        .setMessage("Please Check Internet Connection.")
                        .setPositiveButton("OK", null)
                        .create()
                        .show();
            } else if (StaticClass.readSharedPref(mcontext, StaticClass.Token) != null &&
                    StaticClass.readSharedPref(mcontext, StaticClass.IDBranch) != null &&
                    StaticClass.readSharedPref(mcontext, StaticClass.IDDriver) != null &&
                    StaticClass.readSharedPref(mcontext, StaticClass.Token).length() > 0 &&
                    !StaticClass.readSharedPref(mcontext, StaticClass.Token).equalsIgnoreCase("0") &&
                    StaticClass.readSharedPref(mcontext, StaticClass.IDBranch).length() > 0 &&
                    !StaticClass.readSharedPref(mcontext, StaticClass.IDBranch).equalsIgnoreCase("0") &&
                    StaticClass.readSharedPref(mcontext, StaticClass.IDDriver).length() > 0 &&
                    !StaticClass.readSharedPref(mcontext, StaticClass.IDDriver).equalsIgnoreCase("0") &&
                    !vehicleNo.equalsIgnoreCase("0") &&!vehicleNo.equalsIgnoreCase("")){
                try {
                    // Every value goes in the query string of a POST with no body. Only spaces are
                    // encoded, so a number "MH 12" is sent as "MH%2012". field1 carries the
                    // odometer reading and field2 is always 0.
                    final String url = (Configuration.Goa_ServerURL_NewCheck
                            + API_Parameter_Model.API_Name.ChooseVehicleAndMapDeviceV1
                            + "?"
                            + API_Parameter_Model.Parameter.imei + "=" + StaticClass.GetIMEIFromStatic(mcontext) + "&"
                            + API_Parameter_Model.Parameter.token + "=" + StaticClass.readSharedPref(mcontext, StaticClass.Token) + "&"
                            + API_Parameter_Model.Parameter.id_branch + "=" + StaticClass.readSharedPref(mcontext, StaticClass.IDBranch) + "&"
                            + API_Parameter_Model.Parameter.id_driver + "=" + StaticClass.readSharedPref(mcontext, StaticClass.IDDriver) + "&"
                            + API_Parameter_Model.Parameter.veh_no + "=" + vehicleNo + "&"
                            + API_Parameter_Model.Parameter.action_time + "=" + StaticClass.returnActionTime() + "&"
                            + API_Parameter_Model.Parameter.field1 + "=" + odometerReading + "&"
                            + API_Parameter_Model.Parameter.field2 + "=0"
                    ).replaceAll(" ", "%20");

                    // The session token is masked in the log
                    StaticClass.LogPrint("url", " ChooseVehicleAndMapDeviceV1 "
                            + url.replace(StaticClass.readSharedPref(mcontext, StaticClass.Token), "****"));

                    // Loader
                    final CustomProgressDialog customProgressDialog = new CustomProgressDialog(mcontext);
                    // The loader cannot be dismissed by the driver. Both callbacks below dismiss
                    // it themselves.
                    customProgressDialog.setCancelable(false);
                    if (!customProgressDialog.isShowing()) {
                        customProgressDialog.show();
                    }
                    // Requests go through the shared queue that CustomVolleyRequestQueue keeps for
                    // this context.
                    RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(mcontext).getRequestQueue();

                    JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResults) {

                            StaticClass.LogPrint("url", " ChooseVehicleAndMapDeviceV1 Res : " + jsonResults);
                            // Hide Loader here
                            try {
                                // The loader is closed before parsing so it does not cover the
                                // dialogs or the screen change that follow. The finally block
                                // dismisses it again in case this step threw.
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                            } catch (Exception ex) {StaticClass.FirebaseException(ex,TAG);}

                            try {
                                // A missing ShResult or Message throws JSONException. That is
                                // reported and closes the loader, and the driver gets no message.
                                int ShResult = jsonResults.getInt("ShResult");
                                String Message = jsonResults.getString("Message");
                                // Two success codes lead on to storing the vehicle. Two session
                                // codes force a logout. Any other code shows the server's Message.
                                if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {

                                    // A server/device time mismatch stops the vehicle selection
                                    try {
                                        // A missing ServerTime throws into the empty catch and the
                                        // selection goes on. An empty or "0" value skips the time
                                        // check.
                                        String getServerTime = jsonResults.getString("ServerTime");
                                        if (!getServerTime.equalsIgnoreCase("") && !getServerTime.equalsIgnoreCase("0")) {
                                            boolean retuenTimeFlag = StaticClass.chechServerTimeCurrentTimeDiff(mcontext, getServerTime);
                                            if (retuenTimeFlag) {
                                                // Returning leaves the driver on this screen with no
                                                // vehicle stored. The outer finally still dismisses
                                                // the loader.
                                                return;
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        try {
                                            // Starts the service through StaticClass, not through
                                            // the adapter's own myServiceStart. A failure here is
                                            // reported and the selection still goes on.
                                            StaticClass.myServiceStart(mcontext);
                                        } catch (Exception ex) {
                                            StaticClass.FirebaseException(ex,TAG);
                                        }
                                        // These four values are stored before Data is read. If
                                        // Data or either of its keys is missing, the exception
                                        // leaves them stored, skips the online flag and skips the
                                        // screen change.
                                        StaticClass.storeSharedPref(mcontext, StaticClass.Vehicle, "" + vehicleNo);
                                        StaticClass.storeSharedPref(mcontext, StaticClass.VehicleType, "" + vehicleTypePass);
                                        StaticClass.storeSharedPref(mcontext, StaticClass.IDVehicle, "" + vehicleID);
                                        StaticClass.storeSharedPref(mcontext, StaticClass.LoginStatusCheck, StaticClass.VehicleSelect);

                                        StaticClass.storeSharedPref(mcontext, StaticClass.Id_Veh_Type, "" +jsonResults.getJSONObject("Data").getString(StaticClass.Id_Veh_Type));
                                        StaticClass.storeSharedPref(mcontext, StaticClass.Id_Device, "" +jsonResults.getJSONObject("Data").getString(StaticClass.Id_Device));

                                        // The online flag and the screen change come last, so they
                                        // happen only after every store above succeeds.
                                        StaticClass.storeSharedPref(mcontext, StaticClass.GPS_Online_flag, "true");
                                        Intent intent = new Intent(mcontext, NavigationActivity.class);
                                        // The cast below requires mcontext to be an Activity.
                                        // Finishing it removes the vehicle screen from the back
                                        // stack once NavigationActivity opens.
                                        mcontext.startActivity(intent);
                                        ((Activity) mcontext).finish();
                                    } catch (Exception e) {
                                        StaticClass.FirebaseException(e,TAG);
                                    }
                                } else if (ShResult == StaticClass.PASSENGER_NOT_EXIST || ShResult == StaticClass.INVALID_LOGIN) {
                                    try {
                                        // Needs an AppCompatActivity context. A failed cast is
                                        // only reported.
                                        StaticClass.LogoutPopUpAlertMessage((AppCompatActivity) mcontext, Message);
                                    } catch (Exception ex) {StaticClass.FirebaseException(ex,TAG);}
                                } else {
                                    // The dialog is built on the adapter's own context, not on
                                    // mcontext.
                                    AlertDialogBoxPopup(""+Message);
                                }
                            }catch (JSONException e) {
                                    StaticClass.FirebaseException(e,TAG);
                                try {
                                    if (customProgressDialog.isShowing()) {
                                        customProgressDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    StaticClass.FirebaseException(ex,TAG);}
                            }
                            finally {
                                try {
                                    if (customProgressDialog.isShowing()) {
                                        customProgressDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    StaticClass.FirebaseException(ex,TAG);}
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error or timeout closes the loader and tells the driver,
                            // who can tap the vehicle again.
                            try {
                                if (customProgressDialog.isShowing()) {
                                    customProgressDialog.dismiss();
                                }
                                // Any Volley error, including a timeout or an HTTP error status,
                                // shows this same connection message.
                                AlertDialogBoxPopup("Please Check Internet Connection.");
                            } catch (Exception ex) {StaticClass.FirebaseException(ex,TAG);}
                        }
                    });
                    // Volley's DefaultRetryPolicy with 10000 ms, one retry and multiplier 1.0
                    // means the first try waits 10 s and the retry waits 10000 + 10000 × 1.0 = 20
                    // s. The error callback can therefore arrive about 30 s after the tap.
                    int socketTimeout = 10000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    mJsonObjectRequest.setRetryPolicy(policy);
                    // The request runs off the main thread. Volley delivers both callbacks back on
                    // the main thread, where the dialogs, preferences and activity calls above
                    // run.
                    mRequestQueue.add(mJsonObjectRequest);
                } catch (Exception e) {
                    StaticClass.FirebaseException(e,TAG);
                }
            }
        } catch (Exception ex) {
                StaticClass.FirebaseException(ex,TAG);
        }
    }

    /**
    Logs when the location service is not running
     */
    void myServiceStart(Context mContext) {
        // Only checks and logs. Nothing is started here.
        try {
            if (!StaticClass.isMyServiceRunning(MyService.class,mContext)) {
                StaticClass.LogPrint("Location_Services ", "Started");
            }
        } catch (Exception e) {
                StaticClass.FirebaseException(e,TAG);
        }
    }

    /**
    Logs when the location service is not running
     */
    void myServiceStop(Context mContext) {
        // Makes the same check and writes the same log line as myServiceStart. Nothing is stopped
        // here.
        try {
            if (!StaticClass.isMyServiceRunning(MyService.class,mContext)) {
                StaticClass.LogPrint("Location_Services ", "Started");
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e,TAG); }
    }

    /**
    Alert Box Show Here
     */
    public void AlertBox(String messages) {
        // A single-button alert on the adapter's context. The close text is hidden and the dialog
        // is not cancelable, so OK is the only way to close it.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout);
            dialog.setCancelable(false);
            // Stretches the dialog to the screen width, with its height fitting the content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.
                    WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView alertText = dialog.findViewById(R.id.alertText);
            TextView submitTxt = dialog.findViewById(R.id.okAlertText);
            TextView closeTxt = dialog.findViewById(R.id.cancelAlertText);

            alertText.setText("" + messages);
            closeTxt.setVisibility(View.GONE);

            closeTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex,TAG);}
                }
            });
            submitTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex,TAG);}
                }
            });
            dialog.show();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex,TAG);
        }
    }

    /**
     * Follows the same pattern as AlertBox but with the newer layout, a fixed "Alert" heading and
     * a single OK button. The request code uses it for server messages and network errors.
     */
    public void AlertDialogBoxPopup(String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout_new);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.
                    WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView heading_popup_alert         =  dialog.findViewById(R.id.heading_popup_alert);
            TextView details_popup_alert         =  dialog.findViewById(R.id.details_popup_alert);
            Button ok_popup_alert                =  dialog.findViewById(R.id.ok_popup_alert);
            Button cancel_popup_alert            =  dialog.findViewById(R.id.cancel_popup_alert);

            heading_popup_alert.setText("Alert");
            details_popup_alert.setText("" + message);
            // Hiding Cancel leaves OK as the only way out, since the dialog is not cancelable.
            cancel_popup_alert.setVisibility(View.GONE);
            ok_popup_alert.setText("OK");

            cancel_popup_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex,TAG);}
                }
            });
            ok_popup_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex,TAG);}
                }
            });
            dialog.show();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex,TAG);
        }
    }

    /**
     * A prompt that cannot be cancelled by back press or an outside tap. It closes only through
     * Cancel or after a reading above zero is sent.
     */
    void showEnterKM(final Context mContext,final String vehicleNoPass,final String vehicleID,final String vehicleTypePass) {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_km_layout);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.
                    WRAP_CONTENT);
            dialog.setCancelable(false);
            final EditText editKmOdometer   =   dialog.findViewById(R.id.editKmOdometer);
            Button okBtnOdometer            =   dialog.findViewById(R.id.okBtnOdometer);
            Button cancelBtnOdometer        =   dialog.findViewById(R.id.cancelBtnOdometer);

            cancelBtnOdometer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex,TAG);}
                }
            });
            okBtnOdometer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Empty input shows a message and keeps the prompt open. Text that is not
                        // digits, or a value beyond int range such as "99999999999", makes
                        // parseInt throw. That exception is reported and the prompt stays open
                        // with no message.
                        if (editKmOdometer.getText().toString().length() > 0) {
                            int OdometerNo = Integer.parseInt(editKmOdometer.getText().toString());
                            // Zero, entered as "0" or "000", is refused. A reading such as "00125"
                            // passes and is sent as "125".
                            if (OdometerNo <= 0) {
                                new android.support.v7.app.AlertDialog.Builder(mContext)
                                        .setMessage("Please enter Odometer Reading Greater than '0'")
                                        .setPositiveButton("OK", null)
                                        .create()
                                        .show();
                            } else {
                                // The request starts, and shows its loader, before this prompt is
                                // dismissed. If the request later fails, the driver must tap the
                                // row again to enter a new reading.
                                ChooseVehicleAndMapDeviceAPICall(mContext, vehicleNoPass, vehicleID, "" + OdometerNo,vehicleTypePass);
                                dialog.dismiss();
                            }
                        } else {
                            new android.support.v7.app.AlertDialog.Builder(mContext)
                                    .setMessage("Please enter Odometer Reading")
                                    .setPositiveButton("OK", null)
                                    .create()
                                    .show();
                        }
                    } catch (Exception ex) {
                        StaticClass.FirebaseException(ex,TAG);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex,TAG);
        }
    }
}

/*
 * Shows the trip saved in shared preferences for the current duty, lets the driver start and then
 * stop it with the UpdateDutyDetailsListGOA request, and moves on to CashCollectActivity once a
 * stop is accepted or queued offline. onCreate fills the views from stored values, reads the two
 * extras, may loop a siren, and picks which of the two buttons shows from the stored IsDutyStarted
 * flag. Each button silences the siren, builds a StartStopDutyModel, and has DutyUrl wrap it into
 * a one-item JSON list on the query string for SendDutyRequest to post. A successful start stores
 * IsDutyStarted "1" and seeds the static GPSKMCalculator fields; a stop freezes those fields first
 * and sends dutyDistance as the km reading. The siren player is shared through
 * Global.ringCurrentDuty, so a newer screen's RingStart releases an older screen's sound.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.CustomProgressDialog;
import com.zalroria.allmiles_driver.global.GPSKMCalculator;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.StartStopDutyModel;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.OverLayButton;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Current duty: shows the trip stored with the duty, starts it and stops it with the server, and
 * hands over to CashCollectActivity. Extras: "Sound_ON" ("Sound_true" rings the siren until the
 * driver acts) and "Trip_Status_duty" ("Accept_trip" for a duty just accepted).
 */
public class DutyPerformActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before any preference read; every helper reads and writes
     * preferences through it.
     */
    Context context;
    TextView textPassengerNameDuty, textStartAddressDuty, textEndAddressDuty, textMobileDuty, textDistanceDuty, textAmountDuty, textOtpDuty;
    Button btnStartDuty, btnStopDuty;
    /**
     * Both default to "" so the equalsIgnoreCase checks work when an extra is absent;
     * Trip_Status_duty is only written to the log in this class.
     */
    String Sound_ON = "", Trip_Status_duty = "";
    /**
     * The player this screen created, kept so onDestroy can tell whether the shared
     * Global.ringCurrentDuty is still its own.
     */
    MediaPlayer ringThisDuty;
    /**
     * Static and reassigned in each onCreate; the response callback uses it as the host of the
     * logout popup.
     */
    private static AppCompatActivity appCompatActivity;
    private final String TAG = "DutyPerformActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_duty_perform);
            context = this;
            appCompatActivity = this;
            StaticClass.isApplicationAon = true;
            textPassengerNameDuty = (TextView) findViewById(R.id.textPassengerNameDuty);
            textStartAddressDuty = (TextView) findViewById(R.id.textStartAddressDuty);
            textEndAddressDuty = (TextView) findViewById(R.id.textEndAddressDuty);
            textMobileDuty = (TextView) findViewById(R.id.textMobileDuty);
            textDistanceDuty = (TextView) findViewById(R.id.textDistanceDuty);
            textAmountDuty = (TextView) findViewById(R.id.textAmountDuty);
            textOtpDuty = (TextView) findViewById(R.id.textOtpDuty);
            btnStartDuty = (Button) findViewById(R.id.btnStartDuty);
            btnStopDuty = (Button) findViewById(R.id.btnStopDuty);

            textPassengerNameDuty.setText(prefText(StaticClass.PassengerName));
            textStartAddressDuty.setText(prefText(StaticClass.StartAddress));
            textEndAddressDuty.setText(prefText(StaticClass.End_Address));
            textMobileDuty.setText(prefText(StaticClass.Mobile));
            textOtpDuty.setText(prefText(StaticClass.OTP));
            // prefText turns a stored "0" into "", so an amount of "0" or no amount leaves the
            // layout's own text instead of a bare rupee sign.
            if (!prefText(StaticClass.Planned_Bill_Amount).equalsIgnoreCase("")) {
                textAmountDuty.setText("\u20b9" + prefText(StaticClass.Planned_Bill_Amount));
            }
            try {
                // Distance is stored in metres, shown in km as on the cash screen.
                if (!prefText(StaticClass.Distance).equalsIgnoreCase("")) {
                    // Example: a stored "12345" shows as "12.345 Km". A value that is not a whole
                    // number, such as "12.5", makes parseInt throw and the field keeps its layout
                    // text. String.format uses the default locale, so the decimal separator may be
                    // a comma.
                    textDistanceDuty.setText(String.format("%.3f", Integer.parseInt(prefText(StaticClass.Distance)) / 1000.0) + " Km");
                }
            } catch (Exception ex) {
                StaticClass.FirebaseException(ex, TAG);
            }

            // A missing extra leaves the "" default in place.
            if (getIntent().getStringExtra(StaticClass.Sound_ON) != null) {
                Sound_ON = getIntent().getStringExtra(StaticClass.Sound_ON);
            }
            if (getIntent().getStringExtra("Trip_Status_duty") != null) {
                Trip_Status_duty = getIntent().getStringExtra("Trip_Status_duty");
            }
            StaticClass.LogPrint(TAG, "Sound_ON " + Sound_ON + " Trip_Status_duty " + Trip_Status_duty);
            // Set on every opening of this screen; GotoCashCollect clears it again.
            StaticClass.dutyAccepted = true;
            // Only "Sound_true" (any case) rings; the "Sound_false" sent by the overlay button and
            // by status replies keeps the screen silent.
            if (Sound_ON.equalsIgnoreCase("Sound_true")) {
                RingStart();
            }

            ShowDutyControl();

            btnStartDuty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The siren stops before the call, so it also stops when the call returns
                    // early for lack of a connection or a missing preference.
                    RingStop();
                    StartDutyAPICall();
                }
            });
            btnStopDuty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RingStop();
                    StopDutyAPICall();
                }
            });
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /**
     * A stored value, or "" for a missing ("0") or empty one.
     */
    private String prefText(String KEY) {
        // Example: a missing key (null) or "0" gives "", while "17" comes back as "17".
        String value = StaticClass.readSharedPref(context, KEY);
        return value == null || value.equalsIgnoreCase("0") ? "" : value;
    }

    /**
     * Not yet started: the start control; started: the stop control.
     */
    private void ShowDutyControl() {
        // Only "1" counts as started; "0", "" or any other value shows the start button. The
        // result is mirrored into StaticClass.dutyStarted.
        boolean started = StaticClass.readSharedPref(context, StaticClass.IsDutyStarted).equalsIgnoreCase("1");
        StaticClass.dutyStarted = started;
        btnStartDuty.setVisibility(started ? View.GONE : View.VISIBLE);
        btnStopDuty.setVisibility(started ? View.VISIBLE : View.GONE);
    }

    private void RingStart() {
        try {
            // Releasing any player left by an earlier screen first means only one siren loops at a
            // time.
            RingStop();
            Global.ringCurrentDuty = MediaPlayer.create(this, R.raw.siren_noise_duty);
            Global.ringCurrentDuty.setLooping(true);
            Global.ringCurrentDuty.start();
            ringThisDuty = Global.ringCurrentDuty;
            // Records in milliseconds when this siren began.
            StaticClass.dutyRingStartTime = StaticClass.returnActionTimeInMilliSeconds();
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    private void RingStop() {
        try {
            if (Global.ringCurrentDuty != null) {
                // stop is only valid on a playing player, but release runs either way, and the
                // null makes later calls do nothing.
                if (Global.ringCurrentDuty.isPlaying()) {
                    Global.ringCurrentDuty.stop();
                }
                Global.ringCurrentDuty.release();
                Global.ringCurrentDuty = null;
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    /**
     * Token, branch, driver, vehicle and duty slip must all be present and not "0".
     */
    private boolean DutyPrefsAvailable() {
        // One key that is missing or "0" makes both start and stop return with no message to the
        // driver.
        String[] keys = {StaticClass.Token, StaticClass.IDBranch, StaticClass.IDDriver, StaticClass.Vehicle, StaticClass.Id_Duty_Slip};
        for (String key : keys) {
            if (prefText(key).equalsIgnoreCase("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * The UpdateDutyDetailsListGOA URL (as Helpdesk_Activity builds it) for one StartStopDutyModel.
     */
    private String DutyUrl(StartStopDutyModel model) {
        // json_list carries a list, so the single model goes in as a one-element array serialized
        // by Gson.
        ArrayList<StartStopDutyModel> lstDuty = new ArrayList<>();
        lstDuty.add(model);
        String url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.UpdateDutyDetailsListGOA
                + "?imei=" + StaticClass.GetIMEIFromStatic(context)
                + "&token=" + StaticClass.readSharedPref(context, StaticClass.Token)
                + "&id_branch=" + StaticClass.readSharedPref(context, StaticClass.IDBranch)
                + "&id_driver=" + StaticClass.readSharedPref(context, StaticClass.IDDriver)
                + "&veh_no=" + StaticClass.readSharedPref(context, StaticClass.Vehicle)
                + "&mob_no=" + StaticClass.readSharedPref(context, StaticClass.Mob_No)
                + "&json_list=" + new Gson().toJson(lstDuty)
                + "&action_time=" + StaticClass.returnActionTime();
        // Only spaces are encoded here; no other character of the query string is escaped.
        return url.replaceAll(" ", "%20");
    }

    /**
     * Fields shared by start and stop; the model gets the vehicle ID while DutyUrl sends the
     * vehicle number as veh_no.
     */
    private StartStopDutyModel DutyModel(String OpType) {
        StartStopDutyModel model = new StartStopDutyModel();
        model.setIdDutySlip(StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
        model.setIDDriver(StaticClass.readSharedPref(context, StaticClass.IDDriver));
        model.setIDVehicle(StaticClass.readSharedPref(context, StaticClass.IDVehicle));
        model.setActionTime(StaticClass.returnActionTime());
        model.setOpType(OpType);
        return model;
    }

    private void StartDutyAPICall() {
        try {
            // A start needs a live connection and, unlike a stop, is never queued offline.
            if (!new ConnectionDetector(context).hasConnection()) {
                new AlertDialog.Builder(context)
                        .setMessage("Please Check Internet Connection.")
                        .setPositiveButton("OK", null)
                        .create()
                        .show();
                return;
            }
            if (!DutyPrefsAvailable()) {
                return;
            }
            StartStopDutyModel model = DutyModel(StaticClass.DUTY_STATUS_STARTED_BY_DRIVER);
            // Start coordinates are set only when a fix is known; otherwise they keep the model's
            // default.
            if (StaticClass.locn != null) {
                model.setStartLat(String.valueOf(StaticClass.locn.getLatitude()));
                model.setStartLng(String.valueOf(StaticClass.locn.getLongitude()));
            }
            // true makes a successful reply call DutyStarted instead of GotoCashCollect.
            SendDutyRequest(DutyUrl(model), true);
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    private void StopDutyAPICall() {
        try {
            // Unlike a start, a stop checks the stored keys before the connection, so an offline
            // stop with all keys present is still queued.
            if (!DutyPrefsAvailable()) {
                return;
            }
            // The duty distance stops adding up here, whatever the server answers.
            if (StaticClass.locn != null) {
                GPSKMCalculator.endLocation = new LatLng(StaticClass.locn.getLatitude(), StaticClass.locn.getLongitude());
            } else {
                // With no fix the end point is (0,0), and that is what the model sends.
                GPSKMCalculator.endLocation = new LatLng(0, 0);
            }
            GPSKMCalculator.endTime = StaticClass.returnActionTime();
            GPSKMCalculator.endTimeMilliseconds = StaticClass.returnActionTimeInMilliSeconds();
            GPSKMCalculator.isDutyStarted = false;

            StartStopDutyModel model = DutyModel(StaticClass.DUTY_STATUS_STOPPED_BY_DRIVER);
            model.setEndLat(String.valueOf(GPSKMCalculator.endLocation.latitude));
            model.setEndLng(String.valueOf(GPSKMCalculator.endLocation.longitude));
            // Three decimals, e.g. a dutyDistance of 12.3456 is sent as "12.346", formatted in the
            // default locale.
            model.setKMReading(String.format("%.3f", GPSKMCalculator.dutyDistance));
            // The URL is built before the connection check so the same request goes either to the
            // server or into the queue.
            String url = DutyUrl(model);

            if (!new ConnectionDetector(context).hasConnection()) {
                // Offline: the stop waits in the sync queue, and the trip goes on to cash collection
                ArrayList<SyncItemModel> itemSyncNew = new ArrayList<>();
                // null means nothing is queued yet, and the list starts empty.
                if (StaticClass.readPref_Array(context) != null) {
                    itemSyncNew = StaticClass.readPref_Array(context);
                }
                SyncItemModel syncItemModel = new SyncItemModel();
                syncItemModel.setIdDutySlip_No(StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                syncItemModel.setURL_LINK(url);
                // NavigationActivity looks for this "Stop_duty" status with the same slip number
                // to treat the duty as over on this phone.
                syncItemModel.setURL_Status("Stop_duty");
                syncItemModel.setStatus("");
                itemSyncNew.add(syncItemModel);
                StaticClass.savePref_Array(context, itemSyncNew);
                Log.d(TAG, "Test_Check_Data Stop_duty Add");
                // Offline, the driver moves on at once without waiting for any reply.
                GotoCashCollect();
            } else {
                SendDutyRequest(url, false);
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    /**
     * Posts a start (isStart) or stop URL and acts on the server's result code.
     */
    private void SendDutyRequest(String url, final boolean isStart) {
        StaticClass.LogPrint("Url", " UpdateDutyDetailsListGOA :- " + (isStart ? "start" : "stop"));
        // A new dialog for each request, closed by whichever listener runs.
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
        RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        // POST with no body: everything the server needs is on the query string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonResults) {
                StaticClass.LogPrint("Url", " UpdateDutyDetailsListGOA Response :- " + jsonResults);
                try {
                    if (customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
                try {
                    int ShResult = jsonResults.getInt("ShResult");
                    String Message = jsonResults.getString("Message");
                    // Both success codes count; other codes lead to logout, an update prompt or
                    // the server message, and the buttons stay as they were.
                    if (ShResult == StaticClass.SUCCESS || ShResult == StaticClass.SUCCESS_WITH_DATA) {
                        if (isStart) {
                            DutyStarted();
                        } else {
                            GotoCashCollect();
                        }
                    } else if (ShResult == StaticClass.PASSENGER_NOT_EXIST || ShResult == StaticClass.INVALID_LOGIN) {
                        StaticClass.LogoutPopUpAlertMessage(appCompatActivity, Message);
                    } else if (ShResult == StaticClass.VER_EXPIRED) {
                        StaticClass.UpdateAppPopup_AlertBox(context);
                    } else {
                        Toast.makeText(context, "" + Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    StaticClass.FirebaseException(ex, TAG);
                }
            }
        }, new Response.ErrorListener() {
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
        // One retry with the same timeout, since a backoff multiplier of 1.0 does not lengthen it.
        RetryPolicy policy = new DefaultRetryPolicy(StaticClass.APITimeOut, 1, 1.0f);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

    /**
     * The server took the start: the duty is stored as started and the km count begins here.
     */
    private void DutyStarted() {
        // With "1" stored, ShowDutyControl here and NavigationActivity's CurrentActivityCall both
        // reopen the duty with the stop control.
        StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, "1");
        // The count starts from zero for each started duty.
        GPSKMCalculator.dutyDistance = 0.0;
        try {
            // A slip that is not a number is reported, and the rest of the start still runs.
            GPSKMCalculator.idDutySlip = Long.parseLong(StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
        if (StaticClass.locn != null) {
            GPSKMCalculator.startLocation = new LatLng(StaticClass.locn.getLatitude(), StaticClass.locn.getLongitude());
        } else {
            GPSKMCalculator.startLocation = new LatLng(0, 0);
        }
        GPSKMCalculator.startTime = StaticClass.returnActionTime();
        GPSKMCalculator.startTimeMilliseconds = StaticClass.returnActionTimeInMilliSeconds();
        // StopDutyAPICall sets this back to false before it sends the stop.
        GPSKMCalculator.isDutyStarted = true;
        ShowDutyControl();
    }

    private void GotoCashCollect() {
        // Both flags are cleared before leaving; finish keeps this screen out of the back stack.
        StaticClass.dutyStarted = false;
        StaticClass.dutyAccepted = false;
        Intent intent = new Intent(context, CashCollectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticClass.isApplicationAon = true;
        try {
            // Back in front: the overlay button goes, and its service too, so the next trip to
            // the background shows it again.
            OverLayButton.RemoveIcon();
            stopService(new Intent(context, OverLayButton.class));
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // In the background during the duty: the overlay button leads back into the app.
            if (!isFinishing()) {
                // The button reopens this duty (the overlay starts it from its service, hence a new task).
                OverLayButton.intentOverlay = new Intent(context, DutyPerformActivity.class)
                        .putExtra("Sound_ON", "Sound_false").putExtra("Trip_Status_duty", "")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OverLayButton.VisibleAppButton(this);
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before the driver acted stops its own siren, not a newer screen's.
        if (ringThisDuty != null && ringThisDuty == Global.ringCurrentDuty) {
            RingStop();
        }
    }
}

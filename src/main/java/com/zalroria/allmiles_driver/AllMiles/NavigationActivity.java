/*
 * Shows the driver's name and vehicle from shared preferences, wires four menu entries, starts the
 * notification service and listens to the local "LOC_BRODCAST" broadcast only while resumed. Duty
 * notification tasks, and a notification still pending on resume, call APICalling.TRIP_API_STATUS.
 * A "#TRIP_API_STATUS" task carries a status reply in DATA, which ParseCurrentApiResponse checks
 * and saves into preferences. It then sends the driver to VehicleGoOnlineActivity when the server
 * reports no vehicle or offline, and otherwise lets CurrentActivityCall choose between
 * DutyPerformActivity, VehicleGoOnlineActivity and staying here.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.DutyStatusResponseModel;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.api_handler.APICalling;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of a driver who is online: shows the driver and the selected vehicle, opens the
 * other screens, keeps the notification service running and follows the duty status the way
 * the screens beside it do (ParseCurrentApiResponse / CurrentActivityCall).
 */
public class NavigationActivity extends AppCompatActivity {
    Context context;
    TextView textDriverNameNavigation, textVehicleNoNavigation, textVehicleTypeNavigation;
    private final String TAG = "NavigationActivity";
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_navigation);
            context = this;
            textDriverNameNavigation = (TextView) findViewById(R.id.textDriverNameNavigation);
            textVehicleNoNavigation = (TextView) findViewById(R.id.textVehicleNoNavigation);
            textVehicleTypeNavigation = (TextView) findViewById(R.id.textVehicleTypeNavigation);
            textDriverNameNavigation.setText(StaticClass.readSharedPref(context, StaticClass.DriverName));
            textVehicleNoNavigation.setText(StaticClass.readSharedPref(context, StaticClass.Vehicle));
            textVehicleTypeNavigation.setText(StaticClass.readSharedPref(context, StaticClass.VehicleType));

            // Ride Details and Driver Care read Service_Status: the driver is online here.
            MenuEntry(R.id.textRideDetailsNavigation, TripListActivity.class, true);
            MenuEntry(R.id.textAboutUsNavigation, About_Us_Activity.class, false);
            MenuEntry(R.id.textDriverCareNavigation, All_Miles_Care_Activity.class, true);
            MenuEntry(R.id.textHelpdeskNavigation, Helpdesk_Activity.class, false);

            StaticClass.NotificationServiceStart(this);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }

        // Built outside the try, so the receiver exists even when the set-up above throws;
        // onResume registers it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                try {
                    String TASK = intent.getStringExtra("TASK");
                    // A broadcast without TASK is ignored.
                    if (TASK == null) return;
                    switch (TASK) {
                        case "DRV001": // a new duty
                        case "DRV003": // duty cancelled
                        case "DRV004":
                            // These three tasks ask for the status with no trip status; DRV005
                            // passes StaticClass.Accept_trip instead.
                            APICalling.TRIP_API_STATUS(context, "");
                            break;
                        case "DRV005":
                            APICalling.TRIP_API_STATUS(context, StaticClass.Accept_trip);
                            break;
                        case "DRV006":
                            // The pending notification is cleared before the logout popup so
                            // onResume does not ask for the status again.
                            StaticClass.NOTI_ID_FOR_DUTY = "";
                            StaticClass.LogoutPopUpAlertMessage(NavigationActivity.this, Configuration.LogoutNotiMessage);
                            break;
                        case "#TRIP_API_STATUS":
                            ParseCurrentApiResponse(intent.getStringExtra("DATA"), intent.getStringExtra("TRIP_STATUS"));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    StaticClass.FirebaseException(e, TAG);
                }
            }
        };
    }

    /**
     * Each entry gets its own listener holding its target screen and whether to add the online
     * extra.
     */
    private void MenuEntry(int id, final Class<?> screen, final boolean online) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, screen);
                    if (online) intent.putExtra(StaticClass.Service_Status, StaticVerClass.Online);
                    startActivity(intent);
                } catch (Exception e) {
                    StaticClass.FirebaseException(e, TAG);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered here and unregistered in onPause, so broadcasts sent while this screen is
            // paused are not received.
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("LOC_BRODCAST"));
            // A duty notification that arrived while no screen listened (the app launched from the
            // background by NotificationService) stays pending until a status reply answers it.
            if (!StaticClass.NOTI_ID_FOR_DUTY.equalsIgnoreCase("")) {
                APICalling.TRIP_API_STATUS(context, "");
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /** The "#TRIP_API_STATUS" reply: the same rules as the siblings' ParseCurrentApiResponse. */
    private void ParseCurrentApiResponse(String response, String trip_status) {
        try {
            JSONObject jsonResults = new JSONObject(response);
            // The status answers the pending notification, so the splash checks the version again next time.
            StaticClass.NOTI_ID_FOR_DUTY = "";
            String ShResult = jsonResults.getString("ShResult");
            // ShResult is read as a string and compared with the StaticVerClass codes, not as an
            // int as in DutyPerformActivity.
            if (ShResult.equalsIgnoreCase(StaticVerClass.PASSENGER_NOT_EXIST) || ShResult.equalsIgnoreCase(StaticVerClass.INVALID_LOGIN)) {
                StaticClass.LogoutPopUpAlertMessage(this, jsonResults.getString("Message"));
                return;
            } else if (ShResult.equalsIgnoreCase(StaticVerClass.VER_EXPIRED)) {
                StaticClass.UpdateAppPopup_AlertBox(context);
                return;
            } else if (!ShResult.equalsIgnoreCase(StaticVerClass.SUCCESS_WITH_DATA)) {
                return;
            }
            // optString gives "" for a missing key, so ServerTime is stored only when the reply
            // has one.
            if (!jsonResults.optString(StaticClass.ServerTime).equalsIgnoreCase("")) {
                StaticClass.storeSharedPref(context, StaticClass.ServerTime, jsonResults.getString(StaticClass.ServerTime));
            }
        } catch (Exception e) {
            // Not JSON (NO_INTERNET_CONNECTION): nothing to store or route.
            StaticClass.LogPrint(TAG, "ParseCurrentApiResponse " + e.getMessage());
            return;
        }

        try {
            // Refreshed on every status reply from the GPS provider state.
            Global.isGpsisOn = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);

            // The same string is parsed again with Gson; a reply without data throws, and the
            // catch below still routes with no trip status.
            DutyStatusResponseModel.Data data = new Gson().fromJson(response, DutyStatusResponseModel.class).getData();
            String slip = data.getIdDutySlip();
            // A slip of "", "0" or null keeps the slip already stored.
            if (slip != null && !slip.equalsIgnoreCase("") && !slip.equalsIgnoreCase("0")) {
                StaticClass.storeSharedPref(context, StaticClass.Id_Duty_Slip, slip);
            }
            // Overwritten on every reply: TRUE in any case is stored as TRUE, anything else,
            // missing included, as "".
            StaticClass.storeSharedPref(context, StaticClass.Payment_Allowed, StaticClass.TRUE.equalsIgnoreCase(data.getPayment_allowed()) ? StaticClass.TRUE : "");
            if (data.getIsDutyAccepted() != null) StaticClass.storeSharedPref(context, StaticClass.IsDutyAccepted, data.getIsDutyAccepted() + "");
            if (data.getIsDutyStarted() != null) StaticClass.storeSharedPref(context, StaticClass.IsDutyStarted, data.getIsDutyStarted() + "");
            if (data.getToken() != null) StaticClass.storeSharedPref(context, StaticClass.Token, data.getToken());
            // Example: mapped 1 stores "true"; mapped 0 with offline flag 0 stores "false" and
            // leaves; mapped 0 with offline flag 1 or none falls through to the offline check
            // below.
            if (data.getIsVehicleMapped() != null) {
                if (data.getIsVehicleMapped() == 1) {
                    StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "true");
                } else if (data.getOfflineFlag() != null && data.getOfflineFlag() == 0) {
                    StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "false");
                    GotoVehicleGoOnlinePage();
                    return;
                }
            }
            if (data.getOfflineFlag() != null) {
                StaticClass.storeSharedPref(context, StaticClass.OfflineFlag, data.getOfflineFlag() + "");
                // Offline flag 1 leaves for vehicle selection even when a vehicle is mapped.
                if (data.getOfflineFlag() == 1) {
                    StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");
                    GotoVehicleGoOnlinePage();
                    return;
                } else if (data.getOfflineFlag() == 0) {
                    StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "true");
                }
            }
            if (data.getLastDuty() != null) StaticClass.storeSharedPref(context, StaticClass.LastDuty, data.getLastDuty() + "");
            if (data.getOnlyHomeDuty() != null) StaticClass.storeSharedPref(context, StaticClass.OnlyHomeDuty, data.getOnlyHomeDuty() + "");

            // Only a null or empty slip stops here; a slip of "0" goes on to the queue check and
            // routing.
            if (slip == null || slip.equalsIgnoreCase("")) return;
            // A stop of this duty already waits in the sync queue: the duty is over on this phone.
            ArrayList<SyncItemModel> queued = StaticClass.readPref_Array(context);
            if (queued != null) {
                for (SyncItemModel item : queued) {
                    if (slip.equalsIgnoreCase(item.getIdDutySlip_No()) && "Stop_duty".equalsIgnoreCase(item.getURL_Status())) return;
                }
            }
            List<DutyStatusResponseModel.Data.LstPas> lstPass = data.getLstPass();
            if (lstPass != null && !lstPass.isEmpty()) {
                // Only the first passenger of the list is stored.
                DutyStatusResponseModel.Data.LstPas p = lstPass.get(0);
                StorePassengerPref(StaticClass.PassengerName, p.getPassengerName());
                StorePassengerPref(StaticClass.StartAddress, p.getStartAddress());
                StorePassengerPref(StaticClass.StartLocation, p.getStartLocation());
                StorePassengerPref(StaticClass.Id_Book_Confirm, p.getIdBookConfirm());
                StorePassengerPref(StaticClass.OTP, p.getOTP());
                StorePassengerPref(StaticClass.End_Location, p.getEndLocation());
                StorePassengerPref(StaticClass.End_Address, p.getEndAddress());
                StorePassengerPref(StaticClass.Distance, p.getDistance());
                StorePassengerPref(StaticClass.Planned_Bill_Amount, p.getPlannedBillAmount());
                StorePassengerPref(StaticClass.Trip_Duration, p.getTripDuration());
                StorePassengerPref(StaticClass.Mobile, p.getMobile());
                if (p.getMode_of_payment() != null) StorePassengerPref(StaticClass.Mode_Of_Payment, p.getMode_of_payment() + "");
            }
            CurrentActivityCall(trip_status);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
            // Routing then uses whatever flags were stored before the failure.
            CurrentActivityCall("");
        }
    }

    private void StorePassengerPref(String key, String value) {
        // A null or empty value keeps what is stored, so a field missing from the reply keeps the
        // earlier duty's value.
        if (value != null && !value.isEmpty()) StaticClass.storeSharedPref(context, key, value);
    }

    /** Duty started, then duty accepted, then no vehicle mapped; otherwise the driver stays here. */
    private void CurrentActivityCall(String trip_status) {
        try {
            Intent intent;
            // Started is checked before accepted: with both flags "1", the duty screen opens
            // without the siren.
            if (StaticClass.readSharedPref(context, StaticClass.IsDutyStarted).equalsIgnoreCase("1")) {
                intent = new Intent(this, DutyPerformActivity.class);
                intent.putExtra("Sound_ON", "Sound_false");
                intent.putExtra("Trip_Status_duty", "");
            } else if (StaticClass.readSharedPref(context, StaticClass.IsDutyAccepted).equalsIgnoreCase("1")) {
                // The siren rings only when the duty is accepted and the trip status is
                // Accept_trip.
                boolean accept = StaticClass.Accept_trip.equalsIgnoreCase(trip_status);
                intent = new Intent(this, DutyPerformActivity.class);
                intent.putExtra("Sound_ON", accept ? "Sound_true" : "Sound_false");
                intent.putExtra("Trip_Status_duty", accept ? StaticClass.Accept_trip : "");
            } else if (StaticClass.readSharedPref(context, StaticClass.IsVehicleMapped).equalsIgnoreCase("false")) {
                intent = new Intent(this, VehicleGoOnlineActivity.class);
            } else {
                // No started or accepted duty and a vehicle not marked "false": the driver stays
                // on this screen.
                return;
            }
            // CLEAR_TOP reuses an instance already in the task and removes the screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }

    /** No vehicle on the server: tracking stops and the driver picks a vehicle again. */
    private void GotoVehicleGoOnlinePage() {
        try {
            StaticClass.myServiceStop(context);
            // The vehicle fields are emptied so vehicle selection starts with none chosen.
            StaticClass.storeSharedPref(context, StaticClass.Vehicle, "");
            StaticClass.storeSharedPref(context, StaticClass.IDVehicle, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Veh_Type, "");
            StaticClass.storeSharedPref(context, StaticClass.Id_Device, "");
            StaticClass.storeSharedPref(context, StaticClass.LoginStatusCheck, "true");
            StaticClass.storeSharedPref(context, StaticClass.IsVehicleMapped, "");
            StaticClass.storeSharedPref(context, StaticClass.GPS_Online_flag, "false");
            Intent intent = new Intent(this, VehicleGoOnlineActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish keeps Back from returning to this screen.
            finish();
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
    }
}

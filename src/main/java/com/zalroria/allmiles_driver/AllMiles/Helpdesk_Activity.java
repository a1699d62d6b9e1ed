/*
 * Helpdesk screen whose clickable views drive routines that save, append to and prune a list of
 * SyncItemModel records stored through StaticClass.savePref_Array and readPref_Array, logging the
 * stored IDs after each change. onCreate prepares a looping siren MediaPlayer from a raw resource,
 * and onDestroy releases it. The remaining helpers work on the application-wide
 * Global.stopTripArrayList. One appends four sample StopDataModel entries. Two others inspect only
 * the last entry, check that its fields are present and not "0", and build a server URL for either
 * a stop-duty or a cash-collection record. The list routines depend on call order, because
 * addNewItemPref and deletePref start from whatever was last saved.
 */
package com.zalroria.allmiles_driver.AllMiles;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.StopDataModel;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;

import java.util.ArrayList;

/**
 * The Activity keeps its own Context in the context field for the preference helpers and Toasts.
 * Every view field is assigned in onCreate, so the helpers and listeners depend on onCreate having
 * run first.
 */
public class Helpdesk_Activity extends AppCompatActivity {
    LinearLayout linearAmbulanceHelpDesk, linearPoliceHelpDesk, linearAccidentHelpDesk;
    ImageView imgBackHelpDesk;
    TextView textTitleHelpDesk, textCancelHelpDesk;
    /**
     * Log tag shared by every Log.d call in this class, so filtering on the class's simple name
     * shows all of this screen's test output.
     */
    public static String TAG = Helpdesk_Activity.class.getSimpleName();
    /**
     * Set to this in onCreate and passed to StaticClass and Toast. If a helper ran before
     * onCreate, it would pass null.
     */
    Context context;
    /**
     * The sound-on row calls addPref, the sound-off row calls deletePref, and the emergency layout
     * below calls addNewItemPref.
     */
    LinearLayout linearSoundOnHelpDeskS, linearHelpDeskHelpDesk, linearSoundOffHelpDesk;
    RelativeLayout relativeEmergancyHelpDesk;
    /**
     * Public player created in onCreate and released in onDestroy. It can stay null if creation
     * fails, which is why onDestroy checks it before releasing.
     */
    public MediaPlayer ringCurrentDuty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below. Otherwise every lookup
        // returns null and setting the listeners throws.
        setContentView(R.layout.activity_helpdesk);
        context = this;

        imgBackHelpDesk = (ImageView) findViewById(R.id.imgBackHelpDesk);
        textTitleHelpDesk = (TextView) findViewById(R.id.textTitleHelpDesk);
        textCancelHelpDesk = (TextView) findViewById(R.id.textCancelHelpDesk);
        linearHelpDeskHelpDesk = (LinearLayout) findViewById(R.id.linearHelpDeskHelpDesk);
        linearAmbulanceHelpDesk = (LinearLayout) findViewById(R.id.linearAmbulanceHelpDesk);
        linearPoliceHelpDesk = (LinearLayout) findViewById(R.id.linearPoliceHelpDesk);
        linearAccidentHelpDesk = (LinearLayout) findViewById(R.id.linearAccidentHelpDesk);

        linearSoundOffHelpDesk = (LinearLayout) findViewById(R.id.linearSoundOffHelpDesk);
        linearSoundOnHelpDeskS = (LinearLayout) findViewById(R.id.linearSoundOnHelpDeskS);
        relativeEmergancyHelpDesk = (RelativeLayout) findViewById(R.id.relativeEmergancyHelpDesk);

        try {
            // MediaPlayer.create returns null when the resource cannot be prepared. setLooping
            // then throws, the empty catch swallows the error, and the screen still opens without
            // a siren.
            ringCurrentDuty = MediaPlayer.create(this, R.raw.siren_noise_duty);
            ringCurrentDuty.setLooping(true);
        } catch (Exception ex) {
        }


        // Sound-on row: writes the four-record test list. Exceptions that escape addPref are
        // dropped here, so a failure leaves no trace beyond addPref's own logs.
        linearSoundOnHelpDeskS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // addPref catches errors only around its read-back. A failure while building
                    // or saving the list reaches this catch and is discarded.
                    addPref();


                } catch (Exception ex) {
                }
            }
        });

        // Emergency area: appends one more record to the stored list. Each tap adds another copy,
        // because addNewItemPref does no duplicate check.
        relativeEmergancyHelpDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    addNewItemPref();
                } catch (Exception ex) {
                }
            }
        });
        // Sound-off row: removes the "33333" entries from the stored list and writes it back only
        // when something was removed.
        linearSoundOffHelpDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    deletePref();
                } catch (Exception ex) {
                }
            }
        });

        //backButton onClickListner ******************************************************************
        try {
            // Back image closes the screen. finish leads to onDestroy, which frees the siren
            // player.
            imgBackHelpDesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ends the Activity without passing a result to the caller.
                    finish();

                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        // The superclass call comes first, then the native player resources are freed. release is
        // guarded by the null check because creation may have failed.
        super.onDestroy();
        // The siren player made in onCreate goes with the screen.
        try {
            if (ringCurrentDuty != null) ringCurrentDuty.release();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds four SyncItemModel records in a fresh list and passes the whole list to
     * savePref_Array. It then reads the list back and logs each duty slip ID, which shows whether
     * the save and read round trip kept every entry and its order.
     */
    void addPref() {


        SyncItemModel syncItemModel = new SyncItemModel();
        ArrayList<SyncItemModel> itemSync = new ArrayList<>();

        // The IDs are "11111", "22222", "33333" and "4444". The fourth has only four digits.
        // deletePref targets "33333", so after addPref followed by deletePref the IDs left are
        // 11111, 22222 and 4444.
        syncItemModel.setIdDutySlip_No("11111");
        syncItemModel.setURL_LINK("https://sync.example/api/Home/SyncURL11?imei=11111");
        // Only the first record gets URL_Status "Stop_duty". The other three get "cash_duty", and
        // every record's Status starts as the empty string.
        syncItemModel.setURL_Status("Stop_duty");
        syncItemModel.setStatus("");

        itemSync.add(syncItemModel);
        Log.d(TAG, "Test_Check_Data 11111 Add");

        SyncItemModel syncItemModel2 = new SyncItemModel();
        syncItemModel2.setIdDutySlip_No("22222");
        syncItemModel2.setURL_LINK("https://sync.example/api/Home/SyncURL11?imei=22222");
        syncItemModel2.setURL_Status("cash_duty");
        syncItemModel2.setStatus("");

        itemSync.add(syncItemModel2);
        Log.d(TAG, "Test_Check_Data 22222 Add");

        SyncItemModel syncItemModel3 = new SyncItemModel();
        syncItemModel3.setIdDutySlip_No("33333");
        syncItemModel3.setURL_LINK("https://sync.example/api/Home/SyncURL11?imei=33333");
        syncItemModel3.setURL_Status("cash_duty");
        syncItemModel3.setStatus("");

        itemSync.add(syncItemModel3);
        Log.d(TAG, "Test_Check_Data 33333 Add");

        SyncItemModel syncItemModel4 = new SyncItemModel();
        syncItemModel4.setIdDutySlip_No("4444");
        syncItemModel4.setURL_LINK("https://sync.example/api/Home/SyncURL11?imei=4444");
        syncItemModel4.setURL_Status("cash_duty");
        syncItemModel4.setStatus("");

        itemSync.add(syncItemModel4);
        Log.d(TAG, "Test_Check_Data 4444 Add");

        // The list is handed over in insertion order. readPref_Array below is expected to return
        // the same four IDs.
        StaticClass.savePref_Array(context, itemSync);
        Log.d(TAG, "Test_Check_Data savePref_Array");

        // The read-back has its own try, so a failed read logs the exception message instead of
        // reaching the click listener's empty catch.
        try {
            ArrayList<SyncItemModel> itemSyncNew = new ArrayList<>();
            // The empty list made on the line above is replaced by the returned one. If
            // readPref_Array returns null, size() throws and the catch logs the message.
            itemSyncNew = StaticClass.readPref_Array(context);
            Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());

            for (int i = 0; i < itemSyncNew.size(); i++) {
                Log.d(TAG, "Test_Check_Data savePref_Array " + itemSyncNew.get(i).getIdDutySlip_No());

            }
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }

    }

    /**
     * Reads the stored list, appends one record with ID "5555" that reuses the "4444" link, and
     * saves the whole list again. If reads return what was saved, addPref followed by two taps
     * gives six entries: 11111, 22222, 33333, 4444, 5555 and 5555.
     */
    void addNewItemPref() {
        ArrayList<SyncItemModel> itemSyncNew = new ArrayList<>();
        try {

            // A failing read jumps to the outer catch. The append and save are then skipped and
            // only the exception message is logged.
            itemSyncNew = StaticClass.readPref_Array(context);
            // The inner try covers building, appending and saving. If the save throws, the catch
            // swallows it and the logging below still runs on the in-memory list.
            try {
                SyncItemModel syncItemModel = new SyncItemModel();
                syncItemModel.setIdDutySlip_No("5555");
                syncItemModel.setURL_LINK("https://sync.example/api/Home/SyncURL11?imei=4444");
                syncItemModel.setURL_Status("cash_duty");
                syncItemModel.setStatus("");


                // Appending to the returned list relies on readPref_Array giving back a list that
                // can be modified. A null or fixed-size result throws here and is swallowed by the
                // inner catch.
                itemSyncNew.add(syncItemModel);
                Log.d(TAG, "Test_Check_Data 5555 Add");


                StaticClass.savePref_Array(context, itemSyncNew);
                Log.d(TAG, "Test_Check_Data 5555 savePref_Array");

            } catch (Exception ex) {
            }


            // Logs the in-memory list, not a fresh read. The size can therefore include the new
            // record even when the save failed.
            Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());

            for (int i = 0; i < itemSyncNew.size(); i++) {
                Log.d(TAG, "Test_Check_Data savePref_Array " + itemSyncNew.get(i).getIdDutySlip_No());

            }
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Deletes every stored entry whose duty slip ID equals "33333", ignoring case. It writes the
     * list back only when at least one entry matched, then re-reads storage to log what was
     * actually kept.
     */
    void deletePref() {
        ArrayList<SyncItemModel> itemSyncNew = new ArrayList<>();
        try {
            boolean removeflag = false;
            // This Toast is shown on each tap before any storage access, even if the read below
            // then fails.
            Toast.makeText(context, "Check Data ", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Test_Check_Data");
            String idDutySlip = "33333";
            // A null result makes size() throw on the next log line. The outer catch logs the
            // message and nothing is saved.
            itemSyncNew = StaticClass.readPref_Array(context);
            Log.d(TAG, "Test_Check_Data deletePref");
            Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());
            // The loop walks from the end because remove(i) shifts later elements left. Going
            // backwards keeps the unvisited indices valid. For [11111, 22222, 33333, 4444], i=3
            // keeps 4444 and i=2 removes 33333, leaving three entries.
            for (int i = itemSyncNew.size() - 1; i >= 0; i--) {
                Log.d(TAG, "Test_Check_Data savePref_Array" + itemSyncNew.get(i).getIdDutySlip_No());
                // The "" + prefix turns a null ID into the text "null" rather than throwing. A
                // record without an ID is kept instead of aborting the whole pass.
                if (idDutySlip.
                        equalsIgnoreCase("" + itemSyncNew.get(i).getIdDutySlip_No())) {

                    itemSyncNew.remove(i);
                    Log.d(TAG, "Test_Check_Data Remove");
                    removeflag = true;
                }
            }
            // Skipping the save when nothing matched means an unchanged list is not rewritten. A
            // repeat tap after the first deletion only reads and logs.
            if (removeflag == true) {
                StaticClass.savePref_Array(context, itemSyncNew);
                Log.d(TAG, "Test_Check_Data removeflag true");

            }
            ArrayList<SyncItemModel> itemSyncContainer = new ArrayList<>();

            try {
                // The read comes fresh from storage rather than reusing itemSyncNew, so the log
                // shows the persisted state after the optional save.
                itemSyncContainer = StaticClass.readPref_Array(context);
                Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncContainer.size());

                for (int i = 0; i < itemSyncContainer.size(); i++) {
                    Log.d(TAG, "Test_Check_Data savePref_Array " + itemSyncContainer.get(i).getIdDutySlip_No());

                }
            } catch (Exception ex) {
                Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
            }
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Reads the stored SyncItemModel list and logs its size and each ID without writing anything.
     * It is a read-only check of what addPref, addNewItemPref and deletePref left behind.
     */
    void viewPref() {
        ArrayList<SyncItemModel> itemSyncNew = new ArrayList<>();
        try {

            Toast.makeText(context, "Check Data ", Toast.LENGTH_SHORT);
            Log.d(TAG, "Test_Check_Data");
            // A null result from readPref_Array makes the size log throw. The catch then records
            // only the exception message.
            itemSyncNew = StaticClass.readPref_Array(context);
            Log.d(TAG, "Test_Check_Data savePref_Array");
            Log.d(TAG, "Test_Check_Data itemSyncNew Size" + itemSyncNew.size());
            for (int i = 0; i < itemSyncNew.size(); i++) {
                Log.d(TAG, "Test_Check_Data savePref_Array" + itemSyncNew.get(i).getIdDutySlip_No());

            }
            Log.d(TAG, "Test_Check_Data readPref_Array");
        } catch (Exception ex) {
            Log.d(TAG, "Test_Check_Data Exception " + ex.getMessage());
        }
    }

    /**
     * Appends four sample StopDataModel entries to Global.stopTripArrayList, alternating Stop_Duty
     * and Cash_collect, with IMEI "1" to "4". Each call adds four more entries. Nothing happens
     * when the list is null, because this method does not create it.
     */
    void checkSynDataSevice() {
        try {

            Toast.makeText(context, "Check Data ", Toast.LENGTH_SHORT);
            Log.d(TAG, "Test_Check_Data");
            // The cast requires the application object to be a Global. Any other type throws
            // ClassCastException, which the empty catch hides.
            Global gbInstance = (Global) getApplicationContext();
            if (gbInstance.stopTripArrayList != null) {
                StopDataModel stopDataModel = new StopDataModel();
                // Stop_Duty entries fill MOBILE_No and Json_LIST, which are the fields the
                // Stop_Duty branch of checkNoOfAvailableData requires. Cash_collect entries fill
                // the duty slip, booking, payment and rating fields instead.
                stopDataModel.setStatus_SEND("Stop_Duty");
                stopDataModel.setIMEINo("1");
                stopDataModel.setTOKENno("444444444");
                stopDataModel.setIDBRANCH("555555");
                stopDataModel.setIDDRIVER("6666666666");
                stopDataModel.setVEHICLE_No("7777777777");
                stopDataModel.setMOBILE_No("8888888888");
                stopDataModel.setJson_LIST("9999999999999");
                stopDataModel.setACTION_TIME("10101010101");


                // The entry is added to the shared application list, so it stays visible to other
                // screens that read Global after this Activity closes.
                gbInstance.stopTripArrayList.add(stopDataModel);
                Log.d(TAG, "PQR  Test_Check_Data  Add Sucessfully");


                // Each entry is a new StopDataModel, so the list keeps all four.
                stopDataModel = new StopDataModel();
                stopDataModel.setStatus_SEND("Cash_collect");
                stopDataModel.setIMEINo("2");
                stopDataModel.setTOKENno("444444444");
                stopDataModel.setIDBRANCH("555555");
                stopDataModel.setIDDRIVER("6666666666");
                stopDataModel.setVEHICLE_No("7777777777");
                stopDataModel.setID_DUTY_SLIP("8888888888");
                stopDataModel.setID_BOOKING_NO("9999999999999");
                stopDataModel.setPAYMENT_MODE_STATUS("10101010101");
                stopDataModel.setRATING_FEEDBACK("10101");
                stopDataModel.setACTION_TIME("10101010101");

                gbInstance.stopTripArrayList.add(stopDataModel);
                Log.d(TAG, "PQR  Test_Check_Data  Add Sucessfully");


                stopDataModel = new StopDataModel();
                stopDataModel.setStatus_SEND("Stop_Duty");
                stopDataModel.setIMEINo("3");
                stopDataModel.setTOKENno("444444444");
                stopDataModel.setIDBRANCH("555555");
                stopDataModel.setIDDRIVER("6666666666");
                stopDataModel.setVEHICLE_No("7777777777");
                stopDataModel.setMOBILE_No("8888888888");
                stopDataModel.setJson_LIST("9999999999999");
                stopDataModel.setACTION_TIME("10101010101");


                gbInstance.stopTripArrayList.add(stopDataModel);
                Log.d(TAG, "PQR  Test_Check_Data  Add Sucessfully");


                stopDataModel = new StopDataModel();
                stopDataModel.setStatus_SEND("Cash_collect");
                stopDataModel.setIMEINo("4");
                stopDataModel.setTOKENno("444444444");
                stopDataModel.setIDBRANCH("555555");
                stopDataModel.setIDDRIVER("6666666666");
                stopDataModel.setVEHICLE_No("7777777777");
                stopDataModel.setID_DUTY_SLIP("8888888888");
                stopDataModel.setID_BOOKING_NO("9999999999999");
                stopDataModel.setPAYMENT_MODE_STATUS("10101010101");
                stopDataModel.setRATING_FEEDBACK("10101");
                stopDataModel.setACTION_TIME("10101010101");

                gbInstance.stopTripArrayList.add(stopDataModel);
                Log.d(TAG, "PQR  Test_Check_Data  Add Sucessfully");


            }

        } catch (Exception ex) {
        }

    }

    /**
     * Looks only at the last entry of Global.stopTripArrayList and branches on its Status_SEND.
     * For Stop_Duty or Cash_collect it checks the fields that record type needs and, if all pass,
     * builds the matching server URL. After one checkSynDataSevice call the last entry is IMEI
     * "4", a Cash_collect record, so cash_url is built.
     */
    void checkNoOfAvailableData() {

        try {

            // This Toast is shown on each call, before the null and size checks, as long as
            // getApplicationContext succeeds.
            Toast.makeText(getApplicationContext(), "Test_Check_Data checkNoOfAvailableData() ", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Test_Check_Data");
            // Same Global cast as in checkSynDataSevice. A different application class makes the
            // whole method a no-op apart from the Toast above.
            Global gbInstance = (Global) getApplicationContext();
            if (gbInstance.stopTripArrayList != null) {

                // The size check keeps the size() - 1 index below at zero or more. An empty list
                // only logs "Empty".
                if (gbInstance.stopTripArrayList.size() > 0) {

                    // Only the newest entry is inspected. Earlier entries are not examined by this
                    // method, whatever their state.
                    int i = gbInstance.stopTripArrayList.size() - 1;

                    // Status matching ignores case. A null status throws here, and the outer catch
                    // also skips the count Toast. A status other than the two handled ones falls
                    // through to the count log.
                    if (gbInstance.stopTripArrayList.get(i).getStatus_SEND().equalsIgnoreCase("Stop_Duty")) {

                        // Each required field must be non-null, non-empty and not equal to "0".
                        // ACTION_TIME is not part of this check, and string concatenation turns a
                        // null time into the text "null" in the URL.
                        if (gbInstance.stopTripArrayList.get(i).getIMEINo() != null && gbInstance.stopTripArrayList.get(i).getIMEINo().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIMEINo().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getTOKENno() != null && gbInstance.stopTripArrayList.get(i).getTOKENno().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getTOKENno().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDBRANCH() != null && gbInstance.stopTripArrayList.get(i).getIDBRANCH().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDBRANCH().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDDRIVER() != null && gbInstance.stopTripArrayList.get(i).getIDDRIVER().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDDRIVER().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getVEHICLE_No() != null && gbInstance.stopTripArrayList.get(i).getVEHICLE_No().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getVEHICLE_No().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getMOBILE_No() != null && gbInstance.stopTripArrayList.get(i).getMOBILE_No().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getMOBILE_No().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getJson_LIST() != null && gbInstance.stopTripArrayList.get(i).getJson_LIST().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getJson_LIST().equalsIgnoreCase("0")) {

                            // The server base, the API name and the query are joined in a fixed
                            // parameter order. The URL is only built and logged here. Because
                            // "?imei=" is always appended, indexOf finds it, and the substring
                            // used for logging cannot go out of range.
                            String send_url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.UpdateDutyDetailsListGOA
                                    + "?imei=" + gbInstance.stopTripArrayList.get(i).getIMEINo()
                                    + "&token=" + gbInstance.stopTripArrayList.get(i).getTOKENno()
                                    + "&id_branch=" + gbInstance.stopTripArrayList.get(i).getIDBRANCH()
                                    + "&id_driver=" + gbInstance.stopTripArrayList.get(i).getIDDRIVER()
                                    + "&veh_no=" + gbInstance.stopTripArrayList.get(i).getVEHICLE_No()
                                    + "&mob_no=" + gbInstance.stopTripArrayList.get(i).getMOBILE_No()
                                    + "&json_list=" + gbInstance.stopTripArrayList.get(i).getJson_LIST()
                                    + "&action_time=" + gbInstance.stopTripArrayList.get(i).getACTION_TIME();
                            // Log only the endpoint; the query carries the token
                            Log.d(TAG, "Test_Check_Data send_url : - " + send_url.substring(0, send_url.indexOf("?imei=")));
                        }


                    } else if (gbInstance.stopTripArrayList.get(i).getStatus_SEND().equalsIgnoreCase("Cash_collect")) {
                        // Cash_collect records need the duty slip, booking, payment status and
                        // rating fields instead of the mobile number and JSON list. The same
                        // non-null, non-empty, not-"0" rule applies to each.
                        if (gbInstance.stopTripArrayList.get(i).getIMEINo() != null && gbInstance.stopTripArrayList.get(i).getIMEINo().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIMEINo().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getTOKENno() != null && gbInstance.stopTripArrayList.get(i).getTOKENno().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getTOKENno().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDBRANCH() != null && gbInstance.stopTripArrayList.get(i).getIDBRANCH().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDBRANCH().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDDRIVER() != null && gbInstance.stopTripArrayList.get(i).getIDDRIVER().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDDRIVER().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getVEHICLE_No() != null && gbInstance.stopTripArrayList.get(i).getVEHICLE_No().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getVEHICLE_No().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP() != null && gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO() != null && gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS() != null && gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK() != null && gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK().equalsIgnoreCase("0")) {

                            // Uses the payment-collection endpoint. The query shares imei, token,
                            // id_branch, id_driver and veh_no with the stop-duty URL and adds
                            // id_duty_slip, id_booking, payment_status, pass_feedback and
                            // action_time.
                            String cash_url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.PaymentCollectionStatus
                                    + "?imei=" + gbInstance.stopTripArrayList.get(i).getIMEINo()
                                    + "&token=" + gbInstance.stopTripArrayList.get(i).getTOKENno()
                                    + "&id_branch=" + gbInstance.stopTripArrayList.get(i).getIDBRANCH()
                                    + "&id_driver=" + gbInstance.stopTripArrayList.get(i).getIDDRIVER()
                                    + "&veh_no=" + gbInstance.stopTripArrayList.get(i).getVEHICLE_No()
                                    + "&id_duty_slip=" + gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP()
                                    + "&id_booking=" + gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO()
                                    + "&payment_status=" + gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS()
                                    + "&pass_feedback=" + gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK()
                                    + "&action_time=" + gbInstance.stopTripArrayList.get(i).getACTION_TIME();
                            // Log only the endpoint; the query carries the token
                            Log.d(TAG, "Test_Check_Data send_url Cash : - " + cash_url.substring(0, cash_url.indexOf("?imei=")));
                        }

                    }
                    // The count is logged and shown for any non-empty list, whether or not a URL
                    // was built above.
                    Log.d(TAG, "PQR  Test_Check_Data " + gbInstance.stopTripArrayList.size());
                    Toast.makeText(getApplicationContext(), "No of stopTripArrayList " + gbInstance.stopTripArrayList.size(), Toast.LENGTH_SHORT).show();

                } else {
                    // Logged only when the list exists but is empty. A null list produces no log
                    // at all.
                    Log.d(TAG, "PQR  Test_Check_Data  Empty " + gbInstance.stopTripArrayList.size());
                }
            }


        } catch (Exception ex) {
        }
    }

    void Shared_NoOfAvailableData() {


    }

    /**
     * Repeats checkNoOfAvailableData's steps: same last-entry selection, status branches, field
     * rules and URL building. A change to the field rules or URL parameters in one method does not
     * carry over to the other.
     */
    void Shared_checkSynDataSevice() {


        try {

            Toast.makeText(getApplicationContext(), "Test_Check_Data checkNoOfAvailableData() ", Toast.LENGTH_SHORT);
            Log.d(TAG, "Test_Check_Data");
            // The cast has the same Global requirement. A ClassCastException ends the method in
            // the silent catch.
            Global gbInstance = (Global) getApplicationContext();
            if (gbInstance.stopTripArrayList != null) {

                if (gbInstance.stopTripArrayList.size() > 0) {

                    // As in checkNoOfAvailableData, only the newest entry is read. The size check
                    // above keeps this index valid.
                    int i = gbInstance.stopTripArrayList.size() - 1;

                    // A null Status_SEND throws here and is silently caught, so nothing further is
                    // logged.
                    if (gbInstance.stopTripArrayList.get(i).getStatus_SEND().equalsIgnoreCase("Stop_Duty")) {

                        // A Stop_Duty entry must have IMEINo, TOKENno, IDBRANCH, IDDRIVER,
                        // VEHICLE_No, MOBILE_No and Json_LIST that are non-null, non-empty and not
                        // "0" before the URL is built.
                        if (gbInstance.stopTripArrayList.get(i).getIMEINo() != null && gbInstance.stopTripArrayList.get(i).getIMEINo().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIMEINo().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getTOKENno() != null && gbInstance.stopTripArrayList.get(i).getTOKENno().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getTOKENno().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDBRANCH() != null && gbInstance.stopTripArrayList.get(i).getIDBRANCH().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDBRANCH().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDDRIVER() != null && gbInstance.stopTripArrayList.get(i).getIDDRIVER().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDDRIVER().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getVEHICLE_No() != null && gbInstance.stopTripArrayList.get(i).getVEHICLE_No().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getVEHICLE_No().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getMOBILE_No() != null && gbInstance.stopTripArrayList.get(i).getMOBILE_No().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getMOBILE_No().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getJson_LIST() != null && gbInstance.stopTripArrayList.get(i).getJson_LIST().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getJson_LIST().equalsIgnoreCase("0")) {

                            // Builds the same stop-duty URL as in checkNoOfAvailableData, with the
                            // same parameter names and order.
                            String send_url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.UpdateDutyDetailsListGOA
                                    + "?imei=" + gbInstance.stopTripArrayList.get(i).getIMEINo()
                                    + "&token=" + gbInstance.stopTripArrayList.get(i).getTOKENno()
                                    + "&id_branch=" + gbInstance.stopTripArrayList.get(i).getIDBRANCH()
                                    + "&id_driver=" + gbInstance.stopTripArrayList.get(i).getIDDRIVER()
                                    + "&veh_no=" + gbInstance.stopTripArrayList.get(i).getVEHICLE_No()
                                    + "&mob_no=" + gbInstance.stopTripArrayList.get(i).getMOBILE_No()
                                    + "&json_list=" + gbInstance.stopTripArrayList.get(i).getJson_LIST()
                                    + "&action_time=" + gbInstance.stopTripArrayList.get(i).getACTION_TIME();
                            // Log only the endpoint; the query carries the token
                            Log.d(TAG, "Test_Check_Data send_url : - " + send_url.substring(0, send_url.indexOf("?imei=")));
                        }


                    } else if (gbInstance.stopTripArrayList.get(i).getStatus_SEND().equalsIgnoreCase("Cash_collect")) {
                        // The Cash_collect check covers the same ten fields as the matching branch
                        // in checkNoOfAvailableData. ACTION_TIME is again left out.
                        if (gbInstance.stopTripArrayList.get(i).getIMEINo() != null && gbInstance.stopTripArrayList.get(i).getIMEINo().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIMEINo().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getTOKENno() != null && gbInstance.stopTripArrayList.get(i).getTOKENno().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getTOKENno().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDBRANCH() != null && gbInstance.stopTripArrayList.get(i).getIDBRANCH().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDBRANCH().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getIDDRIVER() != null && gbInstance.stopTripArrayList.get(i).getIDDRIVER().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getIDDRIVER().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getVEHICLE_No() != null && gbInstance.stopTripArrayList.get(i).getVEHICLE_No().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getVEHICLE_No().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP() != null && gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO() != null && gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS() != null && gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS().equalsIgnoreCase("0") &&
                                gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK() != null && gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK().length() > 0 &&
                                !gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK().equalsIgnoreCase("0")) {

                            // The cash-collection URL matches checkNoOfAvailableData's version
                            // parameter for parameter.
                            String cash_url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.PaymentCollectionStatus
                                    + "?imei=" + gbInstance.stopTripArrayList.get(i).getIMEINo()
                                    + "&token=" + gbInstance.stopTripArrayList.get(i).getTOKENno()
                                    + "&id_branch=" + gbInstance.stopTripArrayList.get(i).getIDBRANCH()
                                    + "&id_driver=" + gbInstance.stopTripArrayList.get(i).getIDDRIVER()
                                    + "&veh_no=" + gbInstance.stopTripArrayList.get(i).getVEHICLE_No()
                                    + "&id_duty_slip=" + gbInstance.stopTripArrayList.get(i).getID_DUTY_SLIP()
                                    + "&id_booking=" + gbInstance.stopTripArrayList.get(i).getID_BOOKING_NO()
                                    + "&payment_status=" + gbInstance.stopTripArrayList.get(i).getPAYMENT_MODE_STATUS()
                                    + "&pass_feedback=" + gbInstance.stopTripArrayList.get(i).getRATING_FEEDBACK()
                                    + "&action_time=" + gbInstance.stopTripArrayList.get(i).getACTION_TIME();
                            // Log only the endpoint; the query carries the token
                            Log.d(TAG, "Test_Check_Data send_url Cash : - " + cash_url.substring(0, cash_url.indexOf("?imei=")));
                        }

                    }
                    // The count of entries in the shared list is logged whether or not either URL
                    // was built.
                    Log.d(TAG, "PQR  Test_Check_Data " + gbInstance.stopTripArrayList.size());
                    Toast.makeText(getApplicationContext(), "No of stopTripArrayList " + gbInstance.stopTripArrayList.size(), Toast.LENGTH_SHORT);

                } else {
                    // Reached only when the list exists and has no entries. A null list skips both
                    // branches.
                    Log.d(TAG, "PQR  Test_Check_Data  Empty " + gbInstance.stopTripArrayList.size());
                }
            }


        } catch (Exception ex) {
        }
    }


}

/*
 * Keeps one static TCP connection to the notification server open from a background AsyncTask and
 * turns the server's messages into app broadcasts, local notifications or an app launch.
 * doInBackground calls SocketCall. SocketCall reuses the shared socket if it is connected;
 * otherwise it connects, sends a comma-separated login line built from shared preferences, and
 * reads one reply. The first three characters of that reply choose the action in
 * SocketResponseFinder. On success, PingForUpdate loops over incoming chunks: chunks containing
 * "id_noti" are parsed and dispatched by notification code, and any other chunk is written back to
 * the server. Noti_SOCKET, isonline, ST_SOCKET_RES and StaticVerClass.isonlineNoti are static, so
 * each new task sees the socket and state the previous task left behind.
 */
package com.zalroria.allmiles_driver.socket_package;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.zalroria.allmiles_driver.AllMiles.SplashActivity;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.utility.NotificationService;
import com.zalroria.allmiles_driver.utility.NotificationUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Takes no input and reports no progress or result; every outcome leaves through broadcasts,
 * static fields, notifications and logs.
 */
public class NotificationSocket extends AsyncTask<Void, Void, Void> {

    private Socket objVTSSocket = null;
    private ByteArrayOutputStream byteArrayOutputStream = null;
    private OutputStream os = null;
    private OutputStreamWriter osw = null;
    private BufferedWriter bw = null;
    /**
     * Last text read by the one-shot reads in ReadInitialResFromServer and PingForUpdateWait; it
     * is reset to empty before each read, so a read that hits end of stream leaves it empty.
     */
    private String response = "";
    private String TAG = "NotificationSocket";
    private String BeforeClassTAG = "Test 123";
    /**
     * Host and port are copied from Configuration when the instance is built, so later changes to
     * Configuration do not affect an existing task.
     */
    private String HOST = Configuration.Noti_HOST_URL;
    private int PORT = Configuration.Noti_PORT;
    /**
     * Sent by PingForUpdateWait as the first comma-separated field, ahead of the stored duty slip
     * id.
     */
    private int Cmd = 504;


    /**
     * The one connection shared by every instance. SocketClose sets it to null, and SocketCall
     * treats null or closed as the signal to reconnect and log in again.
     */
    public static Socket Noti_SOCKET;
    /**
     * Set to false by the constructor and at the start of doInBackground, and back to true in
     * doInBackground's finally block, so it reads false from construction until the background
     * work ends.
     */
    public static boolean isonline = true;
    public static long oneSecond = 1000;
    /**
     * 1000 * 60 = 60000 ms. PingForUpdateWait sleeps this long before each request.
     */
    public static long sleepTiming = oneSecond * 60;
    public static long oneMinuteTiming = oneSecond * 60;

    /**
     * First field of the login line that Create_Socket_String builds.
     */
    private static String Constant = "#*&03?08";
    private static String SOCKET_IMEI = "";
    private static String SOCKET_APP_NAME = "B2C_CHAS_PASS";
    private static String SOCKET_Token = "";
    private String SOCKET_ID_BOOKING = "";
    private String SOCKET_ID_DUTYSLIP = "";
    private String SOCKET_ID_BRANCH = "";
    private String SOCKET_APP_CODE = "";
    private String SOCKET_ID_DRIVER = "";
    private String SOCKET_ID_Device = "";

    /**
     * nowRequestTime is stamped only when preRequetTime is above zero.
     */
    public static long preRequetTime = 0, nowRequestTime = 0;
    /**
     * Holds the upper-cased status prefix of the last non-empty reply. SocketCall compares it with
     * the success code after the initial read. If that read returns nothing, the value from an
     * earlier reply stays in place.
     */
    public static String ST_SOCKET_RES = "";

    private Context context;

    /**
     * Clears the static isonline flag at construction, before the task is even executed.
     */
    public NotificationSocket(Context context) {
        isonline = false;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground. It clears isonlineNoti here, and
        // onPostExecute sets it again, so the flag is false for the whole run.
        super.onPreExecute();
        StaticVerClass.isonlineNoti = false;
        StaticClass.LogPrint(BeforeClassTAG, TAG + " onPreExecute()");
    }

    //IO operation happen here
    @Override
    protected Void doInBackground(Void... voids) {
        StaticClass.LogPrint(BeforeClassTAG, TAG + " Void doInBackground(");
        try {
            // The finally block restores the flag whether SocketCall returns normally or throws.
            isonline = false;
            StaticClass.LogPrint(BeforeClassTAG, TAG + " isonline = false;");
            SocketCall();

        } catch (Exception e) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " Void doInBackground() Ex: " + e.getMessage());
        } finally {
            isonline = true;
            StaticClass.LogPrint(BeforeClassTAG, TAG + " isonline = true;");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // AsyncTask skips this method after cancel(), so in that case isonlineNoti stays false.
        super.onPostExecute(aVoid);
        StaticClass.LogPrint(BeforeClassTAG, TAG + " onPostExecute ");
        StaticVerClass.isonlineNoti = true;
        StaticClass.LogPrint("VTSNEW", "NOTI-POST .StaticVerClass.isonlineNoti=" + StaticVerClass.isonlineNoti);
    }


    /**
     * Replaces the static socket with a new one and connects it with a 15000 ms (15 s) timeout. If
     * connecting fails, the exception is only logged and the unconnected socket is still returned.
     * Callers then fail inside their own catch blocks when they try to write or read.
     */
    private Socket ConnectSocket() {
        try {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " ConnectSocket() ");
            Noti_SOCKET = new Socket();
            SocketAddress objSocketAdd = new InetSocketAddress(HOST, PORT);
            Noti_SOCKET.connect(objSocketAdd, 15000);
            StaticClass.LogPrint(TAG, "ConnectSocket: ");
            StaticClass.LogPrint(BeforeClassTAG, TAG + " -- ConnectSocket() ");

        } catch (Exception e) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " ConnectSocket() Ex " + e.getMessage());
        }
        return Noti_SOCKET;
    }

    /**
     * Writes the login line, ending in a newline, to the shared socket. flush is needed because
     * the BufferedWriter would otherwise hold the text. The writers are not closed, because
     * closing them would close the socket's output stream and the socket with it.
     */
    private void SendConnectionMSGToServer() {
        try {
            OutputStream os = Noti_SOCKET.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);
            String sendMessage = Create_Socket_String() + "\n";
            bw.write(sendMessage);
            bw.flush();
            StaticClass.LogPrint(BeforeClassTAG, TAG + " Message sent to the server");

        } catch (Exception e) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " NormalEXC:" + e.getStackTrace().toString());

        }
    }

    /**
     * Reads the branch, token, duty slip, IMEI, driver and device values fresh on every call, so a
     * new login picks up updated preferences.
     */
    private String Create_Socket_String() {

        SOCKET_ID_BRANCH = StaticClass.readSharedPref(context, StaticClass.IDBranch);
        SOCKET_APP_CODE = "B2C_CHAS_DR";
        SOCKET_Token = StaticClass.readSharedPref(context, StaticClass.Token);
        SOCKET_ID_DUTYSLIP = StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip);
        SOCKET_IMEI = StaticClass.GetIMEIFromSocket(context);
        SOCKET_ID_DRIVER = StaticClass.readSharedPref(context, StaticClass.IDDriver);
        SOCKET_ID_Device = StaticClass.readSharedPref(context, StaticClass.Id_Device);
        String ID_Tab = "0";
        String Host_Trip = "0";
        // The line has eight comma-separated fields: Constant, app code, branch, IMEI, "0", "0",
        // device id and token. For example, branch "12", IMEI "A", device "7" and token "T" give
        // Constant followed by ",B2C_CHAS_DR,12,A,0,0,7,T".
        String serverString = Constant + ',' + SOCKET_APP_CODE + ',' + SOCKET_ID_BRANCH + ',' + SOCKET_IMEI
                + ',' + ID_Tab + ',' + Host_Trip + ',' + SOCKET_ID_Device
                + ',' + SOCKET_Token;
        StaticClass.LogPrint(BeforeClassTAG, TAG + " serverString created");
        return serverString;
    }

    /**
     * A null or empty reply does nothing at all. For any other reply, the upper-cased first three
     * characters choose one case, and any exception is passed to StaticClass.FirebaseException.
     */
    private void SocketResponseFinder(String response) {

        try {
            if (response != null && !response.equalsIgnoreCase("")) {
                // the status code is the first three characters
                ST_SOCKET_RES = response.toUpperCase();
                // A reply of three characters or fewer is used whole. For example, "ok1xyz"
                // becomes "OK1", while "ok" stays "OK".
                if (ST_SOCKET_RES.length() > 3) {
                    ST_SOCKET_RES = ST_SOCKET_RES.substring(0, 3);
                }
                StaticClass.LogPrint(BeforeClassTAG, "RESPONCE 2=" + ST_SOCKET_RES);


                switch (ST_SOCKET_RES) {
                    case SockerResCodes.ST_CONN_SUCCESS:
                        // On success, the notification read loop runs nested inside this call, so
                        // the method returns only when that loop ends.
                        PingForUpdate();
                        break;

                    case SockerResCodes.ST_INVALID_LOGIN:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.ST_INVALID_LOGIN, "Authentication failed. Kindly logged in again.", "");
                        break;
                    // Each terminal code closes the socket first and then tells the rest of the
                    // app through a broadcast that carries the code and a message.
                    case SockerResCodes.ST_TRP_NT_AVL:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.ST_TRP_NT_AVL, "", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_CANCELLED_BY_USER:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_CANCELLED_BY_USER, "", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_CANCELLED_BY_ADMIN:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_CANCELLED_BY_ADMIN, "", "");
                        break;
                    // No-vehicle and wait codes keep the socket open and broadcast nothing.
                    case SockerResCodes.DUTY_SOCKET_DUTY_NO_VEHICLE_AVL:
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_WAIT:
                        break;
                    case SockerResCodes.DUTY_SOCKET_OTHER:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_OTHER, "", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_STARTED:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_STARTED, "Your ride started.", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_ACCEPTED:
                        // Unlike the other cases, this one broadcasts the full original reply, not
                        // the three-character code, and closes the socket only afterwards.
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_ACCEPTED, response, "");
                        SocketClose();
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_INVALID_DATA:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_INVALID_DATA, "Invalid request", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_FORCE_DENIED:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_FORCE_DENIED, "No ride available near by your pickup location...", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_CANCELLED_BY_USER:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_CANCELLED_BY_USER, "Duty cancelled by You...", "");
                        break;
                    default:
                        // Any code not listed above closes the socket and sends the default
                        // handler code.
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DEFAULT_SOCKET_HANDLER_CODE, "", "");
                        break;
                }
            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    /**
     * Performs a single read of up to 1024 bytes, so only what arrived in that read is decoded as
     * UTF-8. If the server sends a longer reply or splits it, only its first part is examined. At
     * end of stream the response stays empty and SocketResponseFinder does nothing.
     */
    private void ReadInitialResFromServer() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            InputStream inputStream = Noti_SOCKET.getInputStream();
            response = "";
            int bytesRead = -1;
            bytesRead = inputStream.read(buffer);
            if (bytesRead != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                response = byteArrayOutputStream.toString("UTF-8");
                StaticClass.LogPrint(BeforeClassTAG, TAG + " SOCKET_RESPONSE:" + response);
                byteArrayOutputStream.flush();
            }

            SocketResponseFinder(response);
        } catch (Exception e) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " ReadInitialResFromServer(): Ex" + response);
        }

    }

    /**
     * Wraps the raw text in braces, so the server sends only the members of a JSON object. For
     * example, "Noti_Code":"DRV004","id_noti":"9" becomes {"Noti_Code":"DRV004","id_noti":"9"}.
     * getString throws if either key is missing, and the catch then skips the broadcast.
     */
    void checkResponsePass(String response) {
        try {
            response = "{" + response + "}";
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass(String response) Call");
            JSONObject jsonObject = new JSONObject(response);
            String NotiCode = jsonObject.getString("Noti_Code");
            String id_noti = jsonObject.getString("id_noti");
            // The notification id is stored globally before broadcasting, so receivers can read it
            // from StaticClass.
            StaticClass.NOTI_ID_FOR_DUTY = id_noti;

            StaticClass.LogPrint(BeforeClassTAG, TAG + " NotiCode -- " + NotiCode + " IDNoti -- " + id_noti);
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass(String response) Call");

            StaticClass.LogPrint(BeforeClassTAG, TAG + " SendBroadCast.SendBroadCast( Before");
            SendBroadCast.SendBroadCast(context.getApplicationContext(), NotiCode, "", "");

        } catch (Exception ex) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass Ex - ");
        }
    }


    /**
     * Uses the same brace wrapping as checkResponsePass, but each key is optional. A key is read
     * only if its name appears somewhere in the text, and a missing key stays empty. Nothing is
     * dispatched unless id_noti is non-empty.
     */
    void checkResponse(String response) {
        try {
            String jsonText = "{" + response + "}";
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass(String response) Call");
            JSONObject jsonObject = new JSONObject(jsonText);

            if (jsonObject != null) {
                String NotiCode = "";
                String id_noti = "";
                String id_duty_slip = "";


                // The key is detected by a plain substring test on the whole text. If the name
                // appears inside a value, getString can still throw, and the catch below then
                // drops the message.
                if (jsonText.contains("Noti_Code")) {
                    NotiCode = jsonObject.getString("Noti_Code");
                }

                if (jsonText.contains("id_noti")) {
                    id_noti = jsonObject.getString("id_noti");
                }

                if (jsonText.contains("id_duty_slip")) {
                    id_duty_slip = jsonObject.getString("id_duty_slip");
                }
                if (!id_noti.equalsIgnoreCase("")) {
                    StaticClass.NOTI_ID_FOR_DUTY = id_noti;

                    StaticClass.LogPrint(BeforeClassTAG, TAG + " NotiCode -- " + NotiCode + " IDNoti -- " + id_noti);
                    NotiCodeCheck(NotiCode, id_duty_slip);
                }
            }

        } catch (Exception ex) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass Ex - ");
        }
    }

    /**
     * Codes are matched with contains, in the order written, and the first match wins. For
     * example, "DRV0031" is handled as DRV003. Codes that match none of the branches are ignored
     * silently.
     */
    private void NotiCodeCheck(String notiCode, String Get_id_duty_slip) {

        try {
            if (notiCode.contains("DRV003")) {
                // For DRV003, if the app is in the background the screen is woken and a local
                // "Duty Cancelled." notification is shown. If the app is in the foreground, a
                // broadcast carries the duty slip id as its message instead.
                if (NotificationUtils.isAppIsInBackground(context)) {
                    wakeTimeCall();
                    GetNotificationInBackgroung("Duty Cancelled.", "Ride cancelled by Passenger");
                } else {
                    SendBroadCast.SendBroadCast(context, "DRV003", Get_id_duty_slip, "");
                }
            } else if (notiCode.contains("DRV004")) {
                SendBroadCast.SendBroadCast(context, "DRV004", "", "");
            } else if (notiCode.contains("VEH002")) {
                SendBroadCast.SendBroadCast(context, "VEH002", "", "");

            } else if (notiCode.contains("VEH001")) {
                SendBroadCast.SendBroadCast(context, "VEH001", "", "");
            } else if (notiCode.contains("DRV001")) {
                try {

                    // Marks the source of the upcoming duty call, so code that reads this global
                    // can tell the request came from the socket.
                    StaticClass.Duty_API_call_for = "Socket Response";
                } catch (Exception ex) {
                }

                StaticClass.LogPrint("NotificationLog", "TEST XYZ CHECKED IN SOCKET, NOTI_ID_FOR_DUTY=" + StaticClass.NOTI_ID_FOR_DUTY + "\nLAST_GOT_NOTI_ID_FOR_DUTY=" + StaticClass.LAST_GOT_NOTI_ID_FOR_DUTY);

                // handle each notification id only once
                if (!StaticClass.LAST_GOT_NOTI_ID_FOR_DUTY.equalsIgnoreCase(StaticClass.NOTI_ID_FOR_DUTY)) {
                    // Remembering the id here makes a repeated DRV001 with the same id, case
                    // ignored, a no-op. For example, id "9" arriving twice triggers the handling
                    // only once.
                    StaticClass.LAST_GOT_NOTI_ID_FOR_DUTY = StaticClass.NOTI_ID_FOR_DUTY;
                    // A background app gets the broadcast, a screen wake-up and a launch of its
                    // own package. A foreground app gets only the broadcast.
                    if (NotificationUtils.isAppIsInBackground(context)) {

                        SendBroadCast.SendBroadCast(context, "DRV001", "", "");
                        StaticClass.LogPrint("NotificationLog", "TEST XYZ APP IS IN BACKGROUND=" + StaticClass.NOTI_ID_FOR_DUTY);
                        wakeTimeCall();
                        StaticClass.LogPrint("NotificationLog", "TEST XYZ APP IS IN BACKGROUND=  CallApplocation()  call");
                        StaticClass.isApplicationAon = false;
                        if (StaticClass.isApplicationAon) {
                            StaticClass.dutyGotFromBackground = false;
                            StaticClass.LogPrint("NotificationLog", "TEST XYZ APP Application is MINIMIZED");
                        } else {
                            StaticClass.LogPrint("NotificationLog", "TEST XYZ APP Application Is In Background CALLED FROM SOCKET");
                            // Records where the launch came from before bringing the app's launch
                            // activity forward, and flags that the duty arrived while the app was
                            // in the background.
                            StaticClass.CALL_FROM = "NAVIGAION SOCKET";
                            CallApplocation();
                            StaticClass.dutyGotFromBackground = true;
                        }
                    } else {
                        StaticClass.LogPrint("NotificationLog", "TEST XYZ APP NOT IN BACKGROUND=" + StaticClass.NOTI_ID_FOR_DUTY);
                        SendBroadCast.SendBroadCast(context, "DRV001", "", "");
                    }
                }

            } else if (notiCode.contains("DRV005")) {
                SendBroadCast.SendBroadCast(context, "DRV005", "", "");

            } else if (notiCode.contains("DRV006")) {
                SendBroadCast.SendBroadCast(context, "DRV006", "", "");
            }

        } catch (Exception ex) {
        }
    }

    /**
     * This is the long-lived read loop. Each pass reads up to 1024 bytes and handles that chunk as
     * one message. A chunk can hold part of a message or several messages, and each is handled
     * only as far as this test and the JSON parse allow.
     */
    public void PingForUpdate() {
        response = "";
        try {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE Time:" + Calendar.getInstance().getTime().getTime() / 1000);
            if (preRequetTime > 0)
                nowRequestTime = Calendar.getInstance().getTime().getTime();


            try {
                OutputStream os = Noti_SOCKET.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                InputStream inputStream = Noti_SOCKET.getInputStream();
                try {
                    int bytesRead = -1;
                    do {
                        StaticClass.LogPrint("VTSNEW", "NOTI .haltNotificationSocket=" + Configuration.haltNotificationSocket);
                        StaticClass.LogPrint("VTSNEW", "NOTI .StaticVerClass.isonlineNoti=" + StaticVerClass.isonlineNoti);
                        // Checking isCancelled at the top of each pass lets cancel() end the loop,
                        // but only after the blocking read below has returned.
                        if (isCancelled()) {
                            StaticClass.LogPrint("ONLINESENDDATA", "sendDataBecauseDataNotYetUpdated:=isCancelled=" + isCancelled());
                            break;
                        }
                        byte[] buffer = new byte[1024];
                        bytesRead = inputStream.read(buffer);
                        StaticClass.LogPrint(BeforeClassTAG, TAG + " Data bytesRead " + bytesRead);
                        // A fresh buffer stream per pass means each chunk is decoded alone, with
                        // no carry-over from earlier reads.
                        byteArrayOutputStream = new ByteArrayOutputStream(1024);
                        // At end of stream, read returns -1 and write with a negative length
                        // throws. The loop therefore leaves through the catch at the end of this
                        // block, which closes the socket.
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                        String responseLocal = byteArrayOutputStream.toString("UTF-8");
                        StaticClass.LogPrint(TAG, " response = " + responseLocal);

                        StaticClass.LogPrint("DDDDDDDD", responseLocal + "");
                        StaticClass.LogPrint(BeforeClassTAG, TAG + " Data responseLocal " + responseLocal);

                        if (responseLocal != null && !responseLocal.equalsIgnoreCase("")) {
                            if (responseLocal.contains("id_noti")) {
                                StaticClass.LogPrint("Noti Log Check", "Check ...Socket responseLocal = " + responseLocal);
                                StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass(response) Before Call");
                                checkResponse(responseLocal);


                            } else {
                                // anything that is not a notification is echoed back to the server
                                StaticClass.LogPrint(BeforeClassTAG, TAG + "Noti Log Check Check ...Socket responseLocal = " + responseLocal);
                                // The echo uses new writers on the same stream and does not close
                                // them, because closing would close the socket.
                                OutputStream osHeart = Noti_SOCKET.getOutputStream();
                                OutputStreamWriter oswHeart = new OutputStreamWriter(osHeart);
                                BufferedWriter bwHeart = new BufferedWriter(oswHeart);

                                String sendMessage = responseLocal + "\n";
                                bwHeart.write(sendMessage);
                                bwHeart.flush();
                                StaticClass.LogPrint(BeforeClassTAG, TAG + "Noti Log Check Check Success Pass");

                            }
                        }

                        // The halt flag is checked after each chunk is handled. Once it is set,
                        // CancelNotificationSocket is called, and the while condition then stops
                        // the loop.
                        if (Configuration.haltNotificationSocket) {
                            try {
                                StaticClass.LogPrint("VTSNEW", "INSIDE DO CancelNotificationSocket");
                                NotificationService.CancelNotificationSocket();
                            } catch (Exception ex) {
                            }

                        }
                    } while (bytesRead != -1 && !Configuration.haltNotificationSocket);
                    // Runs when the loop ends through the halt flag or the cancel break. An
                    // exception skips it and goes to the catch below.
                    try {
                        StaticClass.LogPrint("VTSNEW", "OUTSIDE DO CancelNotificationSocket");
                        NotificationService.CancelNotificationSocket();
                    } catch (Exception ex) {
                    }

                    StaticClass.LogPrint("VTSNEW", "NOTI-Exit .haltNotificationSocket=" + Configuration.haltNotificationSocket);
                    StaticClass.LogPrint("VTSNEW", "NOTI-Exit .StaticVerClass.isonlineNoti=" + StaticVerClass.isonlineNoti);

                    StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE response:" + response);


                } catch (Exception e) {
                    // Any read, decode or write failure in the loop closes the shared socket, so
                    // the next SocketCall reconnects and logs in again.
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE 1 Exception:" + e.getMessage());
                    SocketClose();
                }
            } catch (Exception ex) {
                StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE 2 Exception:" + ex.getMessage());
                SocketClose();
            }
        } catch (Exception ex) {
            SocketClose();
            StaticClass.LogPrint(BeforeClassTAG, TAG + " Exception:" + ex.getMessage());
        }
    }

    /**
     * Waits sleepTiming (60 s), then sends one request without a trailing newline, reads one chunk
     * of up to 1024 bytes and sends its prefix through SocketResponseFinder. For example, duty
     * slip "321" produces "504,321". Failures inside the inner block are swallowed without a log.
     */
    public void PingForUpdateWait() {
        try {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " PingForUpdateWait() Time:" + Calendar.getInstance().getTime().getTime() / 1000);
            if (preRequetTime > 0)
                nowRequestTime = Calendar.getInstance().getTime().getTime();
            try {
                Thread.sleep(sleepTiming);
                OutputStream os = Noti_SOCKET.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);
                bw.write(Cmd + "," + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                StaticClass.LogPrint(BeforeClassTAG, TAG + " PingForUpdate:" + Cmd + "," + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                bw.flush();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                response = "";
                InputStream inputStream = Noti_SOCKET.getInputStream();
                response = "";
                int bytesRead = -1;
                bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    response = byteArrayOutputStream.toString("UTF-8");
                    StaticClass.LogPrint(TAG, " response = " + response);
                }
                StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE_WAIT response:" + response);

                SocketResponseFinder(response);
            } catch (Exception e) {
            }
        } catch (Exception ex) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE_WAIT EXCEPTION:" + ex.getStackTrace().toString());
        }
    }


    /**
     * Takes one of three paths. With no socket or a closed one, it connects, logs in and reads the
     * first reply. With an unconnected socket, it does the same, except that the only route into
     * the read loop is SocketResponseFinder's success case. With a connected socket, it goes
     * straight to the read loop without logging in again.
     */
    public void SocketCall() {
        try {
            if (Noti_SOCKET == null) {
                StaticClass.LogPrint(BeforeClassTAG, TAG + " Noti_SOCKET == null");
            }
            if (Noti_SOCKET == null || Noti_SOCKET.isClosed()) {

                Noti_SOCKET = new Socket();
                StaticClass.LogPrint(BeforeClassTAG, TAG + " NotificationSocket Call");
                Noti_SOCKET = ConnectSocket();
                StaticClass.LogPrint(BeforeClassTAG, TAG + " NotificationSocket Call 22");
                SendConnectionMSGToServer();
                ReadInitialResFromServer();
                // SocketResponseFinder already runs PingForUpdate for a success reply. This check
                // then starts it once more after that call returns, still on the shared socket.
                if (ST_SOCKET_RES.equalsIgnoreCase(SockerResCodes.ST_CONN_SUCCESS)) {
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " ST_SOCKET_RES.equalsIgnoreCase(SockerResCodes.ST_CONN_SUCCESS)");
                    PingForUpdate();
                }

            } else {

                if (Noti_SOCKET.isConnected() == false) {
                    // ConnectSocket replaces the static socket with a new one, so the old
                    // unconnected instance is dropped.
                    ConnectSocket();
                    SendConnectionMSGToServer();
                    ReadInitialResFromServer();
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " ConnectSocket()");

                } else {
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " Noti_SOCKET.isConnected()");
                    PingForUpdate();
                }
            }
        } catch (Exception ex) {
            System.out.println("CLIENT SOCKETRES1EXC IN SOCKET=" + ex.getMessage());
            StaticClass.LogPrint(BeforeClassTAG, TAG + " CLIENT SOCKETRES1EXC IN SOCKET=" + ex.getMessage());
            // Any exception that escapes closes and clears the socket, so the next task starts
            // from a fresh connection.
            SocketClose();
        }

    }

    /**
     * Safe to call when the socket is already null. The field is cleared even if close throws, so
     * SocketCall always sees null afterwards and reconnects.
     */
    private void SocketClose() {
        StaticClass.LogPrint(BeforeClassTAG, TAG + " SocketClose() Call");
        if (Noti_SOCKET != null) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " SocketClose() Noti_SOCKET != null");
            try {
                StaticClass.LogPrint(BeforeClassTAG, TAG + " SocketClose() Duty socket Close");
                Noti_SOCKET.close();
                Noti_SOCKET = null;
            } catch (IOException e) {
                e.printStackTrace();
                StaticClass.LogPrint(BeforeClassTAG, TAG + " SocketClose() Duty socket Close EXCEPTION:" + e.getMessage());
            }
        }
        Noti_SOCKET = null;
    }


    @SuppressLint("InvalidWakeLockTag")
    private void wakeTimeCall() {
        try {
            if (context.getSystemService(Context.POWER_SERVICE) != null) {
                // Acquiring a lock with ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of
                // acquisition. The 600000 ms (10 min) argument is only a timeout, because the lock
                // is released on the next line. The lint warning is suppressed for the literal
                // "TAG" tag.
                PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");

                wl.acquire(600000);//10min.
                wl.release();
            }
        } catch (Exception ex) {
        }
    }

    private void CallApplocation() {
        try {
            // If the package has no launch intent, the null intent makes startActivity throw, and
            // the catch swallows the failure with no result.
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.zalroria.allmiles_driver");
            context.startActivity(LaunchIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * The channel is created under this id and the builder posts to it. On Android O and later, a
     * notification must name an existing channel to be shown.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";

    /**
     * On Android O and later, the channel is created or updated first, then the notification is
     * always posted. Failures in either part are swallowed separately, so a channel error does not
     * stop the post attempt.
     */
    private void GetNotificationInBackgroung(String title, String description) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // if version is now android o or more than 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {

                    // intent that opens the splash screen
                    Intent notifyIntent = new Intent(context, SplashActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // create notification channel for android o (version 8) or more than 0
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

                    // channel title as title
                    mChannel.setName(title);

                    // channel description as description
                    mChannel.setDescription(description);

                    // set some channel specifications
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    // The pattern is 0 ms delay, 1000 ms on, 500 ms off, 1000 ms on. On O and
                    // later, the channel's settings govern vibration rather than the builder's
                    // setVibrate pattern.
                    mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    mChannel.enableVibration(true);

                    // register the channel with the notification manager
                    notificationManager.createNotificationChannel(mChannel);

                } catch (Exception ex) {
                }
            }

            try {

                // intent that opens the splash screen
                Intent notifyIntent = new Intent(context, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK opens the splash screen in a fresh task, clearing any
                // activities the app already had open in it.
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // notification manager call to show the notification on device screen
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[]{0, 100, 100, 100, 100, 100})
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        .setSmallIcon(R.mipmap.app_icon_driver)
                        .setContentTitle(title)
                        .setContentText(description + "...");


                builder.getNotification().flags |= NotificationCompat.FLAG_AUTO_CANCEL;
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setAutoCancel(true);
                // Id 0 is fixed, so each new notification replaces the previous one instead of
                // stacking.
                notificationManager.notify(0, builder.build());
            } catch (Exception ex) {
            }

        } catch (Exception ex) {
            StaticClass.LogPrint("url ", "notifyIntent NotificationCompat.Builder Ex " + ex.getMessage());
            StaticClass.FirebaseException(ex, TAG);
        }
    }

}

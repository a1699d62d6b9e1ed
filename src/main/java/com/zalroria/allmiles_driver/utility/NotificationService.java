/*
 * Keeps a TCP connection to a notification server open and turns what the server sends into
 * broadcasts, a local notification or an app launch. onStartCommand starts two main-thread Handler
 * loops: one checks connectivity every serviceTimer and, while mRun is false, starts a
 * ClientThread that runs SocketCall; the other tears the connection down once no data has arrived
 * for five minutes. SocketCall connects, sends a login line and reads the first reply, which
 * SocketResponseFinder maps to an action; PingForUpdate then blocks reading notifications and
 * echoing other data. The static mRun flag and Noti_SOCKET are shared by the worker thread and
 * both loops, and SocketClose resets both.
 */
package com.zalroria.allmiles_driver.utility;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.zalroria.allmiles_driver.AllMiles.SplashActivity;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.socket_package.SockerResCodes;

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

public class NotificationService extends Service {
    private static final String TAG = "NOTI_IND_SS";
    private static final String BeforeClassTAG = "NOTI_IND_SS_BCK";
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * True while PingForUpdate's read loop runs; the connectivity loop starts a new worker only
     * while it is false, and every teardown path clears it so a later tick reconnects.
     */
    private static boolean mRun = false;
    /**
     * The single connection, static so that it outlives a service instance; ConnectSocket replaces
     * it, SocketClose closes it and sets it to null, and both the worker thread and the
     * main-thread loops touch it.
     */
    public static Socket Noti_SOCKET;
    public static boolean isonline = true;
    public static long oneSecond = 1000; // milliseconds
    public static long sleepTiming = oneSecond * 60;
    public static long oneMinuteTiming = 60 * oneSecond;
    private static String Constant = "#*&03?08";
    private static String SOCKET_IMEI = "";
    private static String SOCKET_APP_NAME = "B2C_CHAS_PASS";
    private static String SOCKET_Token = "";
    public static long preRequetTime = 0;
    public static long nowRequestTime = 0;
    /**
     * First three upper-cased characters of the server's first reply, set by SocketResponseFinder
     * and read by SocketCall; an empty reply or a failed read leaves the previous connection's
     * value in place.
     */
    public static String ST_SOCKET_RES = "";
    Thread thread;
    private Handler handler = new Handler();
    private Handler socketAliveCheckHandler = new Handler();
    ClientThread clientThread;
    private Socket objVTSSocket = null;
    private ByteArrayOutputStream byteArrayOutputStream = null;
    private OutputStream os = null;
    private OutputStreamWriter osw = null;
    private BufferedWriter bw = null;
    private String response = "";
    /**
     * HOST and PORT are read from Configuration when the instance is built, and ConnectSocket uses
     * them for every reconnect.
     */
    private String HOST = Configuration.Noti_HOST_URL;
    private int PORT = Configuration.Noti_PORT;
    private int Cmd = 504;
    private String SOCKET_ID_BOOKING = "";
    private String SOCKET_ID_DUTYSLIP = "";
    private String SOCKET_ID_BRANCH = "";
    private String SOCKET_APP_CODE = "";
    private String SOCKET_ID_DRIVER = "";
    private String SOCKET_ID_Device = "";
    long sec = 1000;
    /**
     * Period of the connectivity-and-reconnect loop in sendUpdatesToUI, 5 000 ms here.
     */
    long serviceTimer = 5 * sec;
    /**
     * Period of the stale-connection check in sendSocketAliveCheckHandler; with its five-minute
     * limit, a silent connection is torn down between 300 and about 310 seconds after its last
     * read.
     */
    long serviceTimerSocketAliveCheck = 10 * sec;
    /**
     * Application context used by NotiCodeCheck, the broadcast helpers and the notification
     * builder; it must be set before any server message is handled.
     */
    private Context context;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set here too: a new instance that takes over a still-open socket skips Create_Socket_String.
        context = Global.getAppContext();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        serviceTimer = 3 * 1000;
        StaticClass.LogPrint(TAG, "serviceTimer 3 Sec onStart check // serviceTimer " + serviceTimer);
    }

    /**
     * Enters the foreground first, then (re)starts both Handler loops and returns START_STICKY so
     * the system recreates the service after killing it and calls this again. Each call reposts
     * both loops, and each initiate method removes its pending runnable first, so repeated starts
     * do not multiply the loops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Notification.Builder builder = new Notification.Builder(this, "miscellaneous")
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Chalak Running")
                            .setAutoCancel(true);
                    Notification notification = builder.build();
                    // startForeground needs a non-zero id; the pre-O branch uses the same 3, so
                    // both paths show one ongoing notification.
                    this.startForeground(3, notification);
                } catch (Exception e) {
                    StaticClass.LogPrint("EXCEPTION", e.getMessage());
                    e.printStackTrace();
                }
            } else {
                try {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Chalak Running..")
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setAutoCancel(true);
                    Notification notification = builder.build();
                    this.startForeground(3, notification);
                } catch (Exception e) {
                    StaticClass.LogPrint("EXCEPTION", e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }

        try {
            // Each initiate call has its own try, so a failure in one still lets the other loop
            // start.
            InitiateSocketHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InitiateSocketAliveCheckHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Schedules the first stale-connection check serviceTimerSocketAliveCheck ms from now;
     * removing the old callback first keeps at most one pending copy of the runnable, and a
     * Handler created here binds to the calling thread's looper, the main thread when called from
     * onStartCommand.
     */
    private void InitiateSocketAliveCheckHandler() {
        try {

            if (socketAliveCheckHandler != null) {
                socketAliveCheckHandler.removeCallbacks(sendSocketAliveCheckHandler);
            }
            socketAliveCheckHandler = new Handler();
            socketAliveCheckHandler.postDelayed(sendSocketAliveCheckHandler, serviceTimerSocketAliveCheck);

        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, "Test_Check_Data Exception " + ex.getMessage());

        }
    }

    /**
     * Schedules the first connectivity tick serviceTimer ms from now, removing any pending copy
     * first so only one copy of the loop is queued.
     */
    private void InitiateSocketHandler() {
        try {
            if (handler != null) {
                handler.removeCallbacks(sendUpdatesToUI);
            }
            handler = new Handler();
            handler.postDelayed(sendUpdatesToUI, serviceTimer);

        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, "Test_Check_Data Exception " + ex.getMessage());

        }
    }

    /**
     * Stale-connection check that reposts itself every serviceTimerSocketAliveCheck ms on the main
     * thread. It only compares the time of the last read with now; reconnecting is left to
     * sendUpdatesToUI, which starts a new worker once mRun is false and the old thread has ended.
     */
    private Runnable sendSocketAliveCheckHandler = new Runnable() {
        public void run() {
            try {
                StaticClass.LogPrint(TAG, " Check serviceTimer = " + serviceTimerSocketAliveCheck);
                System.out.println("Test_Check_Data Synch service call");
                StaticClass.LogPrint(TAG, " CallNotificationSocket() Before");
                try {
                    long notiResponsetime = GetNotiSocketResponceTime();
                    // Example: a stored 1 000 000 and a current 1 400 000 give 400 000, over the
                    // 300 000 ms limit, so the connection is torn down; a stored 1 200 000 gives
                    // 200 000 and nothing happens.
                    long difference = Calendar.getInstance().getTimeInMillis() - notiResponsetime;
                    StaticClass.LogPrint(TAG, " DIFFERENCE=" + difference);
                    if (difference > 1000 * 60 * 5) {
                        // The stored time is reset to now before tearing down, so the next check
                        // 10 s later sees about 10 000 ms and does not fire again until another
                        // five minutes pass without data; a timestamp left by an earlier session
                        // triggers one teardown on the first tick the same way.
                        StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.LastNotiResReadTime, (Calendar.getInstance().getTimeInMillis()) + "");
                        StaticClass.LogPrint(TAG, " STOP SOCKET FROM HANDLER TWO");
                        mRun = false;
                        // Closing the socket is what ends the worker: its blocked read then
                        // throws, and PingForUpdate's catch runs SocketClose again on that thread.
                        StopThread();
                        SocketClose();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                StaticClass.LogPrint(TAG, " CallNotificationSocket() After");

                if (socketAliveCheckHandler != null) {
                    socketAliveCheckHandler.removeCallbacks(sendSocketAliveCheckHandler);
                }
                socketAliveCheckHandler = new Handler();
                // The catch below does not repost, so an exception before this line stops this
                // loop until onStartCommand schedules it again; sendUpdatesToUI behaves the same
                // way.
                socketAliveCheckHandler.postDelayed(this, serviceTimerSocketAliveCheck);

            } catch (Exception ex) {
                StaticClass.LogPrint(TAG, "Test_Check_Data Exception " + ex.getMessage());
                mRun = false;
                StopThread();
                SocketClose();
            }
        }
    };
    /**
     * Connectivity loop that runs every serviceTimer ms on the main thread: with a network and no
     * active read loop it asks CallNotificationSocket for a worker, and without a network it tears
     * the connection down.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            try {

                StaticClass.LogPrint(TAG, " Check serviceTimer = " + serviceTimer);
                System.out.println("Test_Check_Data Notification service call");
                StaticClass.LogPrint(TAG, " CallNotificationSocket() Before");
                ConnectionDetector connectionDetector = new ConnectionDetector(Global.getAppContext().getApplicationContext());
                Boolean isInternetPresent = connectionDetector.hasConnection();
                if (isInternetPresent) {
                    // mRun is true only during PingForUpdate's read loop, so a worker still
                    // connecting or awaiting the first reply is not counted here;
                    // CallNotificationSocket's thread.isAlive check covers that window.
                    if (!mRun) {
                        StaticClass.LogPrint(TAG, "SOCKET NOT RUNNING");
                        CallNotificationSocket();
                    } else {
                        StaticClass.LogPrint(TAG, "SOCKET ALREADY RUNNING");
                    }
                } else {
                    mRun = false;
                    StopThread();
                    SocketClose();
                }
                StaticClass.LogPrint(TAG, " CallNotificationSocket() After");
                if (handler != null) {
                    handler.removeCallbacks(sendUpdatesToUI);
                }
                handler = new Handler();
                handler.postDelayed(this, serviceTimer);

            } catch (Exception ex) {
                StaticClass.LogPrint(TAG, "Test_Check_Data Exception " + ex.getMessage());
                mRun = false;
                StopThread();
                SocketClose();
            }
        }
    };

    /**
     * Returns the time of the last read as stored by PingForUpdate, or now when the stored value
     * is not positive or Long.parseLong rejects it; falling back to now makes the caller's
     * difference about 0, so a missing value never triggers a teardown.
     */
    private long GetNotiSocketResponceTime() {
        long timevalue = Calendar.getInstance().getTimeInMillis();
        try {
            timevalue = Long.parseLong(StaticClass.readSharedPref(Global.getAppContext(), StaticClass.LastNotiResReadTime));
            if (timevalue <= 0) {
                timevalue = Calendar.getInstance().getTimeInMillis();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return timevalue;
    }

    /**
     * Starts at most one worker: only when no read loop is active and the previous thread is null
     * or finished, so a thread still inside connect or the first read is not doubled. Without a
     * network it stops the worker instead of connecting.
     */
    private void CallNotificationSocket() {
        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(Global.getAppContext().getApplicationContext());
            Boolean isInternetPresent = connectionDetector.hasConnection();
            if (isInternetPresent) {
                StaticClass.LogPrint(TAG, "(new ConnectionDetector(this.context)");
                if (!mRun && (thread == null || !thread.isAlive())) {
                    clientThread = new NotificationService.ClientThread();
                    thread = new Thread(clientThread);
                    thread.start();
                }
            } else {
                try {
                    StopThread();
                    mRun = false;
                    clientThread = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void CancelNotificationSocket() {
    }

    /**
     * Runs a whole session on its own thread, since SocketCall blocks in connect, in the first
     * read and in PingForUpdate's read loop until the connection ends; an exception that escapes
     * clears mRun so the next tick can reconnect.
     */
    public class ClientThread implements Runnable {

        public void run() {
            try {
                SocketCall();
                StaticClass.LogPrint("ClientActivity", "C: Closed.");
            } catch (Exception e) {
                StaticClass.LogPrint("ClientActivity", "C: Error:" + e.getMessage());
                mRun = false;
            }
        }

    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Stops both Handler loops before releasing the connection, so neither reposts nor starts a
     * new worker after the service is gone.
     */
    @Override
    public void onDestroy() {

        try {
            if (handler != null) {
                handler.removeCallbacks(sendUpdatesToUI);
            }
            if (socketAliveCheckHandler != null) {
                socketAliveCheckHandler.removeCallbacks(sendSocketAliveCheckHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mRun = false;
            if (thread != null && thread.isAlive()) {
                thread.stop();
            }
            // A thread blocked in read ends only once its socket is closed.
            if (Noti_SOCKET != null) {
                Noti_SOCKET.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Connects when there is no usable socket, sends the login line and reads the first reply;
     * ReadInitialResFromServer hands it to SocketResponseFinder, which on the success code already
     * enters PingForUpdate. A socket that is still open and connected skips the login and goes
     * straight to the read loop. Any exception closes the socket.
     */
    public void SocketCall() {
        try {
            if (Noti_SOCKET == null) {
                StaticClass.LogPrint(BeforeClassTAG, TAG + " Noti_SOCKET == null");
            }

            if (Noti_SOCKET == null || Noti_SOCKET.isClosed() || !Noti_SOCKET.isConnected()) {
                Noti_SOCKET = new Socket();
                StaticClass.LogPrint(BeforeClassTAG, TAG + " NotificationSocket Call");
                // ConnectSocket returns the socket even when connect fails; the stream calls in
                // the next two methods then throw on the unconnected socket and are caught inside
                // them, so no reply is read.
                Noti_SOCKET = ConnectSocket();
                StaticClass.LogPrint(BeforeClassTAG, TAG + " NotificationSocket Call 22");

                SendConnectionMSGToServer();
                ReadInitialResFromServer();

                if (ST_SOCKET_RES.equalsIgnoreCase(SockerResCodes.ST_CONN_SUCCESS)) {
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " ST_SOCKET_RES.equalsIgnoreCase(SockerResCodes.ST_CONN_SUCCESS)");
                    if (!mRun) {
                        PingForUpdate();
                    }
                }


            } else if (Noti_SOCKET.isConnected()) {
                StaticClass.LogPrint(BeforeClassTAG, TAG + " Noti_SOCKET.isConnected()");
                if (!mRun) {
                    PingForUpdate();
                }
            } else {
                mRun = false;
                ConnectSocket();
                StaticClass.LogPrint(BeforeClassTAG, TAG + " ConnectSocket()");
            }
        } catch (Exception ex) {
            System.out.println("CLIENT SOCKETRES1EXC IN SOCKET=" + ex.getMessage());
            StaticClass.LogPrint(BeforeClassTAG, TAG + " CLIENT SOCKETRES1EXC IN SOCKET=" + ex.getMessage());
            SocketClose();
        }
    }

    /**
     * Replaces Noti_SOCKET with a new socket and connects it with a 15 000 ms timeout; errors such
     * as an unknown host, a refusal or a timeout are only logged, and the socket, connected or
     * not, is returned either way.
     */
    private Socket ConnectSocket() {
        try {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " ConnectSocket() ");
            Noti_SOCKET = new Socket();
            SocketAddress objSocketAdd = new InetSocketAddress(HOST, PORT);
            // Connect to the socket.
            Noti_SOCKET.connect(objSocketAdd, 15000);

            StaticClass.LogPrint(TAG, "ConnectSocket: ");
            StaticClass.LogPrint(BeforeClassTAG, TAG + " -- ConnectSocket() ");
        } catch (Exception e) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " ConnectSocket() Ex " + e.getMessage());
        }
        return Noti_SOCKET;
    }

    /**
     * Sends the login line once per new connection, ended by a newline; the BufferedWriter holds
     * the text until flush pushes it out. The writers are not closed, since closing a socket's
     * output stream closes the socket.
     */
    private void SendConnectionMSGToServer() {
        try {
            // Prepare output stream to write the message to the socket.
            OutputStream os = Noti_SOCKET.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);
            String sendMessage = Create_Socket_String() + "\n";
            // Write message to the socket's output stream.
            bw.write(sendMessage);
            // Send data.
            bw.flush();
            StaticClass.LogPrint(BeforeClassTAG, TAG + " Message sent to the server");
        } catch (Exception e) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " NormalEXC:" + e.getStackTrace().toString());
        }
    }

    /**
     * Builds the eight-field, comma-separated login line in this order: Constant, app code, branch
     * id, IMEI, ID_Tab, Host_Trip, device id, token. Values are read from shared preferences on
     * each connect, so a changed login takes effect on the next reconnect; nothing is escaped, so
     * a comma inside a value would shift the fields after it.
     */
    private String Create_Socket_String() {
        context = Global.getAppContext();
        SOCKET_ID_BRANCH = StaticClass.readSharedPref(context, StaticClass.IDBranch);
        SOCKET_APP_CODE = "B2C_CHAS_DR";
        SOCKET_Token = StaticClass.readSharedPref(context, StaticClass.Token);
        SOCKET_ID_DUTYSLIP = StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip);
        SOCKET_IMEI = StaticClass.GetIMEIFromSocket(context);
        SOCKET_ID_DRIVER = StaticClass.readSharedPref(context, StaticClass.IDDriver);
        SOCKET_ID_Device = StaticClass.readSharedPref(context, StaticClass.Id_Device);

        String ID_Tab = "0";
        String Host_Trip = "0";
        String serverString = Constant + "," + SOCKET_APP_CODE + "," + SOCKET_ID_BRANCH + "," + SOCKET_IMEI + "," + ID_Tab + "," + Host_Trip + "," + SOCKET_ID_Device + "," + SOCKET_Token;
        StaticClass.LogPrint(BeforeClassTAG, TAG + " serverString created");
        return serverString;
    }

    /**
     * Reads the first reply with a single read of at most 1024 bytes, so only what has arrived by
     * then is used; SocketResponseFinder needs just its first three characters. End of stream
     * leaves response empty, which SocketResponseFinder ignores, and a read that throws skips
     * SocketResponseFinder entirely.
     */
    private void ReadInitialResFromServer() {

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int bytesRead;
            InputStream inputStream = Noti_SOCKET.getInputStream();
            response = "";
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
     * Parses one notification: the server's text is JSON members without outer braces, which are
     * added here. For example "Noti_Code":"DRV003","id_noti":"7","id_duty_slip":"42" becomes an
     * object leading to NotiCodeCheck("DRV003", "42"). Text that is not valid JSON once wrapped,
     * such as two messages from one read, throws and is dropped in the catch.
     */
    void checkResponse(String response) {

        try {
            String jsonText = "{" + response + "}";
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass(String response) Call");


            JSONObject jsonObject = new JSONObject(jsonText);

            if (jsonObject != null) {


                String NotiCode = "";
                String id_noti = "";
                String idDutySlip = "";
                // The key checks search the raw text, so a key name that appears only inside a
                // value passes the check, getString then throws, and the message is dropped.
                if (jsonText.contains("Noti_Code")) {
                    NotiCode = jsonObject.getString("Noti_Code");
                }
                if (jsonText.contains("id_noti")) {
                    id_noti = jsonObject.getString("id_noti");
                }
                if (jsonText.contains("id_duty_slip")) {
                    idDutySlip = jsonObject.getString("id_duty_slip");
                }
                // A message without id_noti, or with an empty one, is ignored; otherwise its id is
                // kept in StaticClass.NOTI_ID_FOR_DUTY before dispatch, where the DRV001 branch
                // reads it.
                if (!id_noti.equalsIgnoreCase("")) {
                    StaticClass.NOTI_ID_FOR_DUTY = id_noti;
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " NotiCode -- " + NotiCode + " IDNoti -- " + id_noti);
                    NotiCodeCheck(NotiCode, idDutySlip);
                }

            }
        } catch (Exception ex) {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass Ex - ");
        }

    }

    /**
     * Dispatches on the first code in this order that notiCode contains: DRV003, DRV004, VEH002,
     * VEH001, DRV001, DRV005, DRV006; anything else does nothing. Only DRV003 passes the duty slip
     * id on, and only DRV003 and DRV001 act differently when the app is in the background.
     */
    private void NotiCodeCheck(String notiCode, String Get_id_duty_slip) {
        try {
            if (notiCode.contains("DRV003")) {
                boolean isInBackG = NotificationUtils.isAppIsInBackground(context);
                // In the background the screen is woken and a local notification is posted instead
                // of the broadcast; in the foreground the app gets the DRV003 broadcast carrying
                // the duty slip id.
                if (isInBackG) {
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
                    StaticClass.Duty_API_call_for = "Socket Response";
                } catch (Exception ex) {
                }
                StaticClass.LogPrint("NotificationLog", "TEST XYZ " + "CHECKED IN SOCKET" + ", NOTI_ID_FOR_DUTY=" + StaticClass.NOTI_ID_FOR_DUTY + "\nLAST_GOT_NOTI_ID_FOR_DUTY=" + StaticClass.LAST_GOT_NOTI_ID_FOR_DUTY);

                // Records this duty notification's id as the last one received, copying the value
                // checkResponse set just before.
                StaticClass.LAST_GOT_NOTI_ID_FOR_DUTY = StaticClass.NOTI_ID_FOR_DUTY;
                // Both branches send the DRV001 broadcast; in the background the code also wakes
                // the screen and, through the else branch below, sets StaticClass.CALL_FROM,
                // brings the app up with CallApplocation and sets dutyGotFromBackground.
                if (NotificationUtils.isAppIsInBackground(context)) {
                    SendBroadCast.SendBroadCast(context, "DRV001", "", "");
                    StaticClass.LogPrint("NotificationLog", "TEST XYZ " + "APP IS IN BACKGROUND=" + StaticClass.NOTI_ID_FOR_DUTY);
                    wakeTimeCall();
                    StaticClass.LogPrint("NotificationLog", "TEST XYZ " + "APP IS IN BACKGROUND=  CallApplocation()  call");
                    StaticClass.isApplicationAon = false;
                    if (StaticClass.isApplicationAon) {
                        StaticClass.dutyGotFromBackground = false;
                        StaticClass.LogPrint("NotificationLog", "TEST XYZ " + "APP Application is MINIMIZED");
                    } else {
                        StaticClass.LogPrint("NotificationLog", "TEST XYZ " + "APP Application Is In Background CALLED FROM SOCKET");
                        StaticClass.CALL_FROM = "NAVIGAION SOCKET";
                        CallApplocation();
                        StaticClass.dutyGotFromBackground = true;
                    }


                } else {
                    StaticClass.LogPrint("NotificationLog", "TEST XYZ " + "APP NOT IN BACKGROUND=" + StaticClass.NOTI_ID_FOR_DUTY);
                    SendBroadCast.SendBroadCast(context, "DRV001", "", "");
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
     * Launches the app's launcher activity from the service context; any failure, such as a
     * missing launch intent, is swallowed.
     */
    private void CallApplocation() {
        try {
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.zalroria.allmiles_driver");
            context.startActivity(LaunchIntent);
        } catch (Exception ex) {
        }
    }

    /**
     * With ACQUIRE_CAUSES_WAKEUP, acquiring the lock turns the screen on; the lock is released on
     * the next line, so it does not keep the screen on afterwards.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void wakeTimeCall() {
        try {
            PowerManager.WakeLock screenLock = null;
            if (context.getSystemService(Context.POWER_SERVICE) != null) {
                screenLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
                screenLock.acquire(10 * 60 * 1000L /*10 minutes*/);
                screenLock.release();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Posts a tap-to-open notification leading to SplashActivity. On Android O and later a channel
     * must exist before posting, so it is created on each call; creating a channel whose id
     * already exists only updates its name and description, so the channel takes the latest title.
     * The fixed notification id 0 makes each call replace the previous notification.
     */
    private void GetNotificationInBackgroung(String title, String description) {
        try {
            NotificationCompat.Builder notifyBuilder;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Intent notifyIntent = new Intent(context, SplashActivity.class);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent intent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                            "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

                    // Configure the notification channel.
                    notificationChannel.setName(title);
                    notificationChannel.setDescription(description);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    notificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                } catch (Exception ex) {
                }
            }

            try {
                Intent notifyIntent = new Intent(context, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK starts SplashActivity in a fresh task, clearing
                // whatever the app had open.
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent intent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notifyBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(intent)
                        .setVibrate(new long[]{0, 100, 100, 100, 100, 100})
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                notifyBuilder.setSmallIcon(R.mipmap.app_icon_driver)
                        .setContentTitle(title)
                        .setContentText(description + "...");
                Notification notification = notifyBuilder.getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notifyBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                notifyBuilder.setAutoCancel(true);
                Notification not = notifyBuilder.build();
                notificationManager.notify(0, not);
            } catch (Exception e) {
            }

        } catch (Exception e) {
            StaticClass.LogPrint("url ", "notifyIntent NotificationCompat.Builder Ex " + e.getMessage());
            StaticClass.FirebaseException(e, "NOTI_IND_SS");
        }
    }

    /**
     * Reduces a reply to its first three upper-cased characters and switches on them; for example
     * "abcdef" becomes "ABC", while a reply of three characters or fewer is used whole. Most codes
     * close the connection and broadcast the code, some with a user-facing message; null or empty
     * input changes nothing.
     */
    private void SocketResponseFinder(String response) {
        try {
            if (response != null && !response.equalsIgnoreCase("")) {
                ST_SOCKET_RES = response.toUpperCase();
                if (ST_SOCKET_RES.length() > 3) {
                    ST_SOCKET_RES = ST_SOCKET_RES.substring(0, 3);
                }
                StaticClass.LogPrint(BeforeClassTAG, "RESPONCE 2=" + ST_SOCKET_RES);

                // The switch needs the SockerResCodes values to be compile-time string constants.
                // A code that matches none falls to the default branch, which closes the socket
                // and broadcasts DEFAULT_SOCKET_HANDLER_CODE; the success code instead enters
                // PingForUpdate, which blocks this thread until the connection ends.
                switch (ST_SOCKET_RES) {
                    case SockerResCodes.ST_CONN_SUCCESS: {
                        PingForUpdate();
                        break;
                    }
                    case SockerResCodes.ST_TRP_NT_AVL: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.ST_TRP_NT_AVL, "", "");
                        break;
                    }
                    case SockerResCodes.ST_INVALID_LOGIN: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.ST_INVALID_LOGIN, "Authentication failed. Kindly logged in again.", "");
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_CANCELLED_BY_ADMIN: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_CANCELLED_BY_ADMIN, "", "");
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_OTHER: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_OTHER, "", "");
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_DUTY_STARTED: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_STARTED, "Your ride started.", "");
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_DUTY_FORCE_DENIED: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_FORCE_DENIED, "No ride available near by your pickup location...", "");
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_CANCELLED_BY_USER: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_CANCELLED_BY_USER, "", "");
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_DUTY_CANCELLED_BY_USER: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_CANCELLED_BY_USER, "Duty cancelled by You...", "");
                        break;
                    }
                    // These two codes leave the connection open with no broadcast; the worker then
                    // ends with the socket still open, and on a later connectivity tick a new
                    // worker finds it connected and goes straight to PingForUpdate.
                    case SockerResCodes.DUTY_SOCKET_DUTY_NO_VEHICLE_AVL: {
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_DUTY_WAIT: {
                        break;
                    }
                    case SockerResCodes.DUTY_SOCKET_DUTY_INVALID_DATA: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_INVALID_DATA, "Invalid request", "");
                        break;
                    }
                    // The accepted code is the only one that broadcasts the full reply in its
                    // original case rather than a fixed text, and it broadcasts before closing.
                    case SockerResCodes.DUTY_SOCKET_DUTY_ACCEPTED: {
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_ACCEPTED, response, "");
                        SocketClose();
                        break;
                    }
                    default: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DEFAULT_SOCKET_HANDLER_CODE, "", "");
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            StaticClass.FirebaseException(ex, TAG);
        }
    }


    /**
     * Blocking read loop for an established connection, with mRun set for its duration. Each read
     * of up to 1024 bytes is handled as one message: chunks containing "id_noti" go to
     * checkResponse, and any other chunk is written back followed by a newline. The loop ends on
     * end of stream or when another thread clears mRun.
     */
    public void PingForUpdate() {
        response = "";
        try {
            StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE Time:" + (Calendar.getInstance().getTime().getTime() / 1000));
            if (preRequetTime > 0) {
                nowRequestTime = Calendar.getInstance().getTime().getTime();
            }


            try {
                OutputStream os = Noti_SOCKET.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                int bytesRead;
                InputStream inputStream = Noti_SOCKET.getInputStream();

                try {
                    mRun = true;
                    // A read of -1 (connection closed) makes the write below throw, which closes the socket
                    do {
                        bytesRead = inputStream.read(buffer);
                        StaticClass.LogPrint(BeforeClassTAG, TAG + " Data bytesRead " + bytesRead);
                        // A new stream per read keeps one read's bytes from mixing with the
                        // previous one.
                        byteArrayOutputStream = new ByteArrayOutputStream(1024);
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                        String responseLocal = byteArrayOutputStream.toString("UTF-8");
                        StaticClass.LogPrint(TAG, " response = " + responseLocal);
                        StaticClass.LogPrint(TAG, "DDDDDDDD=" + responseLocal);
                        try {
                            // Every read, notification or not, stamps LastNotiResReadTime, the
                            // value the alive check compares, so regular server traffic keeps the
                            // connection from being torn down.
                            StaticClass.storeSharedPref(Global.getAppContext(), StaticClass.LastNotiResReadTime, Calendar.getInstance().getTimeInMillis() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StaticClass.LogPrint(BeforeClassTAG, TAG + " Data responseLocal " + responseLocal);
                        if (responseLocal != null && !responseLocal.equalsIgnoreCase("")) {
                            if (responseLocal.contains("id_noti")) {
                                StaticClass.LogPrint("Noti Log Check", "Check ...Socket responseLocal = " + responseLocal);
                                StaticClass.LogPrint(BeforeClassTAG, TAG + " checkResponsePass(response) Before Call");
                                try {
                                    new Logger().writeLogForCheck("FROM SOCKET\t" + responseLocal);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                checkResponse(responseLocal);
                            } else {
                                StaticClass.LogPrint(BeforeClassTAG, TAG  + "Noti Log Check Check ...Socket responseLocal = " + responseLocal);
                                // Prepare output stream to write the message to the socket.
                                OutputStream osHeart = Noti_SOCKET.getOutputStream();
                                OutputStreamWriter oswHeart = new OutputStreamWriter(osHeart);
                                BufferedWriter bwHeart = new BufferedWriter(oswHeart);
                                String sendMessageHeart = responseLocal + "\n";
                                // Write message to the socket's output stream.
                                bwHeart.write(sendMessageHeart);
                                // Send data.
                                bwHeart.flush();
                                StaticClass.LogPrint(BeforeClassTAG, TAG + "Noti Log Check Check Success Pass");
                            }
                        }
                        // mRun is false here only when another thread ended the session during the
                        // read; StopThread then runs from this very thread, and the while
                        // condition ends the loop.
                        if (!mRun) {
                            try {
                                StopThread();
                            } catch (Exception ex) {
                            }
                        }

                    } while (bytesRead != -1 && mRun);
                    // Clearing mRun after the loop lets the next connectivity tick start a fresh
                    // worker.
                    mRun = false;
                    StopThread();
                    try {
                        StaticClass.LogPrint("VTSNEW", "OUTSIDE DO CancelNotificationSocket");
                        CancelNotificationSocket();
                    } catch (Exception ex) {
                    }
                    StaticClass.LogPrint(TAG, "NOTI-Exit .haltNotificationSocket=" + Configuration.haltNotificationSocket);
                    StaticClass.LogPrint(TAG, "NOTI-Exit .StaticVerClass.isonlineNoti=" + StaticVerClass.isonlineNoti);

                    StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE response:" + response);
                } catch (Exception ex) {
                    StaticClass.LogPrint(BeforeClassTAG, TAG + " PINGFORUPDATE 1 Exception:" + ex.getMessage());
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
     * On Android, Thread.stop throws UnsupportedOperationException, so the catch falls back to
     * interrupt; an interrupt does not unblock a socket read, which is why teardown paths also
     * close the socket.
     */
    private void StopThread() {
        try {
            if (thread != null && thread.isAlive()) {
                try {
                    thread.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    thread.interrupt();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes and forgets the shared socket, then clears mRun and stops the worker. Noti_SOCKET is
     * set to null even when close throws, so a second call, or a call with no socket, skips the
     * close and only resets mRun and the thread.
     */
    private void SocketClose() {
        try {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mRun = false; // before StopThread, which can end the calling socket thread itself
        StopThread();
    }
}

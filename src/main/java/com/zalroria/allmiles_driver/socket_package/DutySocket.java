/*
 * Runs on an AsyncTask worker to keep a single TCP connection to the configured duty host and
 * port, and to poll it for the state of the current duty slip; the connection is held in the
 * static DUTY_SOCKET and shared by every instance. SocketCall either pings a socket that is
 * already connected, or connects, sends a comma-separated login line and reads the first reply.
 * Every reply goes to SocketResponseFinder. It records the reply in ST_SOCKET_RES and pings again
 * after a connection-success code. It stays quiet on the two wait codes, and for any other text it
 * closes the socket and broadcasts a code.
 */
package com.zalroria.allmiles_driver.socket_package;

import android.content.Context;
import android.os.AsyncTask;

import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.global.StaticClass;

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

public class DutySocket extends AsyncTask<Void, Void, Void> {

    /**
     * Static, so a connection opened by one task is reused by the next; SocketClose sets it back
     * to null.
     */
    public static Socket DUTY_SOCKET;
    /**
     * Static and shared: the constructor and doInBackground set it false, and the finally block
     * sets it true, so it reads false from any construction until that task's background work
     * returns, whether or not it threw.
     */
    public static boolean isonline = true;
    public static long oneSecond = 1000;
    /**
     * Both are 60 * 1000 = 60,000 ms: sleepTiming is the pause before PingForUpdateWait pings, and
     * oneMinuteTiming is the read timeout set in ConnectSocket.
     */
    public static long sleepTiming = oneSecond * 60;
    public static long oneMinuteTiming = oneSecond * 60;
    private static String Constant = "#*&*07^0";
    private static String SOCKET_IMEI = "";
    private static String SOCKET_APP_NAME = "B2C_CHAS_PASS";
    private static String SOCKET_Token = "";
    /**
     * Each ping stamps nowRequestTime in milliseconds, but only once preRequetTime is above zero;
     * no method in this class sets preRequetTime.
     */
    public static long preRequetTime = 0, nowRequestTime = 0;
    /**
     * Last non-empty server reply, upper-cased; SocketCall reads it after the login exchange to
     * decide whether to ping.
     */
    public static String ST_SOCKET_RES = "";
    private Socket objVTSSocket = null;
    private ByteArrayOutputStream byteArrayOutputStream = null;
    private OutputStream os = null;
    private OutputStreamWriter osw = null;
    private BufferedWriter bw = null;
    private String response = "";
    private String TAG = "DUTY_SOCKET";
    private String HOST = Configuration.Duty_HOST_URL;
    private int PORT = Configuration.Duty_PORT;
    /**
     * Command code written at the front of each ping line, e.g. "504,12345" for duty slip 12345.
     */
    private int Cmd = 504;
    private Context context;

    /**
     * Create_Socket_String fills these from shared preferences each time it builds a login line,
     * so a changed branch or driver takes effect on the next connect.
     */
    private String SOCKET_ID_BOOKING = "", SOCKET_ID_DUTYSLIP = "", SOCKET_ID_BRANCH = "", SOCKET_ID_DRIVER = "";

    public DutySocket(Context context) {
        isonline = false;
        this.context = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        StaticClass.LogPrint(TAG, " Void doInBackground(");
        try {
            isonline = false;
            SocketCall();
        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, " Void doInBackground() Ex: " + ex.getMessage());
            return null;
        } finally {
            // Runs whether SocketCall returned or threw, so the flag cannot stay false after a
            // failed run.
            isonline = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /*--------------------method for connect socket---------------------*/

    private Socket ConnectSocket() {
        try {
            StaticClass.LogPrint(TAG, " ConnectSocket() ");
            // The static socket is replaced before connecting. If connect fails or passes its
            // 15-second limit, DUTY_SOCKET still holds an unconnected socket, and the next
            // SocketCall finds it non-null, open and not connected, so it takes the reconnect
            // branch.
            DUTY_SOCKET = new Socket();
            SocketAddress objSocketAdd = new InetSocketAddress(HOST, PORT);
            DUTY_SOCKET.connect(objSocketAdd, 15000);
            // A reply that takes longer than one ping minute counts as none, so a read never hangs.
            DUTY_SOCKET.setSoTimeout((int) oneMinuteTiming);
            StaticClass.LogPrint(TAG, "ConnectSocket: ");
        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, "ConnectSocket :" + ex.getStackTrace().toString());
            StaticClass.LogPrint(TAG, " ConnectSocket() " + ex.getMessage());
        }
        // Returned even after a failure; the write and read that follow then throw, and each
        // method catches and logs its own error.
        return DUTY_SOCKET;
    }

    /*-----------------SEND MSG TO SERVER---------------------*/
    private void SendConnectionMSGToServer() {
        try {
            OutputStream os = DUTY_SOCKET.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);

            // Only the login line ends in a newline; pings are written without one.
            String sendMessage = Create_Socket_String() + "\n";
            bw.write(sendMessage);
            bw.flush();
            StaticClass.LogPrint(TAG, "Message sent to the server");
        } catch (Exception exp) {
            StaticClass.LogPrint(TAG, "NormalEXC:" + exp.getStackTrace().toString());
        }
    }

    /*-------------------- CREATE SOCKET CONNECTION STRING---------------------*/
    private String Create_Socket_String() {
        SOCKET_ID_BRANCH = StaticClass.readSharedPref(context, StaticClass.IDBranch);
        SOCKET_Token = StaticClass.readSharedPref(context, StaticClass.Token);
        SOCKET_ID_DUTYSLIP = StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip);

        SOCKET_IMEI = StaticClass.GetIMEIFromSocket(context);

        SOCKET_ID_DRIVER = StaticClass.readSharedPref(context, StaticClass.IDDriver);


        // Field order is fixed: the constant, the device id from StaticClass.GetIMEIFromSocket,
        // driver, branch, app name and token, giving
        // Constant,imei,driver,branch,B2C_CHAS_PASS,token.
        String serverString = Constant + "," +
                SOCKET_IMEI + "," +
                SOCKET_ID_DRIVER + "," +
                SOCKET_ID_BRANCH + "," +
                SOCKET_APP_NAME + "," + SOCKET_Token;

        // the token is masked in the log
        StaticClass.LogPrint(TAG, " serverString " + Constant + "," +
                SOCKET_IMEI + "," +
                SOCKET_ID_DRIVER + "," +
                SOCKET_ID_BRANCH + "," +
                SOCKET_APP_NAME + ",***");
        return serverString;
    }

    /**
     * Matches the whole reply, upper-cased, against the codes in SockerResCodes. The text must
     * equal a code exactly, so "205" matches but any extra characters send it to the default
     * branch. A null or empty reply does nothing and leaves ST_SOCKET_RES unchanged.
     */
    private void SocketResponseFinder(String ResponseFromServer) {
        try {
            if (ResponseFromServer != null && !ResponseFromServer.equalsIgnoreCase("")) {
                // Stored before the switch, so the quiet codes 902 and 903 are recorded too.
                ST_SOCKET_RES = ResponseFromServer.toUpperCase();
                switch (ResponseFromServer.toUpperCase()) {
                    case SockerResCodes.ST_CONN_SUCCESS: {
                        // PingForUpdate passes its own reply back here, so a run of 205 replies
                        // keeps pinging back to back on this thread until another code arrives or
                        // a read fails.
                        PingForUpdate();
                    }
                    break;
                    case SockerResCodes.ST_INVALID_LOGIN: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.ST_INVALID_LOGIN, "Authentication failed. Kindly logged in again.", "");
                    }
                    break;
                    case SockerResCodes.ST_TRP_NT_AVL:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.ST_TRP_NT_AVL, "", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_INVALID_DATA:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_INVALID_DATA, "Invalid request", "");
                        break;
                    // 902 and 903 leave the socket open and broadcast nothing; the next SocketCall
                    // finds the socket connected and pings.
                    case SockerResCodes.DUTY_SOCKET_DUTY_NO_VEHICLE_AVL: {
                    }
                    break;

                    case SockerResCodes.DUTY_SOCKET_DUTY_WAIT: {
                    }
                    break;

                    case SockerResCodes.DUTY_SOCKET_DUTY_CANCELLED_BY_USER:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_CANCELLED_BY_USER, "Duty cancelled by You...", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_CANCELLED_BY_USER:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_CANCELLED_BY_USER, "", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_DUTY_STARTED: {
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_STARTED, "Your ride started.", "");
                    }
                    break;

                    // Unlike the other closing codes, 906 broadcasts first, with the raw reply
                    // text as the message, and closes afterwards.
                    case SockerResCodes.DUTY_SOCKET_DUTY_ACCEPTED: {

                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_ACCEPTED, ResponseFromServer, "");
                        SocketClose();

                    }
                    break;

                    case SockerResCodes.DUTY_SOCKET_CANCELLED_BY_ADMIN:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_CANCELLED_BY_ADMIN, "", "");
                        break;
                    case SockerResCodes.DUTY_SOCKET_OTHER:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_OTHER, "", "");
                        break;

                    case SockerResCodes.DUTY_SOCKET_DUTY_FORCE_DENIED:
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DUTY_SOCKET_DUTY_FORCE_DENIED, "No ride available near by your pickup location...", "");
                        break;
                    default: {
                        // Any unrecognised text closes the connection and broadcasts
                        // DEFAULT_SOCKET_HANDLER_CODE, and so do server codes such as 240 that
                        // have no case here.
                        SocketClose();
                        SendBroadCast.SendBroadCast(context, SockerResCodes.DEFAULT_SOCKET_HANDLER_CODE, "", "");
                    }
                    break;
                }

            }

        } catch (Exception ex) {
            // Errors from closing or broadcasting are handed to StaticClass.FirebaseException
            // instead of reaching the caller.
            StaticClass.FirebaseException(ex, TAG);
        }
    }

    /*-----------------READ VALUE FROM SERVER---------------------*/
    private void ReadInitialResFromServer() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            InputStream inputStream = DUTY_SOCKET.getInputStream();
            response = "";
            int bytesRead;
            // A single read of at most 1,024 bytes, and only what this one read returns is
            // handled. End of stream (-1) leaves response empty, which SocketResponseFinder
            // ignores. A read that passes the 60-second timeout throws, so the handler is skipped.
            bytesRead = inputStream.read(buffer);
            if (bytesRead != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                response = byteArrayOutputStream.toString("UTF-8");
                StaticClass.LogPrint(TAG, " SOCKET_RESPONSE:" + response);
                byteArrayOutputStream.flush();
            }
            SocketResponseFinder(response);
        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, " NormalEXC:" + ex.getStackTrace().toString());
        }
    }

    /*-----------------PingForUpdate From Server---------------------*/
    public void PingForUpdate() {
        // Cleared first so that an end-of-stream read hands the handler an empty string, which it
        // ignores, rather than the previous reply.
        response = "";
        try {
            StaticClass.LogPrint(TAG + " PINGFORUPDATE", "Time:" + Calendar.getInstance().getTime().getTime() / 1000);
            if (preRequetTime > 0) {
                nowRequestTime = Calendar.getInstance().getTime().getTime();
            }

            try {
                OutputStream os = DUTY_SOCKET.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);
                // Writes Cmd and the current duty slip id, read fresh from shared preferences,
                // e.g. "504,12345".
                bw.write(Cmd + "," + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                StaticClass.LogPrint(TAG, " PingForUpdate:"
                        + Cmd + "," + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                bw.flush();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                InputStream inputStream = DUTY_SOCKET.getInputStream();
                int bytesRead;

                try {
                    bytesRead = inputStream.read(buffer);
                    if (bytesRead != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                        response = byteArrayOutputStream.toString("UTF-8");
                        StaticClass.LogPrint(TAG, " response = " + response);
                    }
                    StaticClass.LogPrint(TAG, "PINGFORUPDATE response:" + response);
                    SocketResponseFinder(response);
                } catch (Exception e) {
                    StaticClass.LogPrint(TAG, "PINGFORUPDATE 1 Exception:" + e.getMessage());
                }
            } catch (Exception e) {
                // A failure while getting the stream or writing closes the socket, so the next
                // SocketCall rebuilds it.
                StaticClass.LogPrint(TAG, "PINGFORUPDATE 2 Exception:" + e.getMessage());
                SocketClose();
            }
        } catch (Exception ex) {
            SocketClose();
            StaticClass.LogPrint(TAG, " EXCEPTION:" + ex.getStackTrace().toString());
        }
    }

    public void PingForUpdateWait() {
        try {
            StaticClass.LogPrint("PINGFORUPDATE", "Time:" + Calendar.getInstance().getTime().getTime() / 1000);
            if (preRequetTime > 0) {
                nowRequestTime = Calendar.getInstance().getTime().getTime();
            }

            // Waits sleepTiming (60,000 ms) on the calling thread before pinging. Any exception
            // from the sleep, the write or the read ends the call without logging and without
            // closing the socket.
            try {
                Thread.sleep(sleepTiming);
                OutputStream os = DUTY_SOCKET.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);
                bw.write(Cmd + "," + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));

                StaticClass.LogPrint(TAG, " PingForUpdate:" + Cmd + "," + StaticClass.readSharedPref(context, StaticClass.Id_Duty_Slip));
                bw.flush();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                response = "";
                InputStream inputStream = DUTY_SOCKET.getInputStream();
                response = "";
                int bytesRead;
                bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    response = byteArrayOutputStream.toString("UTF-8");
                    StaticClass.LogPrint(TAG, " response = " + response);
                }
                StaticClass.LogPrint(TAG, "PINGFORUPDATE_WAIT response:" + response);
                SocketResponseFinder(response);

            } catch (Exception e) {
            }

        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, " EXCEPTION:" + ex.getStackTrace().toString());
        }
    }


    public void SocketCall() {
        try {
            if (DUTY_SOCKET == null) {

            }

            // There are three paths. An open, connected socket gets one ping. An open but
            // unconnected one, left behind by a failed connect, is reconnected and logged in. A
            // null or closed socket is rebuilt from scratch.
            if (DUTY_SOCKET != null && !DUTY_SOCKET.isClosed()) {
                if (DUTY_SOCKET.isConnected()) {
                    PingForUpdate();
                } else {
                    ConnectSocket();
                    SendConnectionMSGToServer();
                    ReadInitialResFromServer();
                }
            } else {
                DUTY_SOCKET = new Socket();
                StaticClass.LogPrint("Duty_Socket", "Duty socket Call");
                DUTY_SOCKET = ConnectSocket();
                StaticClass.LogPrint("Duty_Socket", "Duty socket Call");
                SendConnectionMSGToServer();
                ReadInitialResFromServer();
                // Trace: a first reply of 205 has already triggered a ping inside
                // SocketResponseFinder. If that ping's read timed out, ST_SOCKET_RES still reads
                // 205 and a second ping is sent here. If the ping returned 903, no further ping is
                // sent.
                if (ST_SOCKET_RES.equalsIgnoreCase(SockerResCodes.ST_CONN_SUCCESS)) {
                    PingForUpdate();
                }
            }
        } catch (Exception ex) {
            System.out.println("CLIENT SOCKETRES1EXC IN SOCKET=" + ex.getMessage());
            // Any failure that reaches this point drops the connection, so the next run starts
            // over.
            SocketClose();
        }
    }

    private void SocketClose() {
        if (DUTY_SOCKET != null) {
            try {
                StaticClass.LogPrint(TAG, "Duty socket Close");
                DUTY_SOCKET.close();
                DUTY_SOCKET = null;

            } catch (IOException e) {
                e.printStackTrace();
                StaticClass.LogPrint(TAG, "Duty socket Close EXCEPTION:" + e.getMessage());
            }
        }
        // Set to null even if close threw, so the next SocketCall always takes the rebuild branch.
        DUTY_SOCKET = null;
    }

}

/*
 * Sends one packet string to a server over TCP per AsyncTask run and acts on the reply.
 * doInBackground calls SocketCall, which connects the static VTS_SOCKET if needed, writes
 * packetData as one line and reads one reply. The send counts as successful when the reply
 * contains @O#; CloseSocket then ends the connection. Acknowledged stored packets are deleted from
 * the database at once, while unacknowledged live packets are written to the backup table in
 * onPostExecute. The socket, response and mainResponse are static, so every task sees the same
 * connection and the last reply.
 */
package com.zalroria.allmiles_driver.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.zalroria.allmiles_driver.database.DatabaseHelper;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Date;

public class VTSSocket extends AsyncTask<Void, Void, Void> {

    /**
     * Shared by all instances. Each task closes it at the end of doInBackground, so the next task
     * reconnects.
     */
    public static Socket VTS_SOCKET;
    public static double CHECK_DISTANCE_IN_MTR = 20;
    public static String CON_CODE = "";
    public static String CON_STR_EXM = "&^8^&@%7,000000000000000,0,14,APP_CODE_CHAS_MOB,TOKEN_PLACEHOLDER,0.0,0.0";

    public static String HOST = "vts-server.example";
    public static int PORT = 9389;
    /**
     * Last reply text, reset to empty at the start of each read; it is shared by all tasks, so
     * onPostExecute logs the most recently read reply.
     */
    public static String response = "";
    public static String TAG = "VTS_SOCKET";
    public static String ST_SOCKET_RES = "";
    public static double Nearby_Lat = 0, Nearby_Lng = 0;
    public static boolean isonline = true;
    public static Date LockTime = null;
    /**
     * Copy of response, taken right after each read in SocketCall.
     */
    public static String mainResponse = "";
    public static boolean isSocketRunning = false;
    public String IMEI = "";
    public String BranchID = "";
    public String Token = "";
    public Global gbInstance;
    Logger logger;
    boolean isLivePacket = false, sendSuccess = false;
    private String packetData = "";
    private String pktNumbers = "";
    private Socket objVTSSocket = null;
    private ByteArrayOutputStream byteArrayOutputStream = null;
    private OutputStream os = null;
    private OutputStreamWriter osw = null;
    private BufferedWriter bw = null;
    private Context context;

    /**
     * Packets built with this constructor count as stored backup packets: isLivePacket is false,
     * so an acknowledged send deletes the record named by pktNumbers. The context's application
     * must be a Global, or the cast throws.
     */
    public VTSSocket(Context context, String packetData, String pktNumbers) {
        this.context = context;
        this.packetData = packetData;
        StaticClass.LogPrint(TAG, "INCOUNSTRUCTOR" + packetData);
        this.pktNumbers = pktNumbers;
        gbInstance = (Global) context.getApplicationContext();
        isLivePacket = false;
        logger = new Logger();
    }

    /**
     * isLive true marks a packet sent as it is produced. If it is not acknowledged, onPostExecute
     * saves it to the backup table rather than deleting anything.
     */
    public VTSSocket(Context context, String packetData, String pktNumbers, boolean isLive) {
        this.context = context;
        this.packetData = packetData;
        StaticClass.LogPrint(TAG, "INCOUNSTRUCTOR: PKT=" + pktNumbers + "\t" + packetData);
        this.pktNumbers = pktNumbers;
        gbInstance = (Global) context.getApplicationContext();
        isLivePacket = isLive;
        logger = new Logger();
    }


    @Override
    protected Void doInBackground(Void... params) {
        StaticClass.LogPrint(TAG, "doInBackground: PKT=" + pktNumbers + "\t" + packetData);
        new Logger().writeLog("OLD VTS=1 CONSTR");
        SocketCall();
        // The socket is closed after every packet, on this task's thread, before the next task
        // can take it up.
        CloseSocket();

        return null;
    }


    /**
     * Replaces the shared socket with a new one and connects to the host and port from SocketUrl,
     * waiting up to 15 s to connect and 15 s for each read. On failure, CloseSocket sets
     * VTS_SOCKET to null, so null is returned.
     */
    private Socket ConnectSocket() {
        try {
            VTS_SOCKET = new Socket();
            SocketAddress objSocketAdd = new InetSocketAddress(SocketUrl.getURL(), SocketUrl.getPort());
            VTS_SOCKET.connect(objSocketAdd, 15000); //15 sec timeout for connection
            VTS_SOCKET.setSoTimeout(15000); //15 sec timeout for the reply
        } catch (Exception e) {
            StaticClass.LogPrint(TAG, "ConnectSocket:" + e.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "ConnectSocket:" + e.getMessage() + "\t" + e.getLocalizedMessage() + "\t" + e.getCause());
            CloseSocket();
        }
        return VTS_SOCKET;
    }

    private void SendGPSDataToServer() {
        try {
            // Writes the packet plus a newline and flushes, so the server gets one line per
            // packet. On an error the shared socket is closed.
            OutputStream os = VTS_SOCKET.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            BufferedWriter bw = new BufferedWriter(osw);
            String sendMessage = packetData + "\n";
            bw.write(sendMessage);
            bw.flush();
            StaticClass.LogPrint(TAG, "Message sent to the server : PCK " + pktNumbers + "\t" + sendMessage);

        } catch (Exception e) {
            StaticClass.LogPrint(TAG, "SEND_GPS_DATA:" + e.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "SEND_GPS_DATA:" + e.getMessage() + "\t" + e.getLocalizedMessage() + "\t" + e.getCause());
            CloseSocket();
        }


    }

    /**
     * Makes a single read of at most 1024 bytes into response, so a longer reply is cut off. The
     * read gives up after the socket's 15 s read timeout.
     */
    private boolean ReadSocketResponse() {
        boolean success = false;
        // Cleared first, so a failed or empty read leaves an empty reply, which SocketCall treats
        // as not acknowledged.
        response = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int bytesRead;
            InputStream inputStream = VTS_SOCKET.getInputStream();
            bytesRead = inputStream.read(buffer);
            // -1 means the server closed the stream without sending data; response then stays
            // empty.
            if (bytesRead != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                response = byteArrayOutputStream.toString("UTF-8");
                System.out.println("SOCKETRES1:" + response);

                StaticClass.LogPrint(TAG, "SOCKET_RESPONSE:PCK-" + pktNumbers + "\t" + response);
                byteArrayOutputStream.flush();
            }


        }  catch (Exception e) {
            StaticClass.LogPrint(TAG, "READ_RESPONSE:" + e.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "READ_RESPONSE:" + e.getMessage() + "\t" + e.getLocalizedMessage() + "\t" + e.getCause());
            CloseSocket();

        }


        return success;
    }

    /**
     * Setting VTS_SOCKET to null after closing it is what makes the next SocketCall open a new
     * connection.
     */
    public void CloseSocket() {
        try {

            if (VTS_SOCKET != null) {
                VTS_SOCKET.close();

                VTS_SOCKET = null;

            }
        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, "Close_Socket:" + ex.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "Close_Socket:" + ex.getMessage() + "\t" + ex.getLocalizedMessage() + "\t" + ex.getCause());
        }
    }


    public void SocketCall() {
        try {
            isSocketRunning = true;
            StaticClass.LogPrint(TAG, "SocketCall  : Socket Connected:" + ((VTS_SOCKET == null || !VTS_SOCKET.isConnected()) ? "FALSE" : "TRUE"));
            if (VTS_SOCKET == null) {
            }
            // Reconnects when the shared socket is missing, closed or not connected. If the
            // connect fails, VTS_SOCKET comes back null, so the isConnected check below throws and
            // the task ends in the catch with sendSuccess still false.
            if ((VTS_SOCKET == null) || VTS_SOCKET.isClosed() ||
                    !VTS_SOCKET.isConnected()) {
                //VTS_SOCKET is Closed. Re-Open...
                VTS_SOCKET = new Socket();
                VTS_SOCKET = ConnectSocket();
            }
            if (VTS_SOCKET.isConnected()) {
                // Packets of 5 characters or fewer are not sent, and sendSuccess stays false.
                if (packetData != null && packetData.length() > 5) {
                    SendGPSDataToServer();

                    ReadSocketResponse();
                    mainResponse = response;

                    // A reply containing @O# is the server's acknowledgement. For example, a
                    // stored packet with pktNumbers 12 that gets such a reply is deleted from the
                    // backup records. A live packet is left alone here, and onPostExecute sees
                    // sendSuccess true and stores nothing.
                    if (response.contains("@O#")) {
                        sendSuccess = true;
                        if (!isLivePacket)
                            DeleteRecordFromDb(pktNumbers);
                    }
                }
                else
                    StaticClass.LogPrint(TAG, "PACKATE IS NULL");
                Thread.sleep(200);
            }

        } catch (Exception ex) {

            System.out.println("CLIENT SOCKETRES1EXC IN SOCKET=" + ex.getMessage());
            StaticClass.LogPrint(TAG, "SOCKET_CALL:" + ex.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "SOCKET_CALL:" + ex.getMessage() + "\t" + ex.getLocalizedMessage() + "\t" + ex.getCause());
            CloseSocket();
        }

    }

    @Override
    protected void onPostExecute(Void result) {
        StaticClass.LogPrint("response:", response);
        super.onPostExecute(result);

        try {

            isonline = true;
            // Runs on the UI thread after doInBackground. A live packet that was not acknowledged
            // is saved to the backup table with TLN in its text changed to TLB, keyed by
            // pktNumbers parsed as an integer. A non-numeric pktNumbers throws here, so the packet
            // is only logged.
            if (isLivePacket && !sendSuccess) {
                packetData = packetData.replace("TLN", "TLB");
                DatabaseHelper databaseHelper;
                databaseHelper = new DatabaseHelper(context);
                int ResultCount = databaseHelper.InsertIntoBkpTbl(context, Integer.parseInt(pktNumbers), packetData);

                StaticClass.LogPrint(TAG, "case 5 record stored in db result =" + ResultCount);
            }
        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, ex.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "ON_POST:" + ex.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "ON_POST:" + ex.getMessage() + "\t" + ex.getLocalizedMessage() + "\t" + ex.getCause());
        }

    }

    /**
     * Opens its own DatabaseHelper, deletes the backup records matching pktNumbers and closes the
     * helper. Failures are logged, and the end-of-delete log line is written either way.
     */
    private void DeleteRecordFromDb(String pktNumbers) {
        try {
            StaticClass.LogPrint(TAG, "DIB 1 ");
            DatabaseHelper databaseHelperLocal = new DatabaseHelper(context);
            StaticClass.LogPrint(TAG, "DIB 2 ");
            databaseHelperLocal.deleteGpsBkpRecords(context, pktNumbers);
            StaticClass.LogPrint(TAG, "DIB 3 ");
            databaseHelperLocal.close();
            StaticClass.LogPrint(TAG, "DIB 4 ");
        } catch (Exception ex) {
            StaticClass.LogPrint(TAG, "DIB_Exception" + ex.getMessage());
            ex.printStackTrace();

            StaticClass.LogPrint(TAG, "DELETE_RECORD:" + ex.getStackTrace().toString());
            StaticClass.LogPrint(TAG, "DELETE_RECORD:" + ex.getMessage() + "\t" + ex.getLocalizedMessage() + "\t" + ex.getCause());
        }
        logger.writeLog("DIB RESP BKP DEL END");
        StaticClass.LogPrint(TAG, "DIB RESP BKP DEL END ");
    }


}

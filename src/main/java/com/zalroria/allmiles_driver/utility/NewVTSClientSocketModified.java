/*
 * Sends one packet string over a fresh TCP connection and reconciles the outcome with the local
 * backup table. doInBackground opens the socket, writes the packet, reads one reply and closes the
 * socket in finally. A reply containing "@O#" counts as an acknowledgement. For a non-live packet,
 * an acknowledgement deletes its backup rows. A live packet that is not acknowledged, for any
 * reason, is saved to the backup table with "TLN" changed to "TLB". The public static fields
 * isSocketException, exceptionMessage, mainResponse and isonline are shared by every instance, so
 * they hold the outcome of whichever task wrote them last.
 */
package com.zalroria.allmiles_driver.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.zalroria.allmiles_driver.database.DatabaseHelper;
import com.zalroria.allmiles_driver.global.Global;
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
import java.util.Date;

public class NewVTSClientSocketModified extends AsyncTask<Void, Void, Void> {

    /**
     * Set back to true when each run finishes, both in finally and again in onPostExecute.
     */
    public static boolean isonline = true;
    /**
     * Cleared at the start of each run and set by any step that catches an exception, together
     * with exceptionMessage.
     */
    public static boolean isSocketException = false;
    public static String exceptionMessage = "";

    public static Date LockTime = null;
    /**
     * Holds the raw reply from the most recent read by any instance, including "" when the read
     * failed.
     */
    public static String mainResponse = "";
    public Global gbInstance;
    Logger logger;
    /**
     * Only a non-blank packet longer than 5 characters is sent or backed up.
     */
    private String packetData = "";
    /**
     * Passed as-is to deleteGpsBkpRecords and parsed with Integer.parseInt when a live packet is
     * backed up. A non-numeric value makes that parse throw out of the finally block.
     */
    private String pktNumbers = "";
    private Socket objVTSSocket = null;
    private Context context;
    private ByteArrayOutputStream byteArrayOutputStream = null;
    private OutputStream os = null;
    private OutputStreamWriter osw = null;
    /**
     * Kept as fields because ReadDataFromSocket closes bw in its own finally, after sending has
     * finished.
     */
    private BufferedWriter bw = null;
    /**
     * Decides which path runs: an acknowledgement deletes the backup rows of a non-live packet,
     * while a missed acknowledgement stores a live packet.
     */
    boolean isLivePacket = false;

    public long TIMING_INNER_SOCKET_SLEEP = 200;
    /**
     * Connect and read timeout of 15000 ms (15 s), so a server that never answers frees the task
     * within MyService's 20 s send lock.
     */
    public int TIMING_SOCKET_TIME_OUT = 15000;

    /**
     * Marks the packet as non-live, so an acknowledgement removes its rows from the backup table.
     */
    public NewVTSClientSocketModified(Context context, String packetData, String pktNumbers, int socketType) {
        this.context = context;
        this.packetData = packetData;
        StaticClass.LogPrint("VTSNEW ", "INCOUNSTRUCTOR" + packetData);
        this.pktNumbers = pktNumbers;
        new Logger().writeLog("VTSJBP NewVTSClientSocket=1 CONSTR");
        // The application context must be a Global instance, or this cast throws
        // ClassCastException.
        gbInstance = (Global) context.getApplicationContext();
        isLivePacket = false;
    }

    /**
     * The caller chooses the live flag. A live packet is stored in the backup table when no
     * acknowledgement arrives.
     */
    public NewVTSClientSocketModified(Context context, String packetData, String pktNumbers, boolean isLivePacket, int socketType) {
        this.context = context;
        this.packetData = packetData;
        StaticClass.LogPrint("VTSNEW ", "INCOUNSTRUCTOR" + packetData);
        this.pktNumbers = pktNumbers;
        gbInstance = (Global) context.getApplicationContext();
        new Logger().writeLog("VTSJBP NewVTSClientSocket=2 CONSTR");
        this.isLivePacket = isLivePacket;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Clearing these statics here keeps the previous task's error from being reported for this
        // run.
        isSocketException = false;
        exceptionMessage = "";

        boolean acknowledged = false;

        StaticClass.LogPrint("VTSNEW", "DOI");
        try {
            logger = new Logger();
            // When the connection fails, nothing is sent, but the finally block below still backs
            // up a live packet.
            if (OpenServerSocket()) {

                // For example, "ABCDE" (5 characters) is skipped, while any non-blank packet of 6
                // or more characters is sent.
                if (packetData != null && !packetData.trim().equalsIgnoreCase("") && packetData.length() > 5) {
                    SendDataToSocket(packetData);

                    // ReadDataFromSocket returns "" or a partial reply on error, so the "@O#"
                    // check below then fails and acknowledged stays false.
                    String responce = ReadDataFromSocket();
                    mainResponse = responce;
                    new Logger().writeLog("VTSJBP SENDTOVTS=READ " + responce);
                    StaticClass.LogPrint("VTSNEW ", responce);
                    // A reply containing "@O#" sets acknowledged. For non-live packets it also
                    // deletes the backup rows for pktNumbers.
                    if (responce.contains("@O#")) {

                        acknowledged = true;

                        if (!isLivePacket) {
                            DeleteRecordFromDb(pktNumbers);
                        }
                    }
                    // Pauses 200 ms after a reply before the finally block closes the socket.
                    Thread.sleep(TIMING_INNER_SOCKET_SLEEP);
                }
            } else {
                StaticClass.LogPrint("VTSNEW", "Socket_Not_Open");
            }
        } catch (Exception ex) {
            StaticClass.LogPrint("VTSNEW ", ex.getMessage());
            StaticClass.LogPrint("VTSNEW_EXCEPTION2", "Socket_exception:" + ex.getMessage() + "\n" + ex.getStackTrace());
            logger.writeLog("VTS\t" + ex.getMessage());

            try {
                isSocketException = true;
                exceptionMessage = ex.getMessage();
            } catch (Exception e) {
                StaticClass.LogPrint("VTSNEW", "DOI" + e.getMessage());
            }
        } finally {

            // Runs on every path, including a failed connect, where objVTSSocket is a socket that
            // was created but never connected.
            closeSocket();

            isonline = true;


            // Uses the same length rule as the send step, so a packet that was never sent is never
            // backed up.
            if (packetData != null && !packetData.trim().equalsIgnoreCase("") && packetData.length() > 5) {


                // Covers every case without an acknowledgement: a failed connect, an exception, or
                // a reply that lacks "@O#".
                if (isLivePacket && !acknowledged) {

                    // Replaces every occurrence of "TLN" in the packet before it is stored.
                    packetData = packetData.replace("TLN", "TLB");


                    DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    // The insert result is only logged, and a failed insert is not retried.
                    int result = databaseHelper.InsertIntoBkpTbl(context, Integer.parseInt(pktNumbers), packetData);

                    StaticClass.LogPrint("VTSNEW", "case 5 record stored in db result =" + result);
                }

            }
        }

        return null;
    }


    /**
     * Opens its own DatabaseHelper and closes it after the delete. Any exception is swallowed, so
     * a failed delete leaves the rows in place and still logs the END line.
     */
    private void DeleteRecordFromDb(String pktNumbers) {
        try {
            StaticClass.LogPrint("VTSNEW ", "DIB 1 ");

            DatabaseHelper databasehelperLocal = new DatabaseHelper(context);

            StaticClass.LogPrint("VTSNEW ", "DIB 2 ");
            databasehelperLocal.deleteGpsBkpRecords(context, pktNumbers);
            StaticClass.LogPrint("VTSNEW ", "DIB 3 ");
            databasehelperLocal.close();
            StaticClass.LogPrint("VTSNEW ", "DIB 4 ");

        } catch (Exception e) {
            StaticClass.LogPrint("VTSNEW ", "DIB_Exception" + e.getMessage());
            e.printStackTrace();
        }
        logger.writeLog("DIB RESP BKP DEL END");
        StaticClass.LogPrint("VTSNEW ", "DIB RESP BKP DEL END ");
    }


    /**
     * Reads up to 1024 bytes at a time into byteArrayOutputStream and decodes everything received
     * so far as UTF-8. It stops at the first read that gives non-empty text, so a reply split
     * across TCP segments returns only its first part. The loop also ends at end of stream, and a
     * read that exceeds the 15 s SoTimeout is handled by the inner catch, which returns whatever
     * had arrived.
     */
    public String ReadDataFromSocket() throws IOException {
        String Socket_Resp = "";

        try {

            StaticClass.LogPrint("VTSNEW", "Reading1");
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            StaticClass.LogPrint("VTSNEW", "Reading2");
            InputStream is = objVTSSocket.getInputStream();
            logger.writeLog("VTSNEW getInputStream");


            int Loc_ret = 0;
            int Loc_Con = 0;
            try {

                if (is != null) {
                    StaticClass.LogPrint("VTSNEW", "Reading3");
                    while ((Loc_ret = is.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, Loc_ret);
                        Socket_Resp = byteArrayOutputStream.toString("UTF-8");
                        StaticClass.LogPrint("VTSNEW ", "Socket_Resp = " + Socket_Resp);
                        logger.writeLog("RESPONCE_READ " + Socket_Resp + " success " + packetData);
                        StaticClass.LogPrint("VTSNEW", "Reading4" + Socket_Resp);
                        if (Socket_Resp.length() > 0) {
                            StaticClass.LogPrint("VTSNEW ", "DIB RESP BKP DEL START ");

                            logger.writeLog("DIB RESP BKP DEL START ");
                            break;
                        } else {
                            Loc_Con++;
                            StaticClass.LogPrint("VTSNEW ", "LOC_CON=" + Loc_Con);
                            if (Loc_Con > 2000) {
                                logger.writeLog("DIB RESP FORCE BREAK");
                                StaticClass.LogPrint("VTSNEW ", "DIB_RESP_FORCE_BREAK");
                                break;
                            }
                        }
                    }
                } else {
                    Socket_Resp = "";
                    logger.writeLog("VTSNEW Input Stream Null");
                    StaticClass.LogPrint("VTSNEW ", "Input Stream Null");
                }
            } catch (Exception ex) {
                StaticClass.LogPrint("VTSNEW ", "Socket_Resp_Excep = " + ex.getMessage());
                StaticClass.LogPrint("VTSNEW_EXCEPTION_RD", "Socket_exception:" + ex.getMessage() + "\n" + ex.getStackTrace());

                isSocketException = true;
                exceptionMessage = ex.getMessage();
                ex.printStackTrace();

                logger.writeLog("VTSNEW CATCV" + ex.getMessage());
                StaticClass.LogPrint("VTSNEW CATCV ", ex.getMessage());
            } finally {

                // Closing bw also closes the socket's output stream, and in Java that closes the
                // socket as well. If SendDataToSocket failed before bw was set, this throws
                // NullPointerException, which the outer catch records.
                bw.close();
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            StaticClass.LogPrint("VTSNEW ", "Reading2" + ex.getMessage());
            StaticClass.LogPrint("VTSNEW_EXCEPTION_RD2", "Socket_exception:" + ex.getMessage() + "\n" + ex.getStackTrace());

            isSocketException = true;
            exceptionMessage = ex.getMessage();
        }

        return Socket_Resp;
    }

    /**
     * Creates a new socket for the host and port from SocketUrl. connect waits up to
     * TIMING_SOCKET_TIME_OUT, and setSoTimeout applies the same limit to every later read. Any
     * failure returns false and records the exception in the shared statics.
     */
    public boolean OpenServerSocket() {
        boolean resp;
        try {
            StaticClass.LogPrint("VTSNEW", "Open_Socket");

            objVTSSocket = new Socket();
            SocketAddress objSocketAdd = new InetSocketAddress(SocketUrl.getURL(), SocketUrl.getPort());
            objVTSSocket.connect(objSocketAdd, TIMING_SOCKET_TIME_OUT);
            objVTSSocket.setSoTimeout(TIMING_SOCKET_TIME_OUT);

            resp = true;
            StaticClass.LogPrint("VTSNEW ", "Socket_OPEN ");

        } catch (Exception ex) {
            StaticClass.LogPrint("VTSNEW_EXCEPTION", "Socket_exception:" + ex.getMessage() + "\n" + ex.getStackTrace());
            ex.printStackTrace();
            resp = false;

            isSocketException = true;
            exceptionMessage = ex.getMessage();
        }
        return resp;
    }

    /**
     * Returns 1 after closing the socket, or when there is no socket, and 2 if close throws.
     * Closing a socket that is already closed does nothing.
     */
    private int closeSocket() {
        int iResult;
        StaticClass.LogPrint("VTSNEW", "Close_Socket_In_finally");
        try {

            if (objVTSSocket != null) {
                StaticClass.LogPrint("SODS RET", "CLOSE");
                objVTSSocket.close();
                StaticClass.LogPrint("VTSNEW ", "Socket_Close ");
            }
            iResult = 1;

        } catch (Exception ex) {
            StaticClass.LogPrint("VTSNEW ", "Socket_Close_Excep = " + ex.getMessage());
            isSocketException = true;
            exceptionMessage = ex.getMessage();
            iResult = 2;
        }
        return iResult;
    }

    /**
     * Writes the packet as it is, with the platform default charset and no line terminator, then
     * flushes. A failure is recorded in the statics but not rethrown, so doInBackground still goes
     * on to read.
     */
    public void SendDataToSocket(String SendData) {
        try {
            logger.writeLog("SEND TO VTSClientSocket");

            StaticClass.LogPrint("VTSNEW", "SendingtoVTs");
            new Logger().writeLog("VTSJBP SENDTOVTS=REQUEST " + SendData);
            os = objVTSSocket.getOutputStream();
            osw = new OutputStreamWriter(os);
            bw = new BufferedWriter(osw);

            bw.write(SendData);
            bw.flush();
            StaticClass.LogPrint("VTSNEW : ", "SEND_DATA = " + SendData);
            logger.writeLog("VTSNEW =" + SendData);

            StaticClass.LogPrint("VTSNEW ", "DATA SENT");
        } catch (Exception e) {
            isSocketException = true;
            exceptionMessage = e.getMessage();
            e.printStackTrace();
            logger.writeLog("VTS SendDataToSocket \t" + e.getMessage());
            StaticClass.LogPrint("VTSNEW_EXCEPTION_SD", "Socket_exception:" + e.getMessage() + "\n" + e.getStackTrace());
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread after doInBackground and sets isonline to true once more.
        isonline = true;
    }
}

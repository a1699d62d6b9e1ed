// Stand-in for the app's dispatch / tracking / notification servers: the two TCP protocols.
// Tracking (8791): "(TLN,...);" / "(TLB,...);" records in, stored per device id, "@O#" out.
// Notification (8792): login line in, "205" out, then one notification per write and a heartbeat.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SocketServers {

    static volatile boolean trackingAck = true;
    /** true: the tracking socket reads each packet and keeps the connection open without answering. */
    static volatile boolean trackingHold = false;
    /** Sent after the notification login reply "205" (e.g. "\n"); empty by default. */
    static volatile String loginReplyEnd = "";
    /** Wait before the notification login reply, as a slow server or network gives it. */
    static volatile long loginReplyDelayMs = 0;
    static final long HEARTBEAT_MS = Long.getLong("allmiles.heartbeat.seconds", 60L) * 1000L;
    /** Gap between two writes on the notification socket, so each arrives in its own read. */
    static final long GAP_MS = 500;
    static final int MAX_RECORDS_PER_DEVICE = 2000;
    private static final Pattern RECORD = Pattern.compile("\\((TL[NB]),([^()]*)\\)");
    /** The live notification connection of each driver id (guarded by Store.LOCK). */
    static final Map<Integer, Socket> notiConns = new HashMap<>();

    // ---------------------------------------------------------------- tracking

    /**
     * A client writes one packet (one or more records, with or without a newline), reads one
     * reply and closes. A packet is complete when it ends with ");" or after 300 ms of quiet.
     */
    static void handleTracking(Socket s) throws IOException {
        s.setTcpNoDelay(true);
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        StringBuilder buf = new StringBuilder();
        byte[] b = new byte[8192];
        while (true) {
            s.setSoTimeout(buf.length() == 0 ? 120_000 : 300);
            int n;
            try {
                n = in.read(b);
            } catch (SocketTimeoutException e) {
                if (buf.length() == 0) return;
                n = 0;
            }
            if (n > 0) buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
            String text = buf.toString().trim();
            if (n > 0 && !text.endsWith(");")) continue;
            buf.setLength(0);
            if (!text.isEmpty() && !packet(text, out)) return;
            if (n < 0) return;
        }
    }

    /** Stores and acknowledges the packet's records; false when the connection should close. */
    private static boolean packet(String text, OutputStream out) throws IOException {
        List<String> records = new ArrayList<>();
        Matcher m = RECORD.matcher(text);
        while (m.find()) records.add(m.group() + ";");
        if (records.isEmpty()) {
            DispatchServer.log("tracking: no record in " + abbreviate(text));
            return true;
        }
        if (trackingHold) {
            DispatchServer.log("tracking: " + records.size() + " record(s) held unanswered, connection kept open");
            return true;
        }
        if (!trackingAck) {
            DispatchServer.log("tracking: " + records.size() + " record(s) not acknowledged (acknowledgement off), closing");
            return false;
        }
        synchronized (Store.LOCK) {
            for (String r : records) {
                String[] f = r.substring(1, r.length() - 2).split(",", -1);
                String id = f.length > 1 ? f[1].substring(f[1].lastIndexOf('$') + 1) : "";
                int device = DispatchServer.parseInt(id, -1);
                List<String> l = Store.trackByDevice.computeIfAbsent(device, k -> new ArrayList<>());
                l.add(r);
                if (l.size() > MAX_RECORDS_PER_DEVICE) l.remove(0);
                DispatchServer.log("tracking " + f[0] + " device " + device + ": " + r);
            }
        }
        out.write("@O#".getBytes(StandardCharsets.UTF_8));
        out.flush();
        return true;
    }

    private static String abbreviate(String s) {
        return s.length() > 80 ? s.substring(0, 80) + "..." : s;
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Login "#*&03?08,B2C_CHAS_DR,<IDBranch>,<IMEI>,0,0,<Id_Device>,<Token>\n" -> "205" (or "265"
     * for an unknown token). Then the driver's queued notifications, one per write, and a heartbeat
     * "ALIVE" every allmiles.heartbeat.seconds (60); the app echoes the heartbeat back. The
     * connection closes when the session ends (logout, new login, forced logout).
     */
    static void handleNotification(Socket s) throws IOException {
        s.setTcpNoDelay(true);
        s.setSoTimeout(60_000);
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        String login = readLine(in);
        if (login == null) return;
        String[] f = login.trim().split(",", -1);
        Store.Driver d;
        synchronized (Store.LOCK) {
            d = f.length >= 8 && f[0].equals("#*&03?08") ? Store.driverByToken(f[7]) : null;
        }
        if (d == null) {
            DispatchServer.log("notification login refused (" + (f.length >= 8 ? "unknown token" : "bad login line") + "): 265");
            write(out, "265");
            return;
        }
        String token = f[7];
        try {
            pause(loginReplyDelayMs);
        } catch (InterruptedException e) {
            return;
        }
        write(out, "205" + loginReplyEnd);
        DispatchServer.log("notification socket: driver " + d.id + " (" + d.mobile + ") connected, branch " + f[2]
                + ", device " + f[6] + " -> 205");
        synchronized (Store.LOCK) {
            Socket old = notiConns.put(d.id, s);
            if (old != null) old.close();
        }
        AtomicBoolean gone = new AtomicBoolean();
        s.setSoTimeout(0);
        DispatchServer.POOL.execute(() -> {     // the app's echoes; EOF ends the session
            byte[] b = new byte[1024];
            try {
                int n;
                while ((n = in.read(b)) >= 0) {
                    DispatchServer.log("notification socket: driver " + d.id + " echoed " + new String(b, 0, n, StandardCharsets.UTF_8).trim());
                }
            } catch (IOException ignored) {
            } finally {
                synchronized (Store.LOCK) {
                    gone.set(true);
                    Store.LOCK.notifyAll();
                }
            }
        });
        try {
            pause(GAP_MS);
            long nextBeat = System.currentTimeMillis() + HEARTBEAT_MS;
            while (true) {
                String msg = null;
                synchronized (Store.LOCK) {
                    while (true) {
                        if (gone.get() || s.isClosed()) return;
                        if (!d.notiQueue.isEmpty()) {
                            msg = d.notiQueue.removeFirst();
                            break;
                        }
                        if (Store.drivers.get(d.id) != d || !token.equals(d.token)) {
                            DispatchServer.log("notification socket: driver " + d.id + " session ended, closing");
                            return;
                        }
                        long wait = nextBeat - System.currentTimeMillis();
                        if (wait <= 0) break;
                        Store.LOCK.wait(wait);
                    }
                }
                if (msg == null) {
                    write(out, "ALIVE");
                    nextBeat = System.currentTimeMillis() + HEARTBEAT_MS;
                    continue;
                }
                try {
                    write(out, msg);
                } catch (IOException e) {
                    synchronized (Store.LOCK) {
                        d.notiQueue.addFirst(msg);
                    }
                    throw e;
                }
                DispatchServer.log("notification sent to driver " + d.id + ": " + msg);
                synchronized (Store.LOCK) {
                    if (d.duty != null && msg.contains("\"DRV005\"") && msg.contains("\"" + d.duty.slip + "\"")) d.duty.acceptSent = true;
                }
                pause(GAP_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (Store.LOCK) {
                notiConns.remove(d.id, s);
            }
            DispatchServer.log("notification socket: driver " + d.id + " disconnected");
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void pause(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (b.size() > 4096) throw new IOException("login line too long");
            b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    private SocketServers() {
    }
}

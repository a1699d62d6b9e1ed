// Stand-in for the app's dispatch / tracking / notification servers: the entry point, the HTTP
// dispatch API (every endpoint the app calls, answered from the request and the in-memory state)
// and the dispatcher's desk (/admin/...). Listens on this machine only.
package backend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class DispatchServer {

    public static final String HOST = System.getProperty("allmiles.host", "127.0.0.1");
    public static final int HTTP_PORT = Integer.parseInt(System.getProperty("allmiles.port", "8790"));
    public static final int TRACKING_PORT = HTTP_PORT + 1;
    public static final int NOTIFICATION_PORT = HTTP_PORT + 2;
    public static final String DEFAULT_SEED = "stubs/server/seed.txt";

    static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    /** Set JVM-wide once the servers run, whichever class loader's copy of these classes started them. */
    static final String STARTED_PROPERTY = "allmiles.backend.started";
    private static boolean runsHere;        // this copy owns the servers
    private static volatile Path seedPath;

    /** Runs the stand-in alone: java -cp DIR backend.DispatchServer [seedfile]. */
    public static void main(String[] args) throws InterruptedException {
        startOnce(args.length > 0 ? args[0] : null);
        Thread.currentThread().join();
    }

    /** Starts the three servers once per JVM with the default seed (or -Dallmiles.seed). */
    public static void start() {
        startOnce(null);
    }

    public static boolean startOnce() {
        return startOnce(null);
    }

    /**
     * Starts the HTTP, tracking and notification servers unless this JVM already did. The seed is
     * read from seedFile, else -Dallmiles.seed, else stubs/server/seed.txt in the working dir.
     * Returns true if this call started them.
     */
    public static boolean startOnce(String seedFile) {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED_PROPERTY) != null) return false;
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            String name = seedFile != null ? seedFile : System.getProperty("allmiles.seed", DEFAULT_SEED);
            seedPath = Paths.get(name).toAbsolutePath();
            List<ServerSocket> bound = new ArrayList<>();
            try {
                Store.load(seedPath);
                InetAddress addr = InetAddress.getByName(HOST);
                for (int port : new int[]{HTTP_PORT, TRACKING_PORT, NOTIFICATION_PORT}) bound.add(bind(addr, port));
            } catch (IOException e) {
                for (ServerSocket ss : bound) {
                    try {
                        ss.close();
                    } catch (IOException ignored) {
                    }
                }
                String why = e instanceof java.nio.file.NoSuchFileException ? "no seed file " + e.getMessage() : e.getMessage();
                throw new IllegalStateException("backend stand-in could not start: " + why, e);
            }
            acceptLoop(bound.get(0), DispatchServer::handleHttp);
            acceptLoop(bound.get(1), SocketServers::handleTracking);
            acceptLoop(bound.get(2), SocketServers::handleNotification);
            runsHere = true;
            System.setProperty(STARTED_PROPERTY, seedPath.toString());
        }
        log("listening on " + HOST + ": http " + HTTP_PORT + ", tracking " + TRACKING_PORT + ", notification "
                + NOTIFICATION_PORT + "; seed " + seedPath + " (" + Store.drivers.size() + " drivers, "
                + Store.vehicles.size() + " vehicles)");
        return true;
    }

    /** Forgets every session, duty, queue and tracking record and reloads the seed. */
    public static void reset() {
        if (!runsHere) {
            remote("reset", "");
            return;
        }
        try {
            synchronized (Store.LOCK) {
                for (java.net.Socket s : SocketServers.notiConns.values()) {
                    s.close();      // the old sessions' notification connections end with them
                }
                Store.load(seedPath);
                apiDelayMs = 0;
                Store.LOCK.notifyAll();
            }
            log("state reset from " + seedPath);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** false: the API answers no call (the connection closes unanswered), as a server out of reach. */
    public static void setApiUp(boolean up) {
        if (!runsHere) {
            remote("api", "on=" + up);
            return;
        }
        apiUp = up;
        log("API " + (up ? "up" : "down"));
    }

    static volatile boolean apiUp = true;
    /** How late each API call is answered (after it is done), as a slow server. */
    static volatile int apiDelayMs;

    /** The lowest app version code check_version_v1 and the login accept (the seed's minver until reset). */
    public static void setMinVersion(int ver) {
        if (!runsHere) {
            remote("minver", "ver=" + ver);
            return;
        }
        synchronized (Store.LOCK) {
            Store.minVersion = ver;
        }
        log("minimum app version " + ver);
    }

    /** false: the tracking socket reads each packet and closes without "@O#" (keeping nothing). */
    public static void setTrackingAck(boolean ack) {
        if (!runsHere) {
            remote("ack", "on=" + ack);
            return;
        }
        SocketServers.trackingAck = ack;
        log("tracking acknowledgement " + (ack ? "on" : "off"));
    }

    /** Puts the server's clock this many minutes off this machine's (its ServerTime and times); 0 sets it right. */
    public static void setClockOffset(long minutes) {
        if (!runsHere) {
            remote("clock", "minutes=" + minutes);
            return;
        }
        Store.clockOffsetMinutes = minutes;
        log("server clock " + minutes + " min off");
    }

    /** The tracking records stored for a device id, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> trackingRecords(String deviceId) {
        if (!runsHere) {
            Map<String, Object> r = (Map<String, Object>) Json.parse(remote("tracking", "all=1&device=" + deviceId));
            return (List<String>) r.get("Records");
        }
        synchronized (Store.LOCK) {
            List<String> l = Store.trackByDevice.get(parseInt(deviceId, -1));
            return l == null ? Collections.emptyList() : new ArrayList<>(l);
        }
    }

    /** Another copy of these classes (another class loader, e.g. a test sandbox) steers the running one through /admin. */
    private static String remote(String name, String query) {
        if (System.getProperty(STARTED_PROPERTY) == null) {
            throw new IllegalStateException("the backend stand-in is not started; call DispatchServer.start() first");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + HTTP_PORT + "/admin/" + name + "?" + query).openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: " + e.getMessage(), e);
        }
    }

    static final List<String> LOG = java.util.Collections.synchronizedList(new ArrayList<>());

    /** The log lines so far (the OTP SMS and captcha codes among them), newest last. */
    @SuppressWarnings("unchecked")
    public static List<String> log() {
        if (!runsHere) return (List<String>) ((Map<String, Object>) Json.parse(remote("log", ""))).get("Lines");
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println("[backend] " + line);
        System.out.flush();
    }

    private static ServerSocket bind(InetAddress addr, int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress(addr, port), 50);
        } catch (IOException e) {
            ss.close();
            throw new IOException("port " + port + " on " + addr.getHostAddress() + ": " + e.getMessage(), e);
        }
        return ss;
    }

    interface Handler {
        void handle(Socket s) throws IOException;
    }

    private static void acceptLoop(ServerSocket ss, Handler h) {
        POOL.execute(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    POOL.execute(() -> {
                        try {
                            h.handle(s);
                        } catch (IOException | RuntimeException e) {
                            log("connection on port " + ss.getLocalPort() + " ended: " + e);
                        } finally {
                            try {
                                s.close();
                            } catch (IOException ignored) {
                            }
                        }
                    });
                } catch (IOException e) {
                    if (ss.isClosed()) return;
                    log("accept failed on port " + ss.getLocalPort() + ": " + e.getMessage());
                }
            }
        });
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * One request per connection. Hand-made rather than com.sun.net.httpserver because the app
     * sends raw '"', '{' and '|' in query strings (json_list), which that server rejects with 400.
     */
    private static void handleHttp(Socket s) throws IOException {
        s.setSoTimeout(30000);
        InputStream in = new BufferedInputStream(s.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) return;
        int contentLength = 0;
        String contentType = "";
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon < 0) continue;
            String key = h.substring(0, colon).trim().toLowerCase();
            String value = h.substring(colon + 1).trim();
            if (key.equals("content-length")) contentLength = parseInt(value, 0);
            if (key.equals("content-type")) contentType = value.toLowerCase();
        }
        byte[] body = in.readNBytes(Math.max(0, Math.min(contentLength, 1 << 20)));
        int sp1 = requestLine.indexOf(' ');
        int sp2 = requestLine.lastIndexOf(" HTTP/");
        String method = sp1 < 0 ? requestLine : requestLine.substring(0, sp1);
        String target = sp1 < 0 ? "/" : (sp2 > sp1 ? requestLine.substring(sp1 + 1, sp2) : requestLine.substring(sp1 + 1)).trim();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new LinkedHashMap<>();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
        }
        if (q >= 0) parseQuery(target.substring(q + 1), params);
        while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        String name = path.substring(path.lastIndexOf('/') + 1);

        String reply;
        int status = 200;
        if (path.startsWith("/admin/")) {
            reply = Admin.handle(name, params);
        } else if (!apiUp) {
            log(method + " " + path + " dropped: the API is down");
            return;
        } else {
            reply = api(name, params);
            try {
                Thread.sleep(apiDelayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (reply == null) {
            status = 404;
            reply = Json.obj().put("ShResult", 117).put("Message", "Unknown endpoint " + name).toString();
            log(method + " " + path + " -> 404");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream os = s.getOutputStream();
        os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (b.size() > 1 << 20) throw new IOException("line too long");
            b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        String line = b.toString(StandardCharsets.ISO_8859_1);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** name=value pairs split on '&'; %XX is decoded (UTF-8), anything else is taken as it is. */
    static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    static String decode(String raw) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()
                    && Character.digit(raw.charAt(i + 1), 16) >= 0 && Character.digit(raw.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- the dispatch API

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Json.Obj reply(int code, String message) {
        return Json.obj().put("ShResult", code).put("Message", message).put("ServerTime", Store.now());
    }

    /** Answers one API call by its endpoint name; null for an unknown name. */
    static String api(String name, Map<String, String> p) {
        Json.Obj r;
        synchronized (Store.LOCK) {
            try {
                switch (name) {
                    case "check_version_v1": r = checkVersion(p); break;
                    case "DriverCaptchaGOA": r = captcha(p); break;
                    case "DriverLoginRequestOTP": r = requestOtp(p); break;
                    case "DriverLoginVerifyOTP_V1": r = verifyOtp(p); break;
                    case "update_drv_fcm": r = updateFcm(p); break;
                    case "GetDriversVehicleList_V1": r = vehicleList(p); break;
                    case "ChooseVehicleAndMapDevice": r = chooseVehicle(p, false); break;
                    case "ChooseVehicleAndMapDeviceV1": r = chooseVehicle(p, true); break;
                    case "LogoutDriver": r = logout(p); break;
                    case "GetDriverAndDutyCurrentStatus_V1": r = status(p); break;
                    case "DriverTripHistory": r = tripHistory(p); break;
                    case "UpdateDutyDetailsListGOA": r = updateDuty(p); break;
                    case "PaymentCollectionStatus": r = payment(p); break;
                    default: return null;
                }
            } catch (Fail f) {
                r = reply(f.code, f.getMessage());
            }
        }
        log("POST " + name + " -> " + r.map.get("ShResult") + " " + r.map.get("Message"));
        return r.toString();
    }

    private static Json.Obj checkVersion(Map<String, String> p) {
        int ver = parseInt(p.get("ver"), -1);
        if (ver < Store.minVersion) {
            return reply(121, "A new version of the app is available. Please update to continue.");
        }
        return reply(122, "App version " + ver + " is up to date.");
    }

    private static void requireVersion(Map<String, String> p) {
        if (p.containsKey("ver") && parseInt(p.get("ver"), -1) < Store.minVersion) {
            throw new Fail(121, "This version of the app has expired. Please update to continue.");
        }
    }

    private static Json.Obj captcha(Map<String, String> p) {
        long now = System.currentTimeMillis();
        Store.captchas.values().removeIf(c -> c.expires < now);
        Store.Captcha c = new Store.Captcha();
        String png;
        try {
            c.code = randomCode("23456789ABCDEFGHJKMNPQRSTUVWXYZ", 5);
            png = drawCaptcha(c.code, false);
        } catch (Throwable noFonts) {
            c.code = randomCode("0123456789", 5);
            png = drawCaptcha(c.code, true);
        }
        c.expires = now + 10 * 60_000L;
        String key = Store.randomHex(8);
        Store.captchas.put(key, c);
        log("captcha " + key + ": " + c.code);
        return reply(101, "Captcha generated.").put("Data", Json.obj().put("Key", key).put("Captcha", png));
    }

    private static Json.Obj requestOtp(Map<String, String> p) {
        requireVersion(p);
        Store.Captcha c = Store.captchas.get(p.getOrDefault("key", ""));
        if (c == null || c.expires < System.currentTimeMillis()) {
            throw new Fail(117, "The captcha has expired. Please refresh it and try again.");
        }
        if (!c.code.equalsIgnoreCase(p.getOrDefault("captcha", "").trim())) {
            throw new Fail(117, "Invalid captcha. Please try again.");
        }
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("[0-9]{10}")) throw new Fail(117, "Please enter a valid 10 digit mobile number.");
        Store.Driver d = Store.driverByMobile(mobile);
        if (d == null) throw new Fail(109, "Mobile number " + mobile + " is not registered as a driver.");
        Store.captchas.remove(p.get("key"));
        Store.Otp otp = new Store.Otp();
        otp.code = Store.randomDigits(6);
        otp.imei = p.getOrDefault("imei", "");
        otp.expires = System.currentTimeMillis() + 10 * 60_000L;
        Store.otps.put(mobile, otp);
        log("OTP for " + mobile + ": " + otp.code);
        return reply(101, "OTP sent to your mobile number ending " + mobile.substring(6) + ".")
                .put("Data", Json.obj().put("terms_and_conditions", Store.terms));
    }

    private static Json.Obj verifyOtp(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        Store.Driver d = Store.driverByMobile(mobile);
        if (d == null) throw new Fail(109, "Mobile number " + mobile + " is not registered as a driver.");
        Store.Otp otp = Store.otps.get(mobile);
        if (otp == null || otp.expires < System.currentTimeMillis()) {
            throw new Fail(117, "The OTP has expired. Please request a new OTP.");
        }
        if (!otp.code.equals(p.getOrDefault("otp", "").trim())) {
            if (++otp.tries < 5) throw new Fail(117, "Invalid OTP. Please try again.");
            Store.otps.remove(mobile);
            throw new Fail(117, "Too many wrong attempts. Please request a new OTP.");
        }
        Store.otps.remove(mobile);
        d.token = Store.randomHex(16);         // a new session: the old token gets 106, its queue is dropped
        d.imei = p.containsKey("imei") ? p.get("imei") : otp.imei;
        d.notiQueue.clear();
        Store.LOCK.notifyAll();
        Json.Obj data = Json.obj().put("IdDriver", d.id).put("DriverName", d.name).put("Id_Branch", d.branch)
                .put("Already_login", d.lastVehicleReg != null ? 1 : 0)
                .put("Payment_allowed", d.paymentAllowed ? "TRUE" : "FALSE");
        if (d.vehicle != null) {
            data.put("Vehicle", d.vehicle.reg).put("Id_veh_type", d.vehicle.typeId).put("Id_device", d.deviceId)
                    .put("Vehicle_type_name", d.vehicle.typeName).put("Id_vehicle", d.vehicle.id);
        } else if (d.lastVehicleReg != null) {
            data.put("Vehicle", d.lastVehicleReg);
        }
        log("driver " + d.id + " (" + d.mobile + ") logged in" + (d.vehicle != null ? ", still online with " + d.vehicle.reg : ""));
        return reply(101, "Login successful.").put("Token", d.token).put("Data", data);
    }

    /** The driver whose session the call carries: 109 unknown driver, 106 bad or old token. */
    static Store.Driver auth(Map<String, String> p) {
        String idText = p.getOrDefault("id_driver", "").trim();
        String token = p.getOrDefault("token", "");
        if (!idText.isEmpty() && !idText.equals("0")) {
            Store.Driver d = Store.drivers.get(parseInt(idText, -1));
            if (d == null) throw new Fail(109, "Driver " + idText + " not found.");
            if (d.token == null) throw new Fail(106, "You are logged out. Please login again.");
            if (!d.token.equals(token)) throw new Fail(106, "Your session is no longer valid. Please login again.");
            return d;
        }
        Store.Driver d = Store.driverByToken(token);
        if (d == null) throw new Fail(106, "Invalid login. Please login again.");
        return d;
    }

    private static Json.Obj updateFcm(Map<String, String> p) {
        Store.Driver d = auth(p);
        d.fcm = p.getOrDefault("fcm", "");
        return reply(100, "FCM token updated.");
    }

    private static Json.Obj vehicleList(Map<String, String> p) {
        Store.Driver d = auth(p);
        List<Object> list = new ArrayList<>();
        for (Store.Vehicle v : Store.vehicles.values()) {
            if (v.branch != d.branch || (v.driver != null && v.driver != d)) continue;
            list.add(Json.obj().put("IdVehicle", v.id).put("RegistrationNo", v.reg)
                    .put("Vehicle_type_name", v.typeName).put("Id_Veh_Type", v.typeId));
        }
        Json.Obj r = list.isEmpty() ? reply(100, "No vehicle is available for your branch right now.")
                : reply(101, list.size() + " vehicle(s) available.");
        return r.put("Data", Json.obj().put("lstVehicle", list));
    }

    private static Json.Obj chooseVehicle(Map<String, String> p, boolean withOdometer) {
        Store.Driver d = auth(p);
        String reg = p.getOrDefault("veh_no", "").trim();
        Store.Vehicle v = Store.vehicleByReg(reg);
        if (v == null) throw new Fail(117, "Vehicle " + reg + " is not registered.");
        if (v.branch != d.branch) throw new Fail(117, "Vehicle " + v.reg + " does not belong to your branch.");
        if (v.driver != null && v.driver != d) throw new Fail(117, "Vehicle " + v.reg + " is already in use by another driver.");
        if (d.duty != null && d.vehicle != null && d.vehicle != v) {
            throw new Fail(117, "Please finish duty " + d.duty.slip + " before changing the vehicle.");
        }
        if (d.vehicle != null && d.vehicle != v) d.vehicle.driver = null;
        d.vehicle = v;
        v.driver = d;
        d.deviceId = Store.deviceFor(d.imei != null ? d.imei : p.get("imei"));
        d.lastVehicleReg = v.reg;
        if (withOdometer) d.odometer = p.getOrDefault("field1", "");
        log("driver " + d.id + " online with " + v.reg + " (" + v.typeName + "), device " + d.deviceId
                + (withOdometer ? ", odometer " + d.odometer : ""));
        return reply(101, "Vehicle " + v.reg + " selected. You are online.")
                .put("Data", Json.obj().put("Id_Veh_Type", String.valueOf(v.typeId)).put("Id_Device", String.valueOf(d.deviceId))
                        .put("IdVehicle", v.id).put("RegistrationNo", v.reg).put("Vehicle_type_name", v.typeName));
    }

    private static Json.Obj logout(Map<String, String> p) {
        Store.Driver d = auth(p);
        if (d.duty != null && !d.duty.state.equals("STOPPED")) {
            throw new Fail(117, "Please finish duty " + d.duty.slip + " before logging out.");
        }
        endSession(d, true);
        log("driver " + d.id + " (" + d.mobile + ") logged out");
        return reply(100, "Logged out successfully.");
    }

    /** Ends the session: token invalid, vehicle released (unless a duty still needs it). */
    static void endSession(Store.Driver d, boolean dropNotifications) {
        d.token = null;
        if (dropNotifications) d.notiQueue.clear();
        if (d.vehicle != null && d.duty == null) {
            d.vehicle.driver = null;
            d.vehicle = null;
        }
        Store.LOCK.notifyAll();
    }

    private static Json.Obj status(Map<String, String> p) {
        Store.Driver d = auth(p);
        Store.Duty t = d.duty;
        List<Object> pass = new ArrayList<>();
        if (t != null) pass.add(passenger(t));
        boolean active = t != null && !t.state.equals("STOPPED");
        Json.Obj data = Json.obj().put("IdDutySlip", t == null ? "" : String.valueOf(t.slip))
                .put("IsDutyAccepted", active && (t.acceptSent || !t.state.equals("ACCEPTED")) ? 1 : 0)
                .put("IsDutyStarted", t != null && t.state.equals("STARTED") ? 1 : 0)
                .put("Token", d.token)
                .put("IsVehicleMapped", d.vehicle != null ? 1 : 0)
                .put("OfflineFlag", d.vehicle != null ? 0 : 1)
                .put("LastDuty", 0).put("OnlyHomeDuty", 0)
                .put("Payment_allowed", d.paymentAllowed ? "TRUE" : "FALSE")
                .put("lstPass", pass);
        String msg = t == null ? (d.vehicle != null ? "Online, no duty." : "Offline.")
                : "Duty " + t.slip + " " + (t.state.equals("ACCEPTED") && !t.acceptSent ? "offered" : t.state.toLowerCase()) + ".";
        return reply(101, msg).put("Data", data);
    }

    static Json.Obj passenger(Store.Duty t) {
        return Json.obj().put("PassengerName", t.passenger).put("StartAddress", t.pickup).put("StartLocation", t.pickupLoc)
                .put("IdBookConfirm", String.valueOf(t.booking)).put("OTP", t.otp).put("End_Location", t.dropLoc)
                .put("End_Address", t.drop).put("Distance", String.valueOf(t.distanceM))
                .put("Planned_Bill_Amount", t.amount).put("Trip_Duration", String.valueOf(t.durationMin))
                .put("Mobile", t.pmobile).put("Mode_Of_Payment", t.mode);
    }

    private static Json.Obj tripHistory(Map<String, String> p) {
        Store.Driver d = auth(p);
        if (d.trips.isEmpty()) return reply(102, "No rides found.").put("Data", new ArrayList<>());
        return reply(101, d.trips.size() + " ride(s).").put("Data", new ArrayList<>(d.trips));
    }

    /** json_list: a JSON array of StartStopDutyModel objects; OpType 1 (or "start") starts, 4 (or "stop") stops. */
    private static Json.Obj updateDuty(Map<String, String> p) {
        Store.Driver d = auth(p);
        Object parsed;
        try {
            parsed = Json.parse(p.getOrDefault("json_list", ""));
        } catch (RuntimeException e) {
            throw new Fail(117, "Invalid json_list: " + e.getMessage());
        }
        List<?> items = parsed instanceof List ? (List<?>) parsed : Collections.singletonList(parsed);
        if (items.isEmpty()) throw new Fail(117, "json_list is empty.");
        List<Object> done = new ArrayList<>();
        String last = "";
        for (Object o : items) {
            if (!(o instanceof Map)) throw new Fail(117, "json_list items must be objects.");
            Map<?, ?> m = (Map<?, ?>) o;
            String slip = str(m, "IdDutySlip");
            String op = str(m, "OpType").isEmpty() ? str(m, "Type") : str(m, "OpType");
            String when = str(m, "ActionTime").isEmpty() ? Store.now() : str(m, "ActionTime");
            Store.Duty t = d.duty;
            boolean start = op.equals("1") || op.equalsIgnoreCase("start") || op.equalsIgnoreCase("started");
            boolean stop = op.equals("4") || op.equalsIgnoreCase("stop") || op.equalsIgnoreCase("stopped");
            if (!start && !stop) throw new Fail(117, "Unknown OpType '" + op + "' for duty " + slip + ".");
            if (t == null || !String.valueOf(t.slip).equals(slip)) {
                Map<String, Object> closed = closedTrip(d, slip);
                if (closed == null) throw new Fail(117, "Duty " + slip + " is not assigned to you.");
                if (stop && "".equals(closed.get("Distance")) && !str(m, "KMReading").isEmpty()) {
                    closed.put("Distance", str(m, "KMReading") + " Km");   // a late (queued) stop for a paid duty
                }
                done.add(Json.obj().put("IdDutySlip", slip).put("Status", "CLOSED"));
                last = "Duty " + slip + " is already closed.";
                continue;
            }
            if (start) {
                if (t.state.equals("ACCEPTED")) {
                    t.state = "STARTED";
                    t.startTime = when;
                    t.startLatLng = latLng(m, "StartLat", "StartLng");
                    t.startKm = str(m, "KMReading");
                    log("duty " + slip + " started by driver " + d.id + " at " + t.startLatLng);
                }
                last = "Duty " + slip + " started.";
            } else {
                if (t.state.equals("ACCEPTED")) throw new Fail(117, "Duty " + slip + " has not been started.");
                if (t.state.equals("STARTED")) {
                    t.state = "STOPPED";
                    t.endTime = when;
                    t.endLatLng = latLng(m, "EndLat", "EndLng");
                    t.km = str(m, "KMReading");
                    if (t.km.isEmpty()) t.km = km(t.startLatLng, t.endLatLng);
                    log("duty " + slip + " stopped by driver " + d.id + " at " + t.endLatLng + ", " + t.km + " km");
                }
                last = "Duty " + slip + " stopped.";
            }
            done.add(Json.obj().put("IdDutySlip", slip).put("Status", t.state));
        }
        return reply(101, last).put("Data", done);
    }

    private static Json.Obj payment(Map<String, String> p) {
        Store.Driver d = auth(p);
        String slip = p.getOrDefault("id_duty_slip", "").trim();
        Store.Duty t = d.duty;
        if (t == null || !String.valueOf(t.slip).equals(slip)) {
            Map<String, Object> closed = closedTrip(d, slip);
            if (closed != null && "8".equals(closed.get("TripStatus"))) throw new Fail(117, "Duty " + slip + " was cancelled.");
            if (closed != null) return reply(100, "Payment for duty " + slip + " was already recorded.");
            throw new Fail(117, "Duty " + slip + " is not assigned to you.");
        }
        if (!String.valueOf(t.booking).equals(p.getOrDefault("id_booking", "").trim())) {
            throw new Fail(117, "Booking " + p.get("id_booking") + " does not belong to duty " + slip + ".");
        }
        if (t.state.equals("ACCEPTED")) throw new Fail(117, "Duty " + slip + " has not been started.");
        if (t.state.equals("STARTED")) {     // the stop may still sit in the app's offline queue
            t.state = "STOPPED";
            t.endTime = Store.now();
        }
        int mode = parseInt(p.get("payment_status"), t.mode);
        String rating = p.getOrDefault("pass_feedback", "");
        Map<String, Object> trip = Store.trip(t.vehicle, t.deviceId, t.booking, t.startTime, t.endTime, t.pickup, t.drop,
                t.startLatLng.isEmpty() ? t.pickupLoc : t.startLatLng, t.endLatLng.isEmpty() ? t.dropLoc : t.endLatLng,
                t.km, t.amount, mode, 4, rating);
        trip.put("IdDutySlip", String.valueOf(t.slip));
        d.trips.add(0, trip);
        d.duty = null;
        log("duty " + slip + " closed: " + Store.modeName(mode) + " " + t.amount + ", rating " + rating);
        return reply(101, "Payment recorded for duty " + slip + ".");
    }

    static Map<String, Object> closedTrip(Store.Driver d, String slip) {
        for (Map<String, Object> t : d.trips) if (slip.equals(t.get("IdDutySlip"))) return t;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static String str(Map<?, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString().trim();
    }

    private static String latLng(Map<?, ?> m, String lat, String lng) {
        return str(m, lat).isEmpty() ? "" : str(m, lat) + "," + str(m, lng);
    }

    /** Great-circle distance in km between two "lat,lng" texts, 2 decimals; "" if either is missing. */
    static String km(String a, String b) {
        try {
            String[] x = a.split(","), y = b.split(",");
            double la1 = Math.toRadians(Double.parseDouble(x[0])), la2 = Math.toRadians(Double.parseDouble(y[0]));
            double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(y[1]) - Double.parseDouble(x[1]));
            double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
            return String.format(java.util.Locale.ROOT, "%.2f", 6371.0 * 2 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return "";
        }
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String randomCode(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(Store.RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    /** The code drawn into a 160x50 PNG, base64. segments: draw digits as seven-segment strokes (no fonts needed). */
    private static String drawCaptcha(String code, boolean segments) {
        BufferedImage img = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(235, 240, 245));
            g.fillRect(0, 0, 160, 50);
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(Store.RANDOM.nextInt(160), Store.RANDOM.nextInt(160), Store.RANDOM.nextInt(160)));
                g.drawLine(Store.RANDOM.nextInt(160), Store.RANDOM.nextInt(50), Store.RANDOM.nextInt(160), Store.RANDOM.nextInt(50));
            }
            g.setColor(new Color(30, 40, 90));
            if (segments) {
                // segments a..g as line pairs on a 14x24 cell
                int[][] seg = {{0, 0, 14, 0}, {14, 0, 14, 12}, {14, 12, 14, 24}, {0, 24, 14, 24}, {0, 12, 0, 24}, {0, 0, 0, 12}, {0, 12, 14, 12}};
                String[] on = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
                g.setStroke(new BasicStroke(3));
                for (int i = 0; i < code.length(); i++) {
                    int x0 = 12 + i * 29, y0 = 13 + Store.RANDOM.nextInt(5);
                    for (char s : on[code.charAt(i) - '0'].toCharArray()) {
                        int[] l = seg[s - 'a'];
                        g.drawLine(x0 + l[0], y0 + l[1], x0 + l[2], y0 + l[3]);
                    }
                }
            } else {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
                for (int i = 0; i < code.length(); i++) {
                    double angle = (Store.RANDOM.nextDouble() - 0.5) * 0.5;
                    int x = 10 + i * 29, y = 37 + Store.RANDOM.nextInt(5);
                    g.rotate(angle, x + 10, y - 10);
                    g.drawString(String.valueOf(code.charAt(i)), x, y);
                    g.rotate(-angle, x + 10, y - 10);
                }
            }
        } finally {
            g.dispose();
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private DispatchServer() {
    }
}

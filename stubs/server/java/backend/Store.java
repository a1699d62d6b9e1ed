// Stand-in for the app's dispatch / tracking / notification servers: the in-memory state (drivers,
// vehicles, sessions, duties, trip history, notification queues, tracking records), loaded from
// the seed file. Every access holds Store.LOCK.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Store {

    static final Object LOCK = new Object();
    static final SecureRandom RANDOM = new SecureRandom();

    static final class Vehicle {
        int id;
        String reg;
        int typeId;
        String typeName;
        int branch;
        Driver driver;      // the driver it is mapped to, or null
    }

    static final class Driver {
        int id;
        String mobile;
        String name;
        int branch;
        boolean paymentAllowed;
        String token;       // current session token; null when logged out
        String imei;
        String fcm;
        Vehicle vehicle;    // mapped vehicle while online
        int deviceId;       // device mapped with the vehicle
        String odometer;
        String lastVehicleReg;
        Duty duty;          // open duty (accepted, started or stopped and unpaid)
        final List<Map<String, Object>> trips = new ArrayList<>();   // newest first
        final LinkedList<String> notiQueue = new LinkedList<>();
    }

    static final class Duty {
        int slip;
        int booking;
        String passenger, pmobile, pickup, pickupLoc, drop, dropLoc, otp;
        int distanceM;
        String amount;
        int mode;
        int durationMin;
        String state = "ACCEPTED";   // ACCEPTED -> STARTED -> STOPPED -> closed into the history
        boolean acceptSent;          // DRV005 (the dispatcher's accept) delivered: till then the duty is only offered (DRV001)
        String assignedAt, startTime, endTime, startLatLng = "", endLatLng = "", startKm = "", km = "";
        Vehicle vehicle;
        int deviceId;
    }

    static final class Captcha {
        String code;
        long expires;
    }

    static final class Otp {
        String code;
        String imei;
        long expires;
        int tries;
    }

    static int minVersion = 3;
    static String terms = "";
    static final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    static final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    static final Map<String, Captcha> captchas = new HashMap<>();
    static final Map<String, Otp> otps = new HashMap<>();
    static final Map<String, Integer> deviceByImei = new HashMap<>();
    static final Map<Integer, List<String>> trackByDevice = new HashMap<>();
    static int nextDevice = 4001, nextSlip = 7001, nextBooking = 90001, nextNoti = 1001;

    /** Clears all state and loads the seed file. Format: see the comment at the top of seed.txt. */
    static void load(Path seed) throws IOException {
        synchronized (LOCK) {
            drivers.clear();
            vehicles.clear();
            captchas.clear();
            otps.clear();
            deviceByImei.clear();
            trackByDevice.clear();
            nextDevice = 4001;
            nextSlip = 7001;
            nextBooking = 90001;
            nextNoti = 1001;
            clockOffsetMinutes = 0;
            int lineNo = 0;
            List<String[]> trips = new ArrayList<>();
            for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
                lineNo++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                try {
                    switch (f[0]) {
                        case "minver":
                            minVersion = Integer.parseInt(f[1]);
                            break;
                        case "terms":
                            terms = f[1];
                            break;
                        case "driver": {
                            Driver d = new Driver();
                            d.id = Integer.parseInt(f[1]);
                            d.mobile = f[2];
                            d.name = f[3];
                            d.branch = Integer.parseInt(f[4]);
                            d.paymentAllowed = f[5].equalsIgnoreCase("TRUE");
                            d.lastVehicleReg = f.length > 6 && !f[6].isEmpty() && !f[6].equals("-") ? f[6] : null;
                            drivers.put(d.id, d);
                            break;
                        }
                        case "vehicle": {
                            Vehicle v = new Vehicle();
                            v.id = Integer.parseInt(f[1]);
                            v.reg = f[2];
                            v.typeId = Integer.parseInt(f[3]);
                            v.typeName = f[4];
                            v.branch = Integer.parseInt(f[5]);
                            vehicles.put(v.id, v);
                            break;
                        }
                        case "trip":
                            trips.add(f);
                            break;
                        default:
                            throw new IllegalArgumentException("unknown record " + f[0]);
                    }
                } catch (RuntimeException e) {
                    throw new IOException(seed + ":" + lineNo + ": " + e.getMessage(), e);
                }
            }
            // trip|IdDriver|IdBooking|RegistrationNo|start|end|from address|to address|from lat,lng|to lat,lng|km|amount|mode|status
            for (String[] f : trips) {
                Driver d = drivers.get(Integer.parseInt(f[1]));
                Vehicle v = vehicleByReg(f[3]);
                if (d == null || v == null) throw new IOException(seed + ": trip " + f[2] + " names an unknown driver or vehicle");
                int status = Integer.parseInt(f[13]);
                d.trips.add(trip(v, 0, Integer.parseInt(f[2]), f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11],
                        Integer.parseInt(f[12]), status, ""));
            }
            for (Driver d : drivers.values()) {
                d.trips.sort((a, b) -> String.valueOf(b.get("StartDateTime")).compareTo(String.valueOf(a.get("StartDateTime"))));
            }
        }
    }

    /** One trip-history entry, keyed as TripDetailsRsponse.Datum. */
    static Map<String, Object> trip(Vehicle v, int deviceId, int booking, String start, String end, String fromAddr,
                                    String toAddr, String fromLoc, String toLoc, String km, String amount, int mode,
                                    int status, String rating) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("Duty_Status_Driver", status);
        t.put("Veh_type", String.valueOf(v.typeId));
        t.put("VehRegistrationNo", v.reg);
        t.put("IdBookingMaster", booking);
        t.put("IdVehicle", v.id);
        t.put("IdDevice", deviceId);
        t.put("StartLocation", fromLoc);
        t.put("End_Location", toLoc);
        t.put("StartAddress", fromAddr);
        t.put("End_Address", toAddr);
        t.put("StartDateTime", start);
        t.put("EndDateTime", end);
        t.put("TripStatus", String.valueOf(status));
        t.put("TripStatusMsg", status == 4 ? "Completed" : status == 8 ? "Cancelled by passenger" : status == 3 ? "Cancelled by driver" : "Closed");
        t.put("TripDate", start.length() >= 10 ? start.substring(0, 10) : start);
        t.put("Amount", amount);
        t.put("Driver_total_amt", amount);
        t.put("Mode_Of_Payment", modeName(mode));
        t.put("Distance", km.isEmpty() ? "" : km + " Km");
        t.put("Rating", rating);
        return t;
    }

    static String modeName(int mode) {
        return mode == 1 ? "Cash" : mode == 2 ? "Online" : mode == 3 ? "Cash & Wallet" : "";
    }

    static Vehicle vehicleByReg(String reg) {
        String want = reg.replace(" ", "").replace("-", "");
        for (Vehicle v : vehicles.values()) {
            if (v.reg.replace(" ", "").replace("-", "").equalsIgnoreCase(want)) return v;
        }
        return null;
    }

    static Driver driverByMobile(String mobile) {
        for (Driver d : drivers.values()) if (d.mobile.equals(mobile)) return d;
        return null;
    }

    static Driver driverByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Driver d : drivers.values()) if (token.equals(d.token)) return d;
        return null;
    }

    static int deviceFor(String imei) {
        String key = imei == null ? "" : imei;
        Integer dev = deviceByImei.get(key);
        if (dev == null) {
            dev = nextDevice++;
            deviceByImei.put(key, dev);
        }
        return dev;
    }

    /** Queues a notification for the driver and wakes the notification socket writers. */
    static String queueNotification(Driver d, String code, String slip) {
        String id = String.valueOf(nextNoti++);
        d.notiQueue.add("\"Noti_Code\":\"" + code + "\",\"id_noti\":\"" + id + "\",\"id_duty_slip\":\"" + slip + "\"");
        DispatchServer.log("notification " + code + " queued for driver " + d.id + " (" + d.mobile + "): id_noti " + id
                + (slip.isEmpty() ? "" : ", duty slip " + slip));
        LOCK.notifyAll();
        return id;
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) ('1' + RANDOM.nextInt(9)));
        while (sb.length() < n) sb.append((char) ('0' + RANDOM.nextInt(10)));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** How many minutes the server's clock is off this machine's (/admin/clock?minutes=N; the seed load sets 0). */
    static volatile long clockOffsetMinutes = 0;

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + clockOffsetMinutes * 60_000L));
    }

    private Store() {
    }
}

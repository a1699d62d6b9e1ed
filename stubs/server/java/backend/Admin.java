// Stand-in for the app's dispatch / tracking / notification servers: the dispatcher's desk on the
// HTTP port. POST /admin/assign gives an online driver a duty and queues DRV001 + DRV005;
// /admin/notify queues any code; /admin/state and /admin/tracking show what the server holds;
// /admin/heartbeat sends a heartbeat now; /admin/drop drops the notification connection;
// /admin/ack?on=false|true pauses the tracking acknowledgement; /admin/hold?on=true|false leaves tracking packets unanswered;
// /admin/lineend?on=true|false ends the notification login reply "205" with a line end; /admin/loginwait?seconds=N delays it; /admin/api?on=false|true takes the API out of reach;
// /admin/slow?ms=N answers each API call N ms late;
// /admin/minver?ver=N sets the lowest accepted app version; /admin/clock?minutes=N sets the server clock off; /admin/reset reloads the seed.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Admin {

    static String handle(String name, Map<String, String> p) {
        Json.Obj r;
        synchronized (Store.LOCK) {
            try {
                switch (name) {
                    case "assign": r = assign(p); break;
                    case "notify": r = notifyDriver(p); break;
                    case "state": r = state(p); break;
                    case "heartbeat": r = heartbeat(p); break;
                    case "drop": r = drop(p); break;
                    case "tracking": r = tracking(p); break;
                    case "ack":
                        DispatchServer.setTrackingAck(!p.getOrDefault("on", "true").equalsIgnoreCase("false"));
                        r = Json.obj().put("ShResult", 100).put("Message", "Tracking acknowledgement " + (SocketServers.trackingAck ? "on." : "off."));
                        break;
                    case "hold":
                        SocketServers.trackingHold = p.getOrDefault("on", "true").equalsIgnoreCase("true");
                        r = Json.obj().put("ShResult", 100).put("Message", "Tracking packets " + (SocketServers.trackingHold ? "held unanswered." : "answered."));
                        break;
                    case "lineend":
                        SocketServers.loginReplyEnd = p.getOrDefault("on", "true").equalsIgnoreCase("true") ? "\n" : "";
                        r = Json.obj().put("ShResult", 100).put("Message", "Login reply " + (SocketServers.loginReplyEnd.isEmpty() ? "205." : "205 and a line end."));
                        break;
                    case "loginwait":
                        SocketServers.loginReplyDelayMs = DispatchServer.parseInt(p.getOrDefault("seconds", "0"), 0) * 1000L;
                        r = Json.obj().put("ShResult", 100).put("Message", "Login reply after " + SocketServers.loginReplyDelayMs / 1000 + " s.");
                        break;
                    case "log":
                        r = Json.obj().put("ShResult", 100).put("Message", "Log.").put("Lines", DispatchServer.log());
                        break;
                    case "api":
                        DispatchServer.setApiUp(!p.getOrDefault("on", "true").equalsIgnoreCase("false"));
                        r = Json.obj().put("ShResult", 100).put("Message", "API " + (DispatchServer.apiUp ? "up." : "down."));
                        break;
                    case "slow":
                        DispatchServer.apiDelayMs = DispatchServer.parseInt(need(p, "ms"), 0);
                        r = Json.obj().put("ShResult", 100).put("Message", "API answers " + DispatchServer.apiDelayMs + " ms late.");
                        break;
                    case "minver":
                        DispatchServer.setMinVersion(DispatchServer.parseInt(need(p, "ver"), 0));
                        r = Json.obj().put("ShResult", 100).put("Message", "Minimum version " + Store.minVersion + ".");
                        break;
                    case "clock":
                        DispatchServer.setClockOffset(DispatchServer.parseInt(need(p, "minutes"), 0));
                        r = Json.obj().put("ShResult", 100).put("Message", "Server clock " + Store.clockOffsetMinutes + " min off.");
                        break;
                    case "reset":
                        DispatchServer.reset();
                        r = Json.obj().put("ShResult", 100).put("Message", "State reloaded from the seed.");
                        break;
                    default: return null;
                }
            } catch (DispatchServer.Fail f) {
                r = Json.obj().put("ShResult", f.code).put("Message", f.getMessage());
            }
        }
        DispatchServer.log("admin " + name + " -> " + r.map.get("ShResult") + " " + r.map.get("Message"));
        return r.toString();
    }

    private static Store.Driver driver(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        Store.Driver d = Store.driverByMobile(mobile);
        if (d == null) throw new DispatchServer.Fail(109, "No driver with mobile " + mobile + ".");
        return d;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new DispatchServer.Fail(117, "Parameter " + key + " is required.");
        return v;
    }

    /** mobile, passenger, pmobile, pickup, drop, distance (km), amount, mode (1 cash, 2 online, 3 cash and wallet);
     *  optional pickup_loc / drop_loc ("lat,lng") and duration (minutes). */
    private static Json.Obj assign(Map<String, String> p) {
        Store.Driver d = driver(p);
        if (d.token == null || d.vehicle == null) throw new DispatchServer.Fail(117, "Driver " + d.mobile + " is not online.");
        if (d.duty != null) throw new DispatchServer.Fail(117, "Driver " + d.mobile + " already has duty " + d.duty.slip + ".");
        Store.Duty t = new Store.Duty();
        t.passenger = need(p, "passenger");
        t.pickup = need(p, "pickup");
        t.drop = need(p, "drop");
        t.pmobile = p.getOrDefault("pmobile", "").trim();
        double km;
        try {
            km = Double.parseDouble(p.getOrDefault("distance", "0").trim());
        } catch (NumberFormatException e) {
            throw new DispatchServer.Fail(117, "distance must be a number of km.");
        }
        t.distanceM = (int) Math.round(km * 1000);
        t.amount = p.getOrDefault("amount", "0").trim();
        t.mode = DispatchServer.parseInt(p.getOrDefault("mode", "1"), 0);
        if (t.mode < 1 || t.mode > 3) throw new DispatchServer.Fail(117, "mode must be 1, 2 or 3.");
        int duration = DispatchServer.parseInt(p.getOrDefault("duration", ""), -1);
        t.durationMin = duration >= 0 ? duration : (int) Math.max(km > 0 ? 1 : 0, Math.round(km / 25.0 * 60));
        t.pickupLoc = p.getOrDefault("pickup_loc", "").trim();
        if (t.pickupLoc.isEmpty()) t.pickupLoc = lastPosition(d.deviceId);
        t.dropLoc = p.getOrDefault("drop_loc", "").trim();
        t.slip = Store.nextSlip++;
        t.booking = Store.nextBooking++;
        t.otp = Store.randomDigits(4);
        t.vehicle = d.vehicle;
        t.deviceId = d.deviceId;
        t.assignedAt = Store.now();
        d.duty = t;
        DispatchServer.log("duty " + t.slip + " (booking " + t.booking + ") assigned to driver " + d.id + ": " + t.passenger
                + ", " + t.pickup + " -> " + t.drop + ", " + km + " km, " + t.amount + ", " + Store.modeName(t.mode)
                + ", ride OTP " + t.otp);
        String slip = String.valueOf(t.slip);
        List<Object> ids = new ArrayList<>();
        ids.add(Store.queueNotification(d, "DRV001", slip));
        ids.add(Store.queueNotification(d, "DRV005", slip));
        return Json.obj().put("ShResult", 100).put("Message", "Duty " + slip + " assigned to " + d.name + ".")
                .put("IdDutySlip", slip).put("IdBookConfirm", String.valueOf(t.booking)).put("OTP", t.otp).put("id_noti", ids);
    }

    /** mobile, code (e.g. DRV006, DRV003), optional slip. DRV003/DRV004 also cancel the open duty,
     *  DRV006 also ends the session (the app's next call gets 106). */
    private static Json.Obj notifyDriver(Map<String, String> p) {
        Store.Driver d = driver(p);
        String code = need(p, "code").toUpperCase();
        if (!code.matches("[A-Z]{3}[0-9]{3}")) throw new DispatchServer.Fail(117, "code looks like DRV006.");
        String slip = p.getOrDefault("slip", "").trim();
        if (slip.isEmpty() && d.duty != null) slip = String.valueOf(d.duty.slip);
        String id = Store.queueNotification(d, code, slip);
        if ((code.equals("DRV003") || code.equals("DRV004")) && d.duty != null && slip.equals(String.valueOf(d.duty.slip))) {
            Store.Duty t = d.duty;
            String end = Store.now();
            java.util.Map<String, Object> trip = Store.trip(t.vehicle, t.deviceId, t.booking, t.startTime != null ? t.startTime : t.assignedAt,
                    end, t.pickup, t.drop, t.pickupLoc, t.dropLoc, "", t.amount, t.mode, 8, "");
            trip.put("TripStatusMsg", code.equals("DRV003") ? "Cancelled by passenger" : "Cancelled by admin");
            trip.put("IdDutySlip", slip);
            d.trips.add(0, trip);
            d.duty = null;
            DispatchServer.log("duty " + slip + " cancelled (" + code + ")");
        }
        if (code.equals("DRV006") && d.token != null) {
            DispatchServer.endSession(d, false);
            DispatchServer.log("driver " + d.id + " (" + d.mobile + ") session ended by the dispatcher");
        }
        return Json.obj().put("ShResult", 100).put("Message", code + " queued for " + d.name + ".")
                .put("id_noti", id).put("id_duty_slip", slip);
    }

    /** mobile: a heartbeat (a message without id_noti) goes to the driver's notification connection now. */
    private static Json.Obj heartbeat(Map<String, String> p) {
        Store.Driver d = driver(p);
        d.notiQueue.add("ALIVE");
        Store.LOCK.notifyAll();
        return Json.obj().put("ShResult", 100).put("Message", "Heartbeat queued for " + d.name + ".");
    }

    /** mobile: the server drops the driver's notification connection, as a network fault does. */
    private static Json.Obj drop(Map<String, String> p) {
        Store.Driver d = driver(p);
        java.net.Socket s = SocketServers.notiConns.get(d.id);
        if (s == null) throw new DispatchServer.Fail(117, "Driver " + d.mobile + " has no notification connection.");
        try {
            s.close();
        } catch (java.io.IOException ignored) {
        }
        return Json.obj().put("ShResult", 100).put("Message", "Notification connection of " + d.name + " dropped.");
    }

    private static Json.Obj state(Map<String, String> p) {
        Store.Driver d = driver(p);
        Store.Duty t = d.duty;
        Json.Obj duty = t == null ? null : DispatchServer.passenger(t).put("IdDutySlip", String.valueOf(t.slip))
                .put("State", t.state).put("StartTime", t.startTime).put("EndTime", t.endTime).put("Km", t.km);
        return Json.obj().put("ShResult", 100).put("Message", d.name)
                .put("IdDriver", d.id).put("Mobile", d.mobile).put("LoggedIn", d.token != null)
                .put("Vehicle", d.vehicle == null ? null : d.vehicle.reg).put("IdDevice", d.deviceId)
                .put("Odometer", d.odometer).put("LastVehicle", d.lastVehicleReg).put("Fcm", d.fcm != null).put("FcmToken", d.fcm)
                .put("Duty", duty).put("Trips", d.trips.size()).put("PendingNotifications", d.notiQueue.size())
                .put("LastTrip", d.trips.isEmpty() ? null : d.trips.get(0))
                .put("NotificationConnected", SocketServers.notiConns.containsKey(d.id));
    }

    private static Json.Obj tracking(Map<String, String> p) {
        int device = DispatchServer.parseInt(need(p, "device"), -1);
        List<String> l = Store.trackByDevice.getOrDefault(device, new ArrayList<>());
        return Json.obj().put("ShResult", 100).put("Message", l.size() + " record(s) for device " + device + ".")
                .put("Count", l.size()).put(p.containsKey("all") ? "Records" : "Last",
                        new ArrayList<>(l.subList(p.containsKey("all") ? 0 : Math.max(0, l.size() - 5), l.size())));
    }

    /** "lat,lng" of the device's newest tracking record with a fix, else "0.0,0.0". */
    static String lastPosition(int deviceId) {
        List<String> l = Store.trackByDevice.get(deviceId);
        for (int i = l == null ? -1 : l.size() - 1; i >= 0; i--) {
            String[] f = l.get(i).split(",", -1);
            try {
                if (f.length > 5 && (Double.parseDouble(f[4]) != 0.0 || Double.parseDouble(f[5]) != 0.0)) return f[4] + "," + f[5];
            } catch (NumberFormatException ignored) {
            }
        }
        return "0.0,0.0";
    }

    private Admin() {
    }
}

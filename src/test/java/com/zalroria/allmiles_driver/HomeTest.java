/*
 * Checks the home screen and everything that keeps it in step with the server: the driver and
 * vehicle shown, the menu's screens, the notification socket (login, heartbeat echo, reconnect,
 * stop, forced logout) and the routing of the duty status reply. Socket events are checked by
 * counting lines in DispatchServer's log from the mark taken before each test, so lines of earlier
 * tests don't count. The routing test turns the API off and feeds replies built by status()
 * straight into the status broadcast through reply(). Because the socket and the local broadcasts
 * are static, end() tears down every screen, service and the socket after each test and puts the
 * server's switches back.
 */
package com.zalroria.allmiles_driver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalroria.allmiles_driver.AllMiles.About_Us_Activity;
import com.zalroria.allmiles_driver.AllMiles.All_Miles_Care_Activity;
import com.zalroria.allmiles_driver.AllMiles.DutyPerformActivity;
import com.zalroria.allmiles_driver.AllMiles.Helpdesk_Activity;
import com.zalroria.allmiles_driver.AllMiles.Login;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.AllMiles.TripListActivity;
import com.zalroria.allmiles_driver.AllMiles.VehicleGoOnlineActivity;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.utility.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, duty notifications over the socket, the duty status and its routing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The stand-in's log lines before this test are not counted. */
    static int from;

    /**
     * Takes the log mark and clears the static pending-duty id, which survives from earlier tests.
     */
    @Before
    public void logFrom() {
        backend.DispatchServer.startOnce();
        from = backend.DispatchServer.log().size();
        StaticClass.NOTI_ID_FOR_DUTY = "";
    }

    Device d;

    /** The screens, services and socket of this test end with it (LocalBroadcastManager and the socket are static). */
    @After
    public void end() throws Exception {
        // Puts the server back to its normal behaviour even if a test failed midway.
        backend.DispatchServer.setApiUp(true);
        Session.post("admin/lineend?on=false");
        Session.post("admin/loginwait?seconds=0");
        // Destroys activities from the top of the stack down; when pause or stop throws for an
        // activity that is not in a state to take it, it is destroyed directly.
        for (int i = d == null ? -1 : d.stack.size() - 1; i >= 0; i--) {
            try { d.stack.get(i).pause().stop().destroy(); } catch (RuntimeException e) { d.stack.get(i).destroy(); }
        }
        if (d != null) for (ServiceController<?> c : d.services.values()) c.destroy();
        // The socket is static, so an open one would feed later tests.
        if (NotificationService.Noti_SOCKET != null) NotificationService.Noti_SOCKET.close();
    }

    /**
     * Counts log lines after the mark that contain part; for example, after one login and one
     * reconnect a "connected" line counts 2.
     */
    static int logCount(String part) {
        int n = 0;
        List<String> log = backend.DispatchServer.log();
        for (String l : log.subList(from, log.size())) if (l.contains(part)) n++;
        return n;
    }

    /**
     * Casts without a check, so a missing view fails the test with an exception.
     */
    static String text(Device d, String id) {
        return ((TextView) d.find(id, 0)).getText().toString();
    }

    static String pref(Device d, String key) {
        return StaticClass.readSharedPref(d.app, key);
    }

    @Test
    public void homeShowsDriverAndVehicleRunsTheNotificationServiceAndOpensTheOtherScreens() throws Exception {
        d = Session.online(Session.MOBILE, "12000");
        assertEquals("Ravi Naik", text(d, "textDriverNameNavigation"));
        assertEquals(Session.post("admin/state?mobile=" + Session.MOBILE).getString("Vehicle"), text(d, "textVehicleNoNavigation"));
        assertEquals("Mini", text(d, "textVehicleTypeNavigation"));
        assertTrue(d.running(NotificationService.class));

        // Each pair is a menu view id and the Service_Status extra its screen must get; null means
        // the screen opens with no such extra.
        String[][] entries = {{"textRideDetailsNavigation", "Online"}, {"textAboutUsNavigation", null},
                {"textDriverCareNavigation", "Online"}, {"textHelpdeskNavigation", null}};
        Class<?>[] screens = {TripListActivity.class, About_Us_Activity.class, All_Miles_Care_Activity.class, Helpdesk_Activity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each screen opens from home and is closed again, so every tap starts from the home
            // screen.
            assertTrue(entries[i][0], d.tap(entries[i][0], 0));
            Activity front = d.front();
            assertTrue(screens[i] + " / " + front, screens[i].isInstance(front));
            assertEquals(entries[i][1], front.getIntent().getStringExtra(StaticClass.Service_Status));
            front.finish();
            Session.await(d, NavigationActivity.class);
        }
    }

    @Test
    public void notificationSocketLogsInEchoesTheHeartbeatHandsCodesOnAndReconnects() throws Exception {
        d = Session.online(Session.MOBILE, "12000");
        String connected = "notification socket: driver 101 (" + Session.MOBILE + ") connected";
        // Waits for exactly one connect line in the log after going online.
        assertTrue("login, 205", d.waitUntil(() -> logCount(connected) == 1, 15000));
        Session.post("admin/heartbeat?mobile=" + Session.MOBILE);
        assertTrue("heartbeat echo", d.waitUntil(() -> logCount("driver 101 echoed ALIVE") == 1, 10000));

        // In front: DRV001 and DRV005 reach the home screen, which fetches the status and opens the duty.
        Session.post("admin/assign?mobile=" + Session.MOBILE + "&passenger=Asha Kamat&pmobile=9000000001&pickup=Panaji&drop=Dabolim Airport&distance=27.5&amount=900&mode=2");
        Session.await(d, DutyPerformActivity.class);
        // The assigned duty's details reach the shared prefs on the way to the duty screen.
        assertEquals("Asha Kamat", pref(d, StaticClass.PassengerName));
        assertEquals("Dabolim Airport", pref(d, StaticClass.End_Address));
        assertEquals("2", pref(d, StaticClass.Mode_Of_Payment));
        assertEquals("1", pref(d, StaticClass.IsDutyAccepted));

        // The server drops the socket: the service logs in again.
        Session.post("admin/drop?mobile=" + Session.MOBILE);
        // A second connect line shows the service logged in again after the drop.
        assertTrue("reconnect", d.waitUntil(() -> logCount(connected) == 2, 20000));

        // In the background: DRV003 becomes a notification, DRV001 launches the app onto the duty.
        d.home();
        Session.post("admin/notify?mobile=" + Session.MOBILE + "&code=DRV003");
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must be posted on a channel that is registered with the
        // NotificationManager.
        assertTrue("notification on its channel", d.waitUntil(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(
                n -> "Duty Cancelled.".equals(shadowOf(n).getContentTitle()) && n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null), 10000));
        assertTrue(d.front() instanceof DutyPerformActivity);
        assertTrue("the driver opens the notification", d.tap("notification", 0));
        Session.await(d, NavigationActivity.class);   // through the splash: the cancelled duty is gone
        d.home();
        Session.post("admin/assign?mobile=" + Session.MOBILE + "&passenger=Mira Rao&pickup=Mapusa&drop=Calangute&distance=9&amount=300&mode=1");
        // With the app in the background, the new assignment brings the duty screen to the front
        // with the new passenger stored.
        assertTrue("app launched", d.waitUntil(() -> d.front() instanceof DutyPerformActivity && "Mira Rao".equals(pref(d, StaticClass.PassengerName)), 20000));
    }

    @Test
    public void aLoginReplyWithALineEndOrLateStillOpensOneSession() throws Exception {
        Session.post("admin/lineend?on=true");
        Session.post("admin/loginwait?seconds=8");   // longer than the service's 3-5 s connect timer
        d = Session.online(Session.MOBILE, "12000");
        String connected = "driver 101 (" + Session.MOBILE + ") connected";
        assertTrue("login, 205", d.waitUntil(() -> logCount(connected) == 1, 20000));
        // Counts threads whose stack holds a ClientThread frame; exactly one shows that the late
        // or line-ended login reply did not start a second client.
        long clientThreads = Thread.getAllStackTraces().values().stream().filter(st -> java.util.Arrays.stream(st)
                .anyMatch(f -> f.getClassName().equals(NotificationService.ClientThread.class.getName()))).count();
        assertEquals("one client thread", 1, clientThreads);
        Session.post("admin/heartbeat?mobile=" + Session.MOBILE);
        assertTrue("heartbeat echo", d.waitUntil(() -> logCount("driver 101 echoed ALIVE") == 1, 10000));
    }

    @Test
    public void stoppingTheServiceClosesItsSocket() {
        d = Session.online(Session.MOBILE, "12000");
        assertTrue(d.waitUntil(() -> logCount("driver 101 (" + Session.MOBILE + ") connected") == 1, 15000));
        // After a connected login, stopping the service must also make the server log a
        // disconnect.
        StaticClass.NotificationServiceStop(d.app);
        d.pump();
        assertFalse(d.running(NotificationService.class));
        assertTrue("socket closed", d.waitUntil(() -> logCount("notification socket: driver 101 disconnected") == 1, 5000));
    }

    @Test
    public void forcedLogoutShowsThePopupThenLogin() throws Exception {
        d = Session.online(Session.MOBILE, "12000");
        assertTrue(d.waitUntil(() -> logCount("driver 101 (" + Session.MOBILE + ") connected") == 1, 15000));
        Session.post("admin/notify?mobile=" + Session.MOBILE + "&code=DRV006");
        assertTrue("popup", d.waitUntil(() -> d.find("details_popup_alert", 0) != null, 10000));
        assertEquals(com.zalroria.allmiles_driver.Config.Configuration.LogoutNotiMessage, text(d, "details_popup_alert"));
        // The logout notice also stops the notification service before the popup is dismissed.
        assertFalse(d.running(NotificationService.class));
        d.tap("ok_popup_alert", 0);
        Session.await(d, Login.class);
    }

    @Test
    public void repeatedStatusFetchesStartNoNewVolleyThreads() {
        d = Session.online(Session.MOBILE, "12000");
        assertTrue(d.waitUntil(() -> logCount("driver 101 (" + Session.MOBILE + ") connected") == 1, 15000));
        long threads = Session.volleyThreads();
        // Three DRV004 notices in a row; after the n-th the log must hold exactly n status
        // requests.
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            Session.post("admin/notify?mobile=" + Session.MOBILE + "&code=DRV004");
            assertTrue(d.waitUntil(() -> logCount("POST GetDriverAndDutyCurrentStatus_V1") == n, 10000));
        }
        // All three fetches ran on the request queue that already existed.
        assertEquals(threads, Session.volleyThreads());
    }

    /** The GetDriverAndDutyCurrentStatus_V1 reply as the stand-in builds it, for the branches it has no state for. */
    static String status(String slip, int accepted, int started, int mapped, int offline) {
        // Builds the status JSON from the given flags; an empty slip gives an empty lstPass, so no
        // passenger, as in the no-duty cases.
        return "{\"ShResult\":101,\"Message\":\"status\",\"ServerTime\":\"2026-12-18 02:00:00\",\"Data\":{\"IdDutySlip\":\"" + slip
                + "\",\"IsDutyAccepted\":" + accepted + ",\"IsDutyStarted\":" + started + ",\"Token\":\"tok\",\"IsVehicleMapped\":" + mapped
                + ",\"OfflineFlag\":" + offline + ",\"LastDuty\":0,\"OnlyHomeDuty\":0,\"Payment_allowed\":\"TRUE\",\"lstPass\":["
                + (slip.isEmpty() ? "" : "{\"PassengerName\":\"Asha Kamat\",\"StartAddress\":\"Panaji\",\"StartLocation\":\"15.49,73.82\","
                + "\"IdBookConfirm\":\"9001\",\"OTP\":\"4321\",\"End_Location\":\"15.38,73.83\",\"End_Address\":\"Dabolim Airport\","
                + "\"Distance\":\"27500\",\"Planned_Bill_Amount\":\"900\",\"Trip_Duration\":\"66\",\"Mobile\":\"9000000001\",\"Mode_Of_Payment\":3}")
                + "]}}";
    }

    /**
     * Sends the reply as the status broadcast, runs the main looper so the receiving screen
     * routes, and returns whatever screen is then in front.
     */
    static Activity reply(Device d, String json, String tripStatus) {
        SendBroadCast.SendBroadCast(d.app, "#TRIP_API_STATUS", json, tripStatus);
        d.pump();
        return d.front();
    }

    static void open(Device d, Class<? extends Activity> screen) {
        // Started from the application context, which needs the new-task flag.
        d.app.startActivity(new Intent(d.app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.pump();
        assertTrue(screen.isInstance(d.front()));
    }

    @Test
    public void dutyStatusStoresThePrefsAndRoutesHomeRideDetailsAndDriverCare() {
        backend.DispatchServer.setApiUp(false);     // the replies come from the test
        d = new Device();
        open(d, NavigationActivity.class);

        // accepted through DRV005: the duty with its siren
        Activity a = reply(d, status("701", 1, 0, 1, 0), StaticClass.Accept_trip);
        assertTrue(a instanceof DutyPerformActivity);
        assertEquals("Sound_true", a.getIntent().getStringExtra("Sound_ON"));
        assertEquals(StaticClass.Accept_trip, a.getIntent().getStringExtra("Trip_Status_duty"));
        assertEquals("701", pref(d, StaticClass.Id_Duty_Slip));
        assertEquals("Asha Kamat", pref(d, StaticClass.PassengerName));
        assertEquals("3", pref(d, StaticClass.Mode_Of_Payment));
        assertEquals(StaticClass.TRUE, pref(d, StaticClass.Payment_Allowed));
        assertEquals("true", pref(d, StaticClass.GPS_Online_flag));
        a.finish();
        Session.await(d, NavigationActivity.class);

        // started: the duty without the siren
        a = reply(d, status("701", 1, 1, 1, 0), "");
        assertEquals("Sound_false", a.getIntent().getStringExtra("Sound_ON"));
        assertEquals("", a.getIntent().getStringExtra("Trip_Status_duty"));
        a.finish();
        Session.await(d, NavigationActivity.class);

        // a reply that is not JSON, and no duty: the driver stays home
        assertTrue(reply(d, "NO_INTERNET_CONNECTION", "") instanceof NavigationActivity);
        assertTrue(reply(d, status("", 0, 0, 1, 0), "") instanceof NavigationActivity);

        // no vehicle mapped: back to the vehicle screen, the vehicle forgotten
        StaticClass.storeSharedPref(d.app, StaticClass.Vehicle, "GA07A1234");
        // IsVehicleMapped 0 sends the driver to the vehicle screen and clears the stored vehicle.
        assertTrue(reply(d, status("", 0, 0, 0, 0), "") instanceof VehicleGoOnlineActivity);
        assertEquals("", pref(d, StaticClass.Vehicle));
        assertEquals("true", pref(d, StaticClass.LoginStatusCheck));

        // offline flag: the same, and GPS no longer expected on
        open(d, NavigationActivity.class);
        // OfflineFlag 1 routes the same way and also stores the GPS online flag as false.
        assertTrue(reply(d, status("", 0, 0, 0, 1), "") instanceof VehicleGoOnlineActivity);
        assertEquals("false", pref(d, StaticClass.GPS_Online_flag));

        // the same routing on Ride Details and Driver Care
        open(d, TripListActivity.class);
        // The same reply routes from Ride Details, storing the new slip.
        a = reply(d, status("702", 1, 1, 1, 0), "");
        assertTrue(a instanceof DutyPerformActivity);
        assertEquals("702", pref(d, StaticClass.Id_Duty_Slip));
        open(d, All_Miles_Care_Activity.class);
        assertTrue(reply(d, status("", 0, 0, 0, 1), "") instanceof VehicleGoOnlineActivity);
    }
}

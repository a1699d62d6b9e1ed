/*
 * Drives a driver through a whole duty with Robolectric, against a backend reached over HTTP
 * through Session, and checks screens, shared prefs, static fields and the server's state. Each
 * test reaches the duty screen through dutyScreen(), which goes online, sends a GPS fix and has
 * the server assign a duty; start() then starts it. The offline tests build on queuedOffline(),
 * which leaves a stop and a cash item in the sync queue, and replay them with tick(), which moves
 * the main looper's clock one minute at a time. Static flags changed by a test are reset in
 * clean() after every test.
 */
package com.zalroria.allmiles_driver;

import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalroria.allmiles_driver.AllMiles.CashCollectActivity;
import com.zalroria.allmiles_driver.AllMiles.DutyPerformActivity;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.global.GPSKMCalculator;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.utility.OverLayButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A duty from the dispatcher's assign to the cash screen, the offline queue and the overlay button. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {
    /**
     * Slip id the server returned for the latest assign; it must match the queued items, the
     * stored pref and the last trip.
     */
    private String slip;

    /**
     * These are statics, so they outlive a test in the same JVM; without the reset a started duty
     * or leftover distance would leak into the next test.
     */
    @After
    public void clean() {
        GPSKMCalculator.isDutyStarted = false;
        GPSKMCalculator.dutyDistance = 0.0;
        StaticClass.locn = null;
        StaticClass.prevLocn = null;
        // Put back after aSlowServerStillGetsEachQueuedItem lowers it to 2000 ms.
        StaticClass.APITimeOut = 30000;
    }

    /**
     * The server's current duty for the test mobile, or null once none is left, since
     * optJSONObject gives null for a missing key.
     */
    static JSONObject duty() throws Exception {
        return Session.post("admin/state?mobile=" + Session.MOBILE).optJSONObject("Duty");
    }

    /**
     * Gives null when the view is missing or is not a TextView, so a test can assert on absent
     * text without casting.
     */
    static String text(Device d, String id) {
        View v = d.find(id, 0);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Online, then a duty assigned at the desk reaches the duty screen through the notification socket and the home screen. */
    private Device dutyScreen() throws Exception {
        // Gives every data source empty media info so the siren's player can be set up under the
        // Robolectric media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        Device d = Session.online(Session.MOBILE, "1000");
        // A first location fix before the assign.
        d.gps(15.4989, 73.8278);
        assign(d);
        return d;
    }

    private void assign(Device d) throws Exception {
        slip = Session.post("admin/assign?mobile=" + Session.MOBILE + "&passenger=Asha%20Kamat&pmobile=9000000001&pickup=Panaji"
                + "&drop=Dabolim%20Airport&distance=27.5&amount=900&mode=1").getString("IdDutySlip");
        Session.await(d, DutyPerformActivity.class);
    }

    /**
     * Needs the duty screen in front; afterwards the app, the server and the shared pref all
     * report the duty as started.
     */
    private void start(Device d) throws Exception {
        assertTrue(d.tap("btnStartDuty", 0));
        assertTrue("stop control", d.waitUntil(() -> d.find("btnStopDuty", 0) != null, 10000));
        assertEquals("STARTED", duty().getString("State"));
        assertEquals("1", StaticClass.readSharedPref(d.app, StaticClass.IsDutyStarted));
        assertTrue(GPSKMCalculator.isDutyStarted);
    }

    @Test
    public void dutyStartsAndStopsWithTheServerThenCashIsCollectedIntoTheTrips() throws Exception {
        Device d = dutyScreen();
        assertEquals("Asha Kamat", text(d, "textPassengerNameDuty"));
        assertEquals("Dabolim Airport", text(d, "textEndAddressDuty"));
        assertEquals("9000000001", text(d, "textMobileDuty"));
        // The 27.5 in the assign shows with three decimals, as "27.500 Km".
        assertEquals("27.500 Km", text(d, "textDistanceDuty"));
        assertEquals(duty().getString("OTP"), text(d, "textOtpDuty"));
        assertTrue("siren", Global.ringCurrentDuty != null && Global.ringCurrentDuty.isPlaying() && Global.ringCurrentDuty.isLooping());
        assertNull(d.find("btnStopDuty", 0));

        start(d);
        assertNull("siren stops once the driver acts", Global.ringCurrentDuty);
        d.home();
        // With the app sent home during a started duty, the overlay service runs and holds its
        // icon.
        assertTrue("overlay button in the background", d.running(OverLayButton.class) && OverLayButton.overIcon != null);
        assertTrue(d.tap("overlay", 0));   // the driver taps the button over another app
        Session.await(d, DutyPerformActivity.class);
        // Tapping the overlay brings the duty screen back and clears the static icon.
        assertNull("overlay button removed", OverLayButton.overIcon);
        assertNotNull("the started duty again", d.find("btnStopDuty", 0));

        // Two more fixes add to the running distance while the duty is started.
        d.gps(15.5100, 73.8300);
        d.gps(15.5200, 73.8400);
        // Read before the stop, in the same three-decimal form, so the server's Km and the trip's
        // Distance can be compared with it.
        String km = String.format("%.3f", GPSKMCalculator.dutyDistance);
        assertTrue(d.tap("btnStopDuty", 0));
        Session.await(d, CashCollectActivity.class);
        assertFalse(GPSKMCalculator.isDutyStarted);
        assertEquals("STOPPED", duty().getString("State"));
        assertEquals(km, duty().getString("Km"));
        assertEquals("Asha Kamat", text(d, "passengerNameCash"));
        assertEquals("Panaji", text(d, "firstLocCash"));
        // The rupee sign followed by the assigned amount of 900.
        assertEquals("\u20b9900", text(d, "estPriceTripCash"));

        RatingBar bar = (RatingBar) d.find("rateBarUserFeedbackCash", 0);
        // Setting 0 reads back as 1, so the bar cannot go below one star.
        bar.setRating(0f);
        assertEquals("rating floor", 1f, bar.getRating(), 0f);
        bar.setRating(4f);
        d.tap("btnCashCollect", 0);
        Session.await(d, NavigationActivity.class);
        JSONObject trip = Session.post("admin/state?mobile=" + Session.MOBILE).getJSONObject("LastTrip");
        assertEquals(slip, trip.getString("IdDutySlip"));
        assertEquals(km + " Km", trip.getString("Distance"));
        assertEquals("Cash", trip.getString("Mode_Of_Payment"));
        assertEquals("4.0", trip.getString("Rating"));
        // The stored slip is cleared once cash is collected.
        assertEquals("", StaticClass.readSharedPref(d.app, StaticClass.Id_Duty_Slip));

        assign(d);   // the cash screen stopped the notification service; home started it again on the open socket
        assertEquals(slip, StaticClass.readSharedPref(d.app, StaticClass.Id_Duty_Slip));
    }

    /** A started duty stopped and paid offline: the stop and the cash wait in the sync queue. */
    private Device queuedOffline() throws Exception {
        Device d = dutyScreen();
        start(d);
        d.net(false);
        d.tap("btnStopDuty", 0);
        Session.await(d, CashCollectActivity.class);
        d.tap("btnCashCollect", 0);
        Session.await(d, NavigationActivity.class);
        return d;
    }

    /** One minute of the sync timer, then until the queue holds this many items. */
    private static boolean tick(Device d, int left) {
        // Advances the main looper by 61 seconds so the one-minute sync timer fires once, then
        // waits up to 10 s of real time for the queue to shrink to left items; with 2 queued,
        // tick(d, 1) then tick(d, 0) expects one item sent per minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return d.waitUntil(() -> StaticClass.readPref_Array(d.app).size() == left, 10000);
    }

    @Test
    public void offlineStopAndCashAreQueuedAndReplayedOnePerMinute() throws Exception {
        Device d = queuedOffline();
        assertEquals("", StaticClass.readSharedPref(d.app, StaticClass.Id_Duty_Slip));
        List<SyncItemModel> queue = StaticClass.readPref_Array(d.app);
        // Stop is queued before cash, in the order the driver acted.
        assertEquals(2, queue.size());
        assertEquals("Stop_duty", queue.get(0).getURL_Status());
        assertEquals("cash_duty", queue.get(1).getURL_Status());
        assertEquals(slip, queue.get(0).getIdDutySlip_No());
        assertTrue(d.running(com.zalroria.allmiles_driver.sync_service.SynchService.class));

        // A minute passes while the network is still off, so the queue must not reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        d.pump();
        assertEquals("nothing sent offline", "STARTED", duty().getString("State"));
        d.net(true);
        assertTrue("stop replayed", tick(d, 1));
        assertEquals("STOPPED", duty().getString("State"));
        // Counted between the two replays: the second send must reuse an existing request queue
        // instead of starting a new dispatcher thread.
        long threads = Session.volleyThreads();
        assertTrue("cash replayed", tick(d, 0));
        assertEquals("no new request queue", threads, Session.volleyThreads());
        // After the cash replay the server has no current duty left.
        assertNull(duty());
        assertEquals(slip, Session.post("admin/state?mobile=" + Session.MOBILE).getJSONObject("LastTrip").getString("IdDutySlip"));
    }

    @Test
    public void aStoppedSyncServiceSendsNothingAndAnUnsendableItemDoesNotHoldUpTheQueue() throws Exception {
        Device d = queuedOffline();
        d.net(true);
        // With the service stopped, a minute with the network back sends nothing.
        StaticClass.SyncServiceStop(d.app);
        d.pump();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        d.waitFor(2000);
        assertEquals("nothing sent once stopped", "STARTED", duty().getString("State"));

        ArrayList<SyncItemModel> queue = StaticClass.readPref_Array(d.app);
        // An item with no usable fields is put at the head so the replay meets it first.
        queue.add(0, new SyncItemModel());
        queue.get(0).setURL_LINK("0");
        StaticClass.savePref_Array(d.app, queue);
        StaticClass.SyncServiceStart(d.app);
        d.pump();
        // The bad item is removed on its own minute (3 items to 2), then the stop and the cash
        // follow one per minute.
        assertTrue("unsendable item dropped", tick(d, 2));
        assertTrue("stop replayed", tick(d, 1));
        assertTrue("cash replayed", tick(d, 0));
    }

    @Test
    public void aSlowServerStillGetsEachQueuedItem() throws Exception {
        Device d = queuedOffline();
        d.net(true);
        // A 3000 ms server delay against a 2000 ms timeout makes the first send of the stop time
        // out.
        StaticClass.APITimeOut = 2000;
        Session.post("admin/slow?ms=3000");   // later than one timeout, sooner than a timeout and its retry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // the stop goes out
        d.waitFor(2500);   // the next minute comes after its first try has timed out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        d.waitFor(7000);
        Session.post("admin/slow?ms=0");
        // With the delay removed, both items must still leave the queue one per minute and the
        // trip reach the server.
        assertTrue("stop replayed", tick(d, 1));
        assertTrue("cash replayed", tick(d, 0));
        assertEquals(slip, Session.post("admin/state?mobile=" + Session.MOBILE).getJSONObject("LastTrip").getString("IdDutySlip"));
    }

    @Test
    public void paymentRefusedByTheServerGoesHomeKeepingTheTrip() throws Exception {
        Device d = dutyScreen();
        start(d);
        d.tap("btnStopDuty", 0);
        Session.await(d, CashCollectActivity.class);
        // Sent while the cash screen is open, before the driver taps collect.
        Session.post("admin/notify?mobile=" + Session.MOBILE + "&code=DRV003");
        d.tap("btnCashCollect", 0);
        Session.await(d, NavigationActivity.class);
        // After going home, the slip is still stored.
        assertEquals(slip, StaticClass.readSharedPref(d.app, StaticClass.Id_Duty_Slip));
    }

    @Test
    public void logoutNotificationOnTheCashScreenShowsTheLogoutPopup() throws Exception {
        Device d = dutyScreen();
        start(d);
        d.tap("btnStopDuty", 0);
        Session.await(d, CashCollectActivity.class);
        // A local broadcast as the notification service would send it.
        SendBroadCast.SendBroadCast(d.app, StaticClass.NOTI_LogoutFromDevice, "", "");
        d.pump();
        assertNotNull("logout popup", d.dialog());
        assertEquals(com.zalroria.allmiles_driver.Config.Configuration.LogoutNotiMessage, text(d, "details_popup_alert"));
    }
}

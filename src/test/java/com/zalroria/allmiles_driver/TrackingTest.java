/*
 * Robolectric tests follow MyService's GPS tracking: fixes fed with d.gps become TLN records on
 * the tracking socket, read back per device id through DispatchServer.trackingRecords. Records the
 * server does not acknowledge, or made while offline, go to the GpsBkpData backup table as TLB
 * records, read through DatabaseHelper, and are resent until acknowledged. Other tests cover the
 * 20-second takeover of the send lock, the jump filter, the GPS-off prompt and the battery level.
 * Static flags used by the app are reset before each test; after each test the server's ack and
 * hold settings are restored and the device's services are destroyed. The field d keeps the device
 * so that cleanup can reach its services.
 */
package com.zalroria.allmiles_driver;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.Receiver.BatteryBrodcast;
import com.zalroria.allmiles_driver.database.DatabaseHelper;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.BkpDataModel;
import com.zalroria.allmiles_driver.utility.MyService;
import com.zalroria.allmiles_driver.utility.NewVTSClientSocketModified;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;
import java.util.List;

import backend.DispatchServer;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GPS tracking (MyService → tracking socket, GpsBkpData backup), the GPS-off prompt and the battery level. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private Device d;

    @Before
    public void fresh() {
        // These statics outlive a test in the same JVM, so each test starts with no GPS prompt
        // open, the socket marked online and no last fix.
        OpenGPSAcitivity.isgpsAlerTOpen = false;
        NewVTSClientSocketModified.isonline = true;
        StaticClass.locn = null;
    }

    @After
    public void stopServices() {
        // Acknowledgement and hold are restored even when a test fails midway, since they are
        // server-wide.
        DispatchServer.setTrackingAck(true);
        Session.post("admin/hold?on=false");
        if (d != null) for (ServiceController<? extends Service> c : d.services.values()) c.destroy();   // stops MyService's timers
    }

    /**
     * The device id stored at sign-in is the id the records carry and the key trackingRecords
     * uses.
     */
    private static String device(Device d) {
        return StaticClass.readSharedPref(d.app, StaticClass.Id_Device);
    }

    /**
     * Returns the first record containing the text, or null, so it can be polled inside waitUntil.
     */
    private static String recordWith(Device d, String text) {
        for (String r : DispatchServer.trackingRecords(device(d))) if (r.contains(text)) return r;
        return null;
    }

    private static List<BkpDataModel> backup(Device d) {
        return new DatabaseHelper(d.app).getBkpData(d.app);
    }

    /**
     * The serial is the second-to-last comma field, because the last one carries the closing ");":
     * for the packet built in the lock test that field is "1".
     */
    private static int serial(String record) {
        String[] f = record.split(",");
        return Integer.parseInt(f[f.length - 2]);
    }

    @Test
    public void fixesReachTheTrackingSocketAsTlnRecordsOfTheDriversDevice() {
        d = Session.online(Session.MOBILE, "1000");
        // A running service must show its foreground notification with this text.
        Notification n = shadowOf(d.services.get(MyService.class.getName()).get()).getLastForegroundNotification();
        assertEquals("Chalak Running", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        d.gps(15.4973, 73.825089);
        assertTrue(d.waitUntil(() -> recordWith(d, ",15.4973,73.825089,") != null, 20000));
        String r = recordWith(d, ",15.4973,73.825089,");
        // The record opens with the TLN tag, the IMEI, the app tag and version, a 1 and the device
        // id.
        assertTrue(r, r.startsWith("(TLN," + Device.IMEI + "$AllMilesDriver1.0.3$1$" + device(d) + ","));
    }

    @Test
    public void unacknowledgedRecordsWaitInGpsBkpDataAsTlbAndAreResentUntilAcknowledged() {
        d = Session.online(Session.MOBILE, "1000");
        d.gps(15.4973, 73.825089);
        // With acknowledgement off after a fix, the record waits in the backup table and is stored
        // tagged TLB.
        DispatchServer.setTrackingAck(false);
        assertTrue("stored while unacknowledged", d.waitUntil(() -> !backup(d).isEmpty(), 20000));
        assertTrue(backup(d).get(0).getGPSData().startsWith("(TLB,"));

        // Once acknowledgements return, a TLB record must reach the server and the backup table
        // must empty.
        DispatchServer.setTrackingAck(true);
        assertTrue("resent as TLB", d.waitUntil(() -> recordWith(d, "(TLB,") != null, 30000));
        assertTrue("deleted once acknowledged", d.waitUntil(() -> backup(d).isEmpty(), 30000));
    }

    @Test
    public void aPacketTheServerNeverAnswersHoldsUpNoLaterPacket() {
        d = Session.online(Session.MOBILE, "1000");
        d.gps(15.4973, 73.825089);
        assertTrue(d.waitUntil(() -> recordWith(d, ",15.4973,73.825089,") != null, 20000));
        int mark = DispatchServer.log().size();
        // Holding makes the server leave packets unanswered; the wait for its log line shows a
        // packet was caught before the hold is lifted.
        Session.post("admin/hold?on=true");
        assertTrue("a packet held", d.waitUntil(() -> SignInTest.count(mark, "record(s) held unanswered") > 0, 20000));
        Session.post("admin/hold?on=false");
        // A fix sent after the held packet must still arrive, so the unanswered packet does not
        // block later ones.
        d.gps(15.4991, 73.825089);
        assertTrue("later packets go out", d.waitUntil(() -> recordWith(d, ",15.4991,73.825089,") != null, 40000));
    }

    @Test
    public void recordsMadeOfflineWaitInGpsBkpData() {
        d = Session.online(Session.MOBILE, "1000");
        d.gps(15.4973, 73.825089);
        // Cutting the network after a fix sends later records to the backup table as TLB.
        d.net(false);
        assertTrue("stored while offline", d.waitUntil(() -> !backup(d).isEmpty(), 20000));
        assertTrue(backup(d).get(0).getGPSData().startsWith("(TLB,"));
    }

    @Test
    public void aStoppedTrackingServiceTakesNoMoreFixes() {
        // No sign-in is done here; the service is started directly, and StaticClass.locn shows
        // which fixes it took.
        DispatchServer.startOnce();
        d = new Device();
        d.allow();
        StaticClass.myServiceStart(d.app);
        d.pump();
        d.gps(15.4973, 73.825089);
        assertEquals(15.4973, StaticClass.locn.getLatitude(), 0);
        StaticClass.myServiceStop(d.app);
        // After the stop and a 1.5 s wait, a new fix must leave the last latitude unchanged.
        d.waitFor(1500);
        d.gps(15.5073, 73.825089);
        assertEquals(15.4973, StaticClass.locn.getLatitude(), 0);
    }

    @Test
    public void theSendLockHeldByAnUnfinishedSendIsTakenOverOnlyAfter20Seconds() {
        DispatchServer.startOnce();
        DispatchServer.reset();
        d = new Device();
        MyService svc = org.robolectric.Robolectric.buildService(MyService.class).create().get();
        // A hand-built TLN packet for device id 9001, so its records are easy to tell apart from
        // any others.
        String packet = "(TLN,lock$1$9001,0,0,0.0,0.0,0,0.0,0,0,1,0,000,00,0,0,0,0,0,0,0,0,0,0,1,0);";

        // With the socket marked offline and the lock taken 10 s ago, the send must wait; no
        // record arrives.
        NewVTSClientSocketModified.isonline = false;
        NewVTSClientSocketModified.LockTime = new Date(System.currentTimeMillis() - 10000);
        svc.sendDataToBkp(packet, 1);
        d.waitFor(1500);
        assertTrue(DispatchServer.trackingRecords("9001").isEmpty());

        // With the lock taken 21 s ago, past 20 s, the send takes it over and the record arrives.
        NewVTSClientSocketModified.LockTime = new Date(System.currentTimeMillis() - 21000);
        svc.sendDataToBkp(packet, 1);
        assertTrue(d.waitUntil(() -> !DispatchServer.trackingRecords("9001").isEmpty(), 10000));
        svc.onDestroy();
    }

    @Test
    public void aJumpFasterThanTheFilterAllowsIsNotSent() {
        d = Session.online(Session.MOBILE, "1000");
        d.gps(15.4973, 73.825089);
        assertTrue(d.waitUntil(() -> recordWith(d, ",15.4973,73.825089,") != null, 20000));
        d.gps(15.5153, 73.825089);   // 2 km north within one tick
        assertTrue(d.waitUntil(() -> recordWith(d, ",15.5153,73.825089,") != null, 20000));

        List<String> records = DispatchServer.trackingRecords(device(d));
        records.removeIf(r -> !r.startsWith("(TLN,"));   // the ticks' own packets, not backup records resent between them
        int jumped = records.indexOf(recordWith(d, ",15.5153,73.825089,"));
        // The serial of the jump's record is two above the TLN record before it, so the tick with
        // the jump used a serial but sent nothing: 7 followed by 9.
        assertEquals("the tick with the jump sent nothing", serial(records.get(jumped - 1)) + 2, serial(records.get(jumped)));
    }

    @Test
    public void gpsOffWhileOnlineShowsOnePromptThatClosesWhenGpsIsBackOn() {
        d = Session.online(Session.MOBILE, "1000");
        // Turning GPS off while online opens the prompt.
        d.gpsEnabled(false);
        assertTrue(d.waitUntil(() -> d.front() instanceof OpenGPSAcitivity, 5000));
        d.waitFor(7000);   // MyService's ticks see the prompt open and add none
        assertEquals(1, d.stack.stream().filter(c -> c.get() instanceof OpenGPSAcitivity).count());

        d.tap("btnOpenGpsSettings", 0);
        // The button must send the location settings action, seen as the last external intent.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, d.external.get(d.external.size() - 1).getAction());
        // Turning GPS back on closes the prompt, bringing the home screen back and clearing the
        // open flag.
        d.gpsEnabled(true);
        assertTrue(d.front() instanceof NavigationActivity);
        assertFalse(OpenGPSAcitivity.isgpsAlerTOpen);
    }

    @Test
    public void gpsOffWithoutTheOnlineFlagOpensNoPromptAndGpsOnStartsTracking() {
        DispatchServer.startOnce();
        d = new Device();
        // Without the online flag, GPS off opens nothing and tracking is not running; GPS on is
        // what starts it.
        d.gpsEnabled(false);
        assertNull(d.front());
        assertFalse(d.running(MyService.class));
        d.gpsEnabled(true);
        assertTrue(d.running(MyService.class));
    }

    @Test
    public void batteryChangedSetsTheBatteryLevel() {
        DispatchServer.startOnce();
        d = new Device();
        // Both levels are cleared first so the values read after the broadcast can only come from
        // it.
        BatteryBrodcast.batteryLevel = 0;
        StaticClass.batteryLevel = "";
        StaticClass.myServiceStart(d.app);
        d.pump();
        // A level of 45 on a scale of 100 must be stored as 45 and as the text "45".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100);
        d.app.sendBroadcast(battery);
        d.pump();
        assertEquals(45, BatteryBrodcast.batteryLevel);
        assertEquals("45", StaticClass.batteryLevel);
    }
}

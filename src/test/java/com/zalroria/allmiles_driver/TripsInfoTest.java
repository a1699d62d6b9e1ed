/*
 * Robolectric tests cover screens opened from the home menu: the ride list and one trip's details,
 * About Us, Driver Care, Helpdesk and the GPS distance check. open starts each screen from the
 * application context and waits until it is in front; a Service_Status extra passed with it lets a
 * screen start or stop tracking. Tests also send duty codes through SendBroadCast and check the
 * screen reaction, and Helpdesk taps are checked against the sync queue kept in preferences.
 * Before each test the static trip list is cleared; after it the server clock offset is reset and
 * the device's services are destroyed.
 */
package com.zalroria.allmiles_driver;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroria.allmiles_driver.AllMiles.About_Us_Activity;
import com.zalroria.allmiles_driver.AllMiles.All_Miles_Care_Activity;
import com.zalroria.allmiles_driver.AllMiles.GPSDistanceCheckActivity;
import com.zalroria.allmiles_driver.AllMiles.Helpdesk_Activity;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.AllMiles.TripDetailsActivity;
import com.zalroria.allmiles_driver.AllMiles.TripListActivity;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.ModelPackage.TripDetailsRsponse;
import com.zalroria.allmiles_driver.Receiver.SendBroadCast;
import com.zalroria.allmiles_driver.global.GPSKMCalculator;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.global.StaticVerClass;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.utility.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.DispatchServer;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride details and one trip's details, About Us, Driver Care, Helpdesk and the GPS distance check. */
@RunWith(RobolectricTestRunner.class)
public class TripsInfoTest {
    private Device d;

    @Before
    public void fresh() {
        // The static trip list is filled by the ride list's fetch; clearing it keeps a list from
        // an earlier test from standing in for this one.
        StaticVerClass.lstTripList = null;
    }

    @After
    public void stop() {
        // The clock offset is server-wide, so it is reset even when a test fails midway.
        DispatchServer.setClockOffset(0);
        if (d != null) for (ServiceController<? extends Service> c : d.services.values()) c.destroy();
    }

    /** Opens a screen from the app's context, as the home screen's menu does. */
    private static Activity open(Device d, Class<? extends Activity> screen, String serviceStatus) {
        // Starting an activity from the application context rather than an activity requires the
        // new-task flag.
        Intent i = new Intent(d.app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (serviceStatus != null) i.putExtra(StaticClass.Service_Status, serviceStatus);
        d.app.startActivity(i);
        d.pump();
        Session.await(d, screen);
        return d.front();
    }

    private static String text(Device d, String id) {
        View v = d.find(id, 0);
        // Returns null when the view is absent or not a TextView, so it can be polled.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static List<String> queueIds(Device d) {
        List<String> ids = new ArrayList<>();
        // Collects the duty slip numbers of the stored sync queue in their stored order,
        // duplicates included.
        for (SyncItemModel m : StaticClass.readPref_Array(d.app)) ids.add(m.getIdDutySlip_No());
        return ids;
    }

    @Test
    public void rideDetailsListsTheTripsAndARowOpensThatTripsDetails() {
        d = Session.online(Session.MOBILE, "1000");
        // Tracking is stopped first so that its running again proves the Online extra started it.
        StaticClass.myServiceStop(d.app);
        d.pump();
        TripListActivity list = (TripListActivity) open(d, TripListActivity.class, StaticVerClass.Online);
        assertTrue("Service_Status Online starts tracking", d.running(MyService.class));
        assertEquals("Ride Details", text(d, "toolbar_text"));
        ListView rows = list.findViewById(R.id.listViewTripList);
        assertTrue(d.waitUntil(() -> rows.getAdapter() != null, 15000));
        // The server holds three trips for this driver, and each becomes one list row.
        assertEquals(3, rows.getAdapter().getCount());

        TripDetailsRsponse.Datum first = StaticVerClass.lstTripList.get(0);
        // The first row opens the details of the first trip in the static list, with each field
        // shown behind its label.
        d.tap("linearViewTripDetails", 0);
        assertTrue(d.front() instanceof TripDetailsActivity);
        assertEquals("TID-" + first.getIdBookingMaster(), text(d, "textTripIdDetails"));
        assertEquals(first.getTripStatusMsg(), text(d, "textTripStatusDetails"));
        assertEquals("From: " + first.getStartAddress(), text(d, "textStartAddressDetails"));
        assertEquals("Start: " + first.getStartDateTime(), text(d, "textStartTimeDetails"));
        assertEquals("Amount: ₹ " + first.getDriver_total_amt(), text(d, "textAmountDetails"));
        assertEquals("Vehicle: " + first.getVehRegistrationNo(), text(d, "textVehicleDetails"));

        d.back();
        // A new-duty broadcast while the list is shown must close it and bring the home screen to
        // the front.
        SendBroadCast.SendBroadCast(d.app, "DRV001", "", "");   // a new duty while the list shows
        d.pump();
        assertTrue(d.front() instanceof NavigationActivity);
        assertTrue(d.stack.stream().noneMatch(c -> c.get() instanceof TripListActivity));
    }

    @Test
    public void rideDetailsFetchesOnEachResumeWithoutANewRequestQueue() {
        d = Session.online(Session.MOBILE, "1000");
        TripListActivity list = (TripListActivity) open(d, TripListActivity.class, null);
        ListView rows = list.findViewById(R.id.listViewTripList);
        assertTrue(d.waitUntil(() -> rows.getAdapter() != null, 15000));
        // The dispatcher thread count must not grow over three home-and-resume cycles, so each
        // resume's fetch reuses one request queue.
        long threads = Session.volleyThreads();
        for (int i = 0; i < 3; i++) {
            d.home();
            d.resumeApp();
        }
        assertEquals("dispatcher threads after three resumes", threads, Session.volleyThreads());
    }

    @Test
    public void rideDetailsWithAServerClockOffOrAStaleLoginBindsNoList() {
        d = Session.online(Session.MOBILE, "1000");
        // With the server clock 45 minutes off, the fetch shows the time popup and binds no list.
        DispatchServer.setClockOffset(45);
        TripListActivity list = (TripListActivity) open(d, TripListActivity.class, null);
        assertTrue("time popup", d.waitUntil(() -> d.find("btnSetTimePopup", 0) != null, 15000));
        assertNull(((ListView) list.findViewById(R.id.listViewTripList)).getAdapter());
        // The list is finished before the next open so the second check sees only the new screen.
        list.finish();
        d.pump();

        DispatchServer.setClockOffset(0);
        // A token the server no longer accepts brings up the logout popup.
        StaticClass.storeSharedPref(d.app, StaticClass.Token, "stale");   // signed in again elsewhere: 106
        open(d, TripListActivity.class, null);
        assertTrue("logout popup", d.waitUntil(() -> d.find("ok_popup_alert", 0) != null, 15000));
    }

    @Test
    public void rideDetailsOfADriverWithoutTripsShowsTheServersMessage() {
        // This second driver has no trips, so the server's message shows and no adapter is set.
        d = Session.online("9988776655", "500");
        TripListActivity list = (TripListActivity) open(d, TripListActivity.class, null);
        assertTrue(d.waitUntil(() -> d.find("alertText", 0) != null, 15000));
        assertEquals("No rides found.", text(d, "alertText"));
        assertNull(((ListView) list.findViewById(R.id.listViewTripList)).getAdapter());
    }

    @Test
    public void aboutUsShowsTheVersionAndRoutesDutyAndNetworkEvents() {
        d = Session.online(Session.MOBILE, "1000");
        open(d, About_Us_Activity.class, null);
        assertEquals("About Us", text(d, "toolbar_text"));
        assertEquals("1.0.3", text(d, "appVersionAboutUs"));

        // Losing the network shows the snackbar; after it returns, a new-duty broadcast goes home.
        d.net(false);
        assertEquals("No Internet Connection", text(d, "snackbar_text"));
        d.net(true);
        SendBroadCast.SendBroadCast(d.app, "DRV001", "", "");
        d.pump();
        assertTrue(d.front() instanceof NavigationActivity);
    }

    @Test
    public void driverCareShowsItsPageStopsTrackingWhenOfflineAndLogsOutOnDrv006() {
        d = Session.online(Session.MOBILE, "1000");
        // The Offline extra stops tracking as the screen opens.
        Activity care = open(d, All_Miles_Care_Activity.class, StaticVerClass.Offline);
        assertFalse("Service_Status Offline stops tracking", d.running(MyService.class));
        assertEquals("Driver Care", text(d, "toolbar_text"));
        WebView page = care.findViewById(R.id.webview_policy);
        // The care page's address is the one loaded into the web view, and the progress bar is
        // still shown.
        assertEquals("http://driverportal.example/care_driver_mob.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, care.findViewById(R.id.progressBar_policy).getVisibility());

        d.net(false);
        assertEquals("No Internet Connection", text(d, "snackbar_text"));
        d.net(true);
        // A DRV006 broadcast shows the logout popup with the configured message.
        SendBroadCast.SendBroadCast(d.app, "DRV006", "", "");
        d.pump();
        assertEquals(Configuration.LogoutNotiMessage, text(d, "details_popup_alert"));
    }

    @Test
    public void helpdeskControlsWriteAndRemoveSyncEntries() {
        DispatchServer.startOnce();
        d = new Device();
        open(d, Helpdesk_Activity.class, null);
        // Sound-on and emergency write five entries; sound-off then removes only the 33333 entry.
        d.tap("linearSoundOnHelpDeskS", 0);
        d.tap("relativeEmergancyHelpDesk", 0);
        assertEquals(Arrays.asList("11111", "22222", "33333", "4444", "5555"), queueIds(d));
        d.tap("linearSoundOffHelpDesk", 0);
        assertEquals(Arrays.asList("11111", "22222", "4444", "5555"), queueIds(d));

        // a duty's stop and cash entries side by side: both go
        ArrayList<SyncItemModel> queue = StaticClass.readPref_Array(d.app);
        // Each entry is inserted at index 1, so from [11111, 22222, 4444, 5555] the queue becomes
        // [11111, 33333 cash, 33333 stop, 22222, 4444, 5555].
        for (String status : new String[]{"Stop_duty", "cash_duty"}) {
            SyncItemModel m = new SyncItemModel();
            m.setIdDutySlip_No("33333");
            m.setURL_Status(status);
            queue.add(1, m);
        }
        StaticClass.savePref_Array(d.app, queue);
        // Sound-off must remove both adjacent 33333 entries, leaving the rest in order.
        d.tap("linearSoundOffHelpDesk", 0);
        assertEquals(Arrays.asList("11111", "22222", "4444", "5555"), queueIds(d));

        // Back closes the screen, leaving nothing in front.
        d.tap("imgBackHelpDesk", 0);
        assertNull(d.front());
    }

    @Test
    public void gpsDistanceCheckAddsEachFixsLegWhileRunning() {
        d = Session.online(Session.MOBILE, "1000");
        // The distance is preset to 5 so that start resetting it to 0 is visible.
        GPSKMCalculator.dutyDistance = 5;
        GPSKMCalculator.isDutyStarted = false;
        // The fix comes before the screen opens, so start takes its latitude as the start
        // location.
        d.gps(15.4973, 73.825089);
        open(d, GPSDistanceCheckActivity.class, null);
        d.tap("btnStart", 0);
        assertTrue(GPSKMCalculator.isDutyStarted);
        assertEquals(0.0, GPSKMCalculator.dutyDistance, 0);
        assertEquals(15.4973, GPSKMCalculator.startLocation.latitude, 1e-9);

        d.waitFor(1500);
        // 0.01° of latitude is about 1.112 km, so the leg adds about 1.112 km.
        d.gps(15.5073, 73.825089);   // 1.11 km north
        assertEquals(1.112, GPSKMCalculator.dutyDistance, 0.01);
        d.tap("btnEnd", 0);
        assertFalse(GPSKMCalculator.isDutyStarted);
        assertEquals(15.5073, GPSKMCalculator.endLocation.latitude, 1e-9);
        // After end, a further fix must add nothing to the distance.
        d.waitFor(1500);
        d.gps(15.5173, 73.825089);
        assertEquals(1.112, GPSKMCalculator.dutyDistance, 0.01);
    }
}

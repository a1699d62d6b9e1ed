/*
 * Robolectric tests that drive the driver app's vehicle screen through a Device and check both the
 * screen and the dispatch server's records. Each test signs a driver in with Session helpers, then
 * acts by tapping views by id name and polling with waitUntil. Assertions read views, dialogs,
 * stored preferences, running services and the server's request log. The tests cover the vehicle
 * list and its refresh, the empty list, going online with an odometer reading and its checks,
 * automatic re-selection of the last vehicle, logout and a session ended by the server.
 */
package com.zalroria.allmiles_driver;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalroria.allmiles_driver.AllMiles.Login;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.AllMiles.VehicleGoOnlineActivity;
import com.zalroria.allmiles_driver.ModelPackage.CommanResponceVehicle;
import com.zalroria.allmiles_driver.adapter.VehicleListAdapter;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.utility.MyService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.DispatchServer;
import device.Device;

import static com.zalroria.allmiles_driver.Session.MOBILE;
import static com.zalroria.allmiles_driver.SignInTest.count;
import static com.zalroria.allmiles_driver.SignInTest.pref;
import static com.zalroria.allmiles_driver.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Vehicles and logout: the list, going online, re-selection, logout and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /**
     * Runs before every test, so the server is up before any Device is built; the reset after each
     * test keeps one test's server changes from reaching the next.
     */
    @Before
    public void server() {
        DispatchServer.startOnce();
    }

    @After
    public void seedBack() {
        DispatchServer.reset();
    }

    /**
     * Polls for up to 10 s, pumping the device between checks, until the first visible view with
     * this id shows in the front dialog or activity. It returns false on timeout, so callers wrap
     * it in assertTrue.
     */
    static boolean rows(Device d) {
        return d.waitUntil(() -> d.find("relativeGoOnlineVehiclePopup", 0) != null, 10000);
    }

    /**
     * Reads the text of the framework's standard message view of an alert. It returns null when no
     * dialog shows, so the assertEquals it feeds fails with a message instead of a
     * NullPointerException.
     */
    static String message(Dialog dialog) {
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void vehicleListShowsTheBranchVehiclesDriverAndVersionAndRefreshes() {
        Device d = Session.signedIn(MOBILE);
        assertTrue(rows(d));
        // Parallel arrays: row i must show regs[i] and types[i], in adapter order.
        String[] regs = {"GA07A1234", "GA07B5678", "GA07C4321"};
        String[] types = {"Mini", "Sedan", "SUV"};
        ListView list = d.front().findViewById(R.id.listViewVehicleOnline);
        assertEquals(regs.length, list.getAdapter().getCount());
        for (int i = 0; i < regs.length; i++) {
            // A null convertView makes the adapter build a fresh row, so each row is checked
            // without laying out or scrolling the list.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(regs[i], ((TextView) row.findViewById(R.id.textCarNoVehiclePopup)).getText().toString());
            assertEquals(types[i], ((TextView) row.findViewById(R.id.textVehicleTypeVehiclePopup)).getText().toString());
        }
        assertNull(d.find("linearVehicleListNotAvailble", 0));
        assertEquals("Ravi Naik", text(d, "textDriverNameVehicleOnline"));
        assertEquals("AllMiles Driver", text(d, "appNameToolbar"));
        assertEquals("1.0.3", text(d, "versionNoToolbar"));

        // Log size and thread count before the refreshes, so later counts cover only the refresh
        // requests and a thread left behind by them shows up.
        int mark = DispatchServer.log().size();
        long threads = Session.volleyThreads();
        for (int i = 1; i <= 3; i++) {
            // A copy of i, because the lambda needs an effectively final value. Round 3, for
            // example, waits for the third matching list request since mark and for the refresh
            // icon to show again.
            int n = i;
            d.tap("imgRefreshVehicleOnline", 0);
            assertTrue(d.waitUntil(() -> count(mark, "POST GetDriversVehicleList_V1 -> 101") == n && d.find("imgRefreshVehicleOnline", 0) != null, 10000));
        }
        assertEquals("no request queue left running by each refresh", threads, Session.volleyThreads());
    }

    @Test
    public void tappingAVehicleWithNoRegistrationNumberDoesNothing() {
        Device d = Session.signedIn(MOBILE);
        assertTrue(rows(d));
        // Gson builds a one-vehicle list with an id and a type but no registration number. It
        // replaces the adapter, and pump lets the list lay out that row.
        List<CommanResponceVehicle.LstVehicle> noReg = new Gson().fromJson("{\"Data\":{\"lstVehicle\":[{\"IdVehicle\":205,\"Vehicle_type_name\":\"Mini\"}]}}",
                CommanResponceVehicle.class).getData().getLstVehicle();
        ((ListView) d.front().findViewById(R.id.listViewVehicleOnline)).setAdapter(new VehicleListAdapter(d.front(), noReg));
        d.pump();
        // The tap finds the row and returns true. No dialog may open, and the vehicle screen stays
        // in front.
        assertTrue(d.tap("relativeGoOnlineVehiclePopup", 0));
        assertNull(d.dialog());
        assertTrue(d.front() instanceof VehicleGoOnlineActivity);
    }

    @Test
    public void aDriverWithNoVehicleSeesTheNotAvailablePanelNotTheLastDriversList() {
        Device d = Session.signedIn(MOBILE);
        assertTrue(rows(d));
        // The key is kept before logout, and the OTP request waits until the key differs from the
        // first session's value.
        String key = StaticClass.keyCaptcha;
        d.tap("btnLogoutVehicleOnline", 0);
        d.tap("yes_vehicle_status_alert", 0);
        Session.await(d, Login.class);
        assertTrue(d.waitUntil(() -> !StaticClass.keyCaptcha.equals(key), 10000));
        // A second number whose sign-in must land on the not-available panel, with the list panel
        // hidden.
        Session.requestOtp(d, "9090909090");
        Session.verifyOtp(d, "9090909090");
        Session.await(d, VehicleGoOnlineActivity.class);
        assertTrue(d.waitUntil(() -> d.find("linearVehicleListNotAvailble", 0) != null, 10000));
        assertNull(d.find("linearVehicleListAvailble", 0));
        int mark = DispatchServer.log().size();
        d.tap("textTryAgainVehicleList", 0);
        // Try again sends exactly one more list request, answered with result 100, and the panel
        // stays.
        assertTrue(d.waitUntil(() -> count(mark, "POST GetDriversVehicleList_V1 -> 100") == 1, 10000));
        assertNotNull(d.find("linearVehicleListNotAvailble", 0));
    }

    @Test
    public void aVehicleWithItsOdometerGoesOnline() {
        // Goes online with reading 12345. The stored preferences, the running MyService and the
        // server's state for this driver must all name the same vehicle, reading and device id.
        Device d = Session.online(MOBILE, "12345");
        assertEquals("GA07A1234", pref(d, StaticClass.Vehicle));
        assertEquals("Mini", pref(d, StaticClass.VehicleType));
        assertEquals("201", pref(d, StaticClass.IDVehicle));
        assertEquals("1", pref(d, StaticClass.Id_Veh_Type));
        assertEquals(StaticClass.VehicleSelect, pref(d, StaticClass.LoginStatusCheck));
        assertEquals("true", pref(d, StaticClass.GPS_Online_flag));
        assertTrue(d.running(MyService.class));
        JSONObject server = Session.post("admin/state?mobile=" + MOBILE);
        assertEquals("GA07A1234", server.optString("Vehicle"));
        assertEquals("12345", server.optString("Odometer"));
        assertEquals(pref(d, StaticClass.Id_Device), server.optString("IdDevice"));
    }

    @Test
    public void odometerChecksAndAServerClockOffShowTheTimePopupInstead() {
        Device d = Session.signedIn(MOBILE);
        assertTrue(rows(d));
        // Row index 1 is tapped, so the odometer dialog belongs to the second vehicle.
        d.tap("relativeGoOnlineVehiclePopup", 1);
        Dialog km = d.dialog();
        EditText reading = km.findViewById(R.id.editKmOdometer);
        Button ok = km.findViewById(R.id.okBtnOdometer);
        int mark = DispatchServer.log().size();

        // Each pair holds an input and the alert it must raise. After that alert is dismissed, the
        // odometer dialog must still show.
        String[][] wrong = {{"", "Please enter Odometer Reading"}, {"0", "Please enter Odometer Reading Greater than '0'"}};
        for (String[] w : wrong) {
            reading.setText(w[0]);
            ok.performClick();
            d.pump();
            assertEquals(w[1], message(d.dialog()));
            d.dialog().dismiss();
            assertTrue(km.isShowing());
        }
        // A reading that is not a number raises no alert within 500 ms, and no vehicle-choice
        // request appears in the log since mark.
        reading.setText("12a");
        ok.performClick();
        d.waitFor(500);
        assertSame("no message over the odometer dialog for a reading that is not a number", km, d.dialog());
        assertTrue(km.isShowing());
        assertEquals(0, count(mark, "ChooseVehicleAndMapDeviceV1"));

        // With the server clock off by 15, a valid reading opens the set-time popup instead. The
        // driver stays on the vehicle screen, LoginStatusCheck stays "true" rather than
        // VehicleSelect, and MyService is not started.
        DispatchServer.setClockOffset(15);
        reading.setText("12345");
        ok.performClick();
        assertTrue(d.waitUntil(() -> d.find("btnSetTimePopup", 0) != null, 10000));
        assertTrue(d.front() instanceof VehicleGoOnlineActivity);
        assertEquals("true", pref(d, StaticClass.LoginStatusCheck));
        assertFalse(d.running(MyService.class));
    }

    @Test
    public void theLastVehicleIsSelectedAgainByItself() {
        // For this number, sign-in skips the vehicle list and reaches NavigationActivity after
        // exactly one vehicle-choice request answered 101.
        String mobile = "9123456780";
        Device d = Session.login();
        int mark = DispatchServer.log().size();
        Session.requestOtp(d, mobile);
        Session.verifyOtp(d, mobile);
        Session.await(d, NavigationActivity.class);
        assertEquals(1, count(mark, "POST ChooseVehicleAndMapDevice -> 101"));
        assertEquals("GA07C4321", pref(d, StaticClass.Vehicle));
        assertEquals(StaticClass.VehicleSelect, pref(d, StaticClass.LoginStatusCheck));
        assertEquals("", pref(d, StaticClass.Already_login_check));
        assertEquals("GA07C4321", Session.post("admin/state?mobile=" + mobile).optString("Vehicle"));
    }

    @Test
    public void logoutEndsTheSessionAndTheOldTokenIsRefused() {
        Device d = Session.signedIn(MOBILE);
        // The token is kept so it can be replayed against the server after logout.
        String token = pref(d, StaticClass.Token);
        d.tap("btnLogoutVehicleOnline", 0);
        assertEquals("Do you want to LOGOUT?", text(d, "message_vehicle_status_alert"));
        // No closes the confirm dialog and leaves the driver signed in; the second attempt answers
        // yes.
        d.tap("no_vehicle_status_alert", 0);
        assertNull(d.dialog());
        d.tap("btnLogoutVehicleOnline", 0);
        d.tap("yes_vehicle_status_alert", 0);
        Session.await(d, Login.class);
        assertEquals("0", pref(d, StaticClass.Token));
        assertEquals("false", pref(d, StaticClass.LoginStatusCheck));
        assertFalse(d.running(MyService.class));
        // The pre-logout token is sent straight to the list endpoint, and the server must answer
        // 106.
        JSONObject old = Session.post("api/vehicleapi/GetDriversVehicleList_V1?imei=x&token=" + token + "&id_branch=1&id_driver=101");
        assertEquals(106, old.optInt("ShResult"));
    }

    @Test
    public void aDeadTokenShowsTheLogoutPopupWhoseOkLeadsToLogin() {
        Device d = Session.signedIn(MOBILE);
        assertTrue(rows(d));
        Session.post("admin/notify?mobile=" + MOBILE + "&code=DRV006");   // the dispatcher ends the session
        // The refresh is the first request after the server has ended the session. It must bring
        // up the logged-out popup and clear the stored token and login state.
        d.tap("imgRefreshVehicleOnline", 0);
        assertTrue(d.waitUntil(() -> d.find("ok_popup_alert", 0) != null, 10000));
        assertEquals("You are logged out. Please login again.", text(d, "details_popup_alert"));
        assertEquals("false", pref(d, StaticClass.LoginStatusCheck));
        assertEquals("0", pref(d, StaticClass.Token));
        // Ok on that popup returns the driver to Login.
        d.tap("ok_popup_alert", 0);
        Session.await(d, Login.class);
    }
}

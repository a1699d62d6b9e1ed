/*
 * Robolectric tests drive the driver app's sign-in path, from launch through captcha, OTP request,
 * OTP check and FCM token upload, on a Device harness talking to the DispatchServer backend. Each
 * test either starts the server and launches a fresh Device itself, or takes a Device already at a
 * stage from Session (login, signedIn, online). Checks read the screens shown, shared preferences
 * and the server's request log. Log checks first note the log size as a mark and then count only
 * later lines through count, so lines written during setup are ignored. seedBack resets the server
 * after every test so settings such as the minimum version or clock offset do not leak into the
 * next test.
 */
package com.zalroria.allmiles_driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalroria.allmiles_driver.AllMiles.Login;
import com.zalroria.allmiles_driver.AllMiles.NavigationActivity;
import com.zalroria.allmiles_driver.AllMiles.OtpCheck;
import com.zalroria.allmiles_driver.AllMiles.SplashActivity;
import com.zalroria.allmiles_driver.AllMiles.VehicleGoOnlineActivity;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.utility.GoaMilesFirebaseInstanceIDService;
import com.zalroria.allmiles_driver.utility.MyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import backend.DispatchServer;
import device.Device;

import static com.zalroria.allmiles_driver.Session.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in: launch gate, captcha, OTP request, OTP check and the FCM token. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs after every test, pass or fail, so a server setting changed by one test never shapes
     * the next.
     */
    @After
    public void seedBack() {
        DispatchServer.reset();
    }

    /**
     * Reads a shared-preference value from the device's application context; the tests expect ""
     * where launch cleared a flag and "0" where no session was ever stored.
     */
    static String pref(Device d, String key) {
        return StaticClass.readSharedPref(d.app, key);
    }

    /**
     * Returns null instead of throwing when the view is absent, so waitUntil lambdas can poll for
     * a popup before it exists.
     */
    static String text(Device d, String id) {
        TextView v = (TextView) d.find(id, 0);
        return v == null ? null : v.getText().toString();
    }

    /** How many of the stand-in's log lines from index {@code from} on contain the text. */
    static int count(int from, String logPart) {
        // The mark is clamped to the log size, so a mark past the end gives an empty range: with
        // from = 10 and 8 lines, subList(8, 8) is empty and the count is 0.
        List<String> log = DispatchServer.log();
        int n = 0;
        for (String line : log.subList(Math.min(from, log.size()), log.size())) if (line.contains(logPart)) n++;
        return n;
    }

    /** Mobile and captcha typed, "next" tapped (the captcha's code as the stand-in logged it, or the given text). */
    static void enter(Device d, String mobile, String captcha) {
        d.type("editTextMobileNo", mobile);
        // With a null captcha the latest "captcha " log line is used; that line reads "key: code",
        // and the greedy ".*: " strips everything up to the last ": ", leaving only the code.
        d.type("captcha_edit", captcha != null ? captcha : Session.fromLog("captcha ").replaceAll(".*: ", ""));
        d.tap("btnNextMobileRegiser", 0);
    }

    @Test
    public void launchAsksPermissionsResetsDutyFlagsAndRoutesAfterVersionOk() {
        // The server is started if needed and then reset, and the mark is taken after the reset,
        // so only this launch's requests are counted.
        DispatchServer.startOnce();
        DispatchServer.reset();
        int mark = DispatchServer.log().size();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Both duty flags are set to "1" before launch, so the empty values read at the end prove
        // the launch cleared them.
        StaticClass.storeSharedPref(app, StaticClass.IsDutyStarted, "1");
        StaticClass.storeSharedPref(app, StaticClass.IsDutyAccepted, "1");
        Device d = new Device();
        d.launch();
        // The permission explanation dialog must be accepted with okBtn before allow grants the
        // runtime permissions; only after that does the splash go on to the version check.
        assertNotNull("permission prompt", d.find("okBtn", 0));
        d.tap("okBtn", 0);
        d.allow();
        Session.await(d, Login.class);
        // Exactly one version check with that result is expected, so a second request from the
        // same launch would fail the test.
        assertEquals(1, count(mark, "POST check_version_v1 -> 122"));
        assertEquals("", pref(d, StaticClass.IsDutyStarted));
        assertEquals("", pref(d, StaticClass.IsDutyAccepted));
    }

    @Test
    public void noNetworkShowsPanelAndTryAgainRetries() {
        DispatchServer.startOnce();
        DispatchServer.reset();
        int mark = DispatchServer.log().size();
        Device d = new Device();
        // The network is cut before launch, so the splash shows its no-internet panel and never
        // sends the version check.
        d.net(false);
        d.launch();
        d.allow();
        assertNotNull(d.find("splashNoInternetSplashActivity", 0));
        assertEquals("No Internet Connection", text(d, "msgNoInternetMessage"));
        assertEquals(0, count(mark, "check_version_v1"));

        // the radio is back before its broadcast: only "try again" retries
        ConnectivityManager cm = (ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        // Restoring connectivity in the shadow alone must leave the splash in front; the tap on
        // the next line is what triggers the retry.
        assertTrue(d.front() instanceof SplashActivity);
        d.tap("tryAgainInternet", 0);
        Session.await(d, Login.class);
        assertEquals(1, count(mark, "POST check_version_v1 -> 122"));
    }

    @Test
    public void expiredVersionShowsUpdatePopupOnLoginAndAtLaunch() {
        Device d = Session.login();
        // Raising the server's minimum version makes the next version check report this build as
        // expired; Login runs that check when "next" is tapped.
        DispatchServer.setMinVersion(4);
        enter(d, MOBILE, null);
        assertTrue("update popup on Login", d.waitUntil(() -> "Please update latest version.".equals(text(d, "message__alert")), 10000));
        assertEquals("Update Now", text(d, "ok_alert"));
        assertTrue(d.front() instanceof Login);

        // A second device launched fresh gets the same answer on the splash; the 500 ms wait then
        // shows the splash stays in front instead of routing on.
        Device e = new Device();
        e.launch();
        assertTrue("update popup on the splash", e.waitUntil(() -> "Please update latest version.".equals(text(e, "message__alert")), 10000));
        e.waitFor(500);
        assertTrue(e.front() instanceof SplashActivity);
    }

    @Test
    public void captchaIsShownWithItsKeyAndRefreshLoadsAnother() {
        Device d = Session.login();
        // The key is the text before the first ":" of the log line and must match the key the app
        // stored for the captcha it shows.
        String first = Session.fromLog("captcha ");
        assertEquals(first.replaceAll(":.*", ""), StaticClass.keyCaptcha);
        d.type("editTextMobileNo", MOBILE);
        ImageView img = (ImageView) d.find("captchaImg", 0);
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        // Text typed before the refresh lets the test show the refresh empties the field.
        d.type("captcha_edit", "ABCDE");
        d.tap("refCaptcha", 0);
        // The wait needs both a new log line and a new stored key, so the assertions after it
        // compare against the reloaded captcha, not the first one.
        assertTrue(d.waitUntil(() -> !first.equals(Session.fromLog("captcha ")) && !StaticClass.keyCaptcha.equals(first.replaceAll(":.*", "")), 10000));
        assertEquals(Session.fromLog("captcha ").replaceAll(":.*", ""), StaticClass.keyCaptcha);
        assertEquals("", text(d, "captcha_edit"));
    }

    @Test
    public void otpRequestChecksInputAndGoogleMapsBeforeSending() {
        Device d = Session.login();
        int mark = DispatchServer.log().size();
        // The fields are looked up once and their errors read after each tap; String.valueOf turns
        // a missing error into "null" instead of throwing.
        EditText mobile = (EditText) d.front().findViewById(R.id.editTextMobileNo);
        EditText captcha = (EditText) d.front().findViewById(R.id.captcha_edit);
        // Each of these three taps fails a different local check in turn: no mobile number, five
        // digits instead of ten, then a three-letter captcha.
        d.tap("btnNextMobileRegiser", 0);
        assertEquals("Please Enter Mobile number to proceed further.", String.valueOf(mobile.getError()));
        enter(d, "98765", "ABCDE");
        assertEquals("Please Enter Correct 10 Digit Mobile number.", String.valueOf(mobile.getError()));
        enter(d, MOBILE, "ABC");
        assertEquals("Please Enter Captcha", String.valueOf(captcha.getError()));

        // Removing the maps app's package makes the last check fail even with valid input; the
        // zero count then shows no OTP request reached the server.
        shadowOf(d.app.getPackageManager()).deletePackage("com.google.android.apps.maps");
        enter(d, MOBILE, null);
        assertEquals("Please Install Google Map on Play Store.", text(d, "message__alert"));
        d.waitFor(500);
        assertEquals(0, count(mark, "DriverLoginRequestOTP"));
        assertTrue(d.front() instanceof Login);
    }

    @Test
    public void serverMessageShowsAlertAndReloadsCaptchaThenOtpScreenOpens() {
        Device d = Session.login();
        String code = Session.fromLog("captcha ").replaceAll(".*: ", "");
        String key = StaticClass.keyCaptcha;
        // The wrong captcha changes only the first character: a code starting with '2' gets '3',
        // any other gets '2', so "7KQ2" is sent as "2KQ2".
        enter(d, MOBILE, (code.charAt(0) == '2' ? "3" : "2") + code.substring(1));
        assertTrue(d.waitUntil(() -> "Invalid captcha. Please try again.".equals(text(d, "message__alert")), 10000));
        d.tap("ok_alert", 0);
        // Dismissing the server's message must load a new captcha, seen as a changed stored key.
        assertTrue("captcha reloaded", d.waitUntil(() -> !StaticClass.keyCaptcha.equals(key), 10000));

        // A well-formed number unknown to the server, sent with the freshly loaded captcha, gets
        // the server's not-registered message.
        enter(d, "9000000000", null);
        assertTrue(d.waitUntil(() -> "Mobile number 9000000000 is not registered as a driver.".equals(text(d, "message__alert")), 10000));
        String key2 = StaticClass.keyCaptcha;
        d.tap("ok_alert", 0);
        assertTrue(d.waitUntil(() -> !StaticClass.keyCaptcha.equals(key2), 10000));

        // The registered number with the current captcha opens OtpCheck, which receives the number
        // and the terms text as intent extras and shows the terms.
        enter(d, MOBILE, null);
        Session.await(d, OtpCheck.class);
        Intent extras = d.front().getIntent();
        assertEquals(MOBILE, extras.getStringExtra("mobile_no"));
        String terms = extras.getStringExtra("terms_and_conditions");
        assertTrue(terms.startsWith("I will carry my driving licence"));
        assertEquals(terms, text(d, "textTermsOtp"));
    }

    @Test
    public void serverClockOffShowsTheTimePopupAndSetTimeOpensDateSettingsWithoutANetworkFix() {
        Device d = Session.login();
        // Shifting the server's clock by 30 minutes makes the next response fail the app's time
        // check, so the time popup appears and Login stays in front.
        Session.post("admin/clock?minutes=30");
        enter(d, MOBILE, null);
        assertTrue(d.waitUntil(() -> d.find("btnSetTimePopup", 0) != null, 10000));
        assertTrue(d.front() instanceof Login);
        d.tap("btnSetTimePopup", 0);
        // d.external records intents the app sent outside itself; the popup's button must have
        // sent the date settings action.
        assertTrue(d.external.stream().anyMatch(i -> Settings.ACTION_DATE_SETTINGS.equals(i.getAction())));
    }

    @Test
    public void otpStoresTheSessionSendsTheFcmTokenAndOpensVehicles() {
        // The stored token must differ from "0", the value read back when no session is stored.
        Device d = Session.signedIn(MOBILE);
        assertNotEquals("0", pref(d, StaticClass.Token));
        assertEquals("101", pref(d, StaticClass.IDDriver));
        assertEquals("Ravi Naik", pref(d, StaticClass.DriverName));
        assertEquals("1", pref(d, StaticClass.IDBranch));
        assertEquals(MOBILE, pref(d, StaticClass.Mob_No));
        // The device's FCM token must reach the server's record for this driver; the wait allows
        // for the upload finishing after the OTP screen has moved on.
        String fcm = FirebaseInstanceId.getInstance().getToken();
        assertTrue("FCM token on the server", d.waitUntil(() -> fcm.equals(Session.post("admin/state?mobile=" + MOBILE).optString("FcmToken")), 10000));

        // A second launch with the stored session skips sign-in and goes straight to vehicle
        // selection.
        Device again = new Device();
        again.launch();
        Session.await(again, VehicleGoOnlineActivity.class);
    }

    @Test
    public void wrongOtpShowsServerMessageAndStoresNoSession() {
        Device d = Session.login();
        Session.requestOtp(d, MOBILE);
        d.tap("btnVerifyOtp", 0);
        // Verifying with an empty field fails locally with a field error before any request.
        assertEquals("Please Enter OTP", String.valueOf(((EditText) d.find("editTextOtp", 0)).getError()));
        String otp = Session.fromLog("OTP for " + MOBILE + ": ");
        // The wrong OTP uses the same first-character swap: '1' becomes '2', any other first digit
        // becomes '1'.
        d.type("editTextOtp", (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        d.tap("btnVerifyOtp", 0);
        assertTrue(d.waitUntil(() -> "Invalid OTP. Please try again.".equals(text(d, "alertText")), 10000));
        assertTrue(d.front() instanceof OtpCheck);
        // Both values stay "0", so a rejected OTP writes no session.
        assertEquals("0", pref(d, StaticClass.Token));
        assertEquals("0", pref(d, StaticClass.Mob_No));
    }

    @Test
    public void driverStillOnlineGoesHomeFromOtpAndNextLaunchStaysHome() {
        // The driver is taken online and then the app's preferences are wiped, while the server
        // still holds the driver online.
        Device first = Session.online(MOBILE, "12345");
        StaticClass.clearSharedPref(first.app);   // the app's data cleared; the server still has the driver online
        String oldKey = StaticClass.keyCaptcha;
        Device d = new Device();
        d.launch();
        Session.await(d, Login.class);
        // A new captcha key shows the new Login has loaded its own captcha before the OTP request
        // is made.
        assertTrue(d.waitUntil(() -> !StaticClass.keyCaptcha.equals(oldKey), 10000));
        Session.requestOtp(d, MOBILE);
        Session.verifyOtp(d, MOBILE);
        // Because the server reports the driver online, the OTP check goes to the home screen
        // rather than vehicle selection and restores the online state, car type and tracking
        // service.
        Session.await(d, NavigationActivity.class);
        assertEquals(StaticClass.VehicleSelect, pref(d, StaticClass.LoginStatusCheck));
        assertEquals("true", pref(d, StaticClass.GPS_Online_flag));
        assertEquals("1", pref(d, StaticClass.CarType));
        assertTrue(d.running(MyService.class));

        // The restored state then lets a later launch go straight to the home screen.
        Device next = new Device();
        next.launch();
        Session.await(next, NavigationActivity.class);
    }

    @Test
    public void tokenRefreshFromTheHostSendsTheTokenToTheServer() {
        DispatchServer.startOnce();
        int mark = DispatchServer.log().size();
        Device d = Session.signedIn(MOBILE);
        // Signing in uploads the token once; waiting for that count first keeps it apart from the
        // refresh's upload.
        assertTrue(d.waitUntil(() -> count(mark, "POST update_drv_fcm -> 100") == 1, 10000));
        // The instance-id service is started with the token-refresh action, as the host would
        // deliver it, and pumped until it has run.
        d.app.startService(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT).setClass(d.app, GoaMilesFirebaseInstanceIDService.class));
        d.pump();
        // The refresh must send a second upload and leave the service stopped once done.
        assertTrue(d.waitUntil(() -> count(mark, "POST update_drv_fcm -> 100") == 2, 10000));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Session.post("admin/state?mobile=" + MOBILE).optString("FcmToken"));
        assertFalse(d.running(GoaMilesFirebaseInstanceIDService.class));
    }
}

package com.zalroria.allmiles_driver;

import android.app.Activity;

import com.zalroria.allmiles_driver.Config.Configuration;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertTrue;

/** Test helper: a driver walks through the app's own screens; codes are read from the backend stand-in's log (the SMS). */
public final class Session {
    public static final String MOBILE = "9876543210";

    private Session() {
    }

    /** The newest log value after a prefix, e.g. "OTP for 9876543210: ". */
    public static String fromLog(String prefix) {
        List<String> log = backend.DispatchServer.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            int at = log.get(i).indexOf(prefix);
            if (at >= 0) return log.get(i).substring(at + prefix.length()).trim();
        }
        return null;
    }

    public static void await(Device d, Class<? extends Activity> screen) {
        assertTrue("waiting for " + screen.getSimpleName() + ", front is " + d.front(), d.waitUntil(() -> screen.isInstance(d.front()), 20000));
    }

    /** A fresh device with the stand-in reset: launch, allow, and the Login screen with its captcha. */
    public static Device login() {
        backend.DispatchServer.startOnce();
        backend.DispatchServer.reset();
        String oldKey = com.zalroria.allmiles_driver.global.StaticClass.keyCaptcha;   // a static: left by an earlier test
        Device d = new Device();
        d.launch();
        d.allow();
        await(d, com.zalroria.allmiles_driver.AllMiles.Login.class);
        assertTrue("captcha", d.waitUntil(() -> !com.zalroria.allmiles_driver.global.StaticClass.keyCaptcha.equals(oldKey), 10000));
        return d;
    }

    /** Mobile and captcha entered, OTP requested: the OtpCheck screen. */
    public static void requestOtp(Device d, String mobile) {
        d.waitFor(300);
        d.type("editTextMobileNo", mobile);
        d.type("captcha_edit", fromLog("captcha ").replaceAll(".*: ", ""));
        d.tap("btnNextMobileRegiser", 0);
        await(d, com.zalroria.allmiles_driver.AllMiles.OtpCheck.class);
    }

    /** The OTP from the SMS verified: the vehicle screen (or home for a driver still online). */
    public static void verifyOtp(Device d, String mobile) {
        d.type("editTextOtp", fromLog("OTP for " + mobile + ": "));
        d.tap("btnVerifyOtp", 0);
    }

    /** Signed in, with the vehicle list on screen. */
    public static Device signedIn(String mobile) {
        Device d = login();
        requestOtp(d, mobile);
        verifyOtp(d, mobile);
        await(d, com.zalroria.allmiles_driver.AllMiles.VehicleGoOnlineActivity.class);
        return d;
    }

    /** Signed in and online in the first listed vehicle with this odometer reading: the home screen. */
    public static Device online(String mobile, String odometer) {
        Device d = signedIn(mobile);
        assertTrue("vehicle list", d.waitUntil(() -> d.find("relativeGoOnlineVehiclePopup", 0) != null, 10000));
        d.tap("relativeGoOnlineVehiclePopup", 0);
        d.type("editKmOdometer", odometer);
        d.tap("okBtnOdometer", 0);
        await(d, com.zalroria.allmiles_driver.AllMiles.NavigationActivity.class);
        return d;
    }

    /** Live Volley network dispatcher threads: every request queue started and not stopped keeps its own. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** A POST to the backend stand-in, as another client would send it (an API call or an /admin path): its JSON reply. */
    public static JSONObject post(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + Configuration.HOST + ":" + Configuration.HTTP_PORT + "/" + pathAndQuery.replace(" ", "%20")).openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(pathAndQuery, e);
        }
    }
}

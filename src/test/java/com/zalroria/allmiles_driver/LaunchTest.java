/*
 * Checks the app's launch with Robolectric: the launcher opens the splash screen, whose permission
 * prompt must be confirmed before anything is sent, and where it routes when the version check
 * fails or a duty notice is pending. The server's log, counted from a mark taken at the start of a
 * test, shows which requests the app made. The API switch and the static pending-duty id are put
 * back after each test.
 */
package com.zalroria.allmiles_driver;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.zalroria.allmiles_driver.AllMiles.Login;
import com.zalroria.allmiles_driver.AllMiles.SplashActivity;
import com.zalroria.allmiles_driver.global.StaticClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the manifest's launcher, the permission prompt, and routing when no server answers. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void serverBack() {
        backend.DispatchServer.setApiUp(true);
        StaticClass.NOTI_ID_FOR_DUTY = "";
    }

    @Test
    public void launcherAsksForPermissionsThenRoutesToLoginWhenTheVersionCheckFails() {
        backend.DispatchServer.startOnce();
        // With the API off, the version check cannot succeed.
        backend.DispatchServer.setApiUp(false);
        Device d = new Device();
        assertTrue(d.launch() instanceof SplashActivity);
        Dialog prompt = d.dialog();
        assertNotNull("permission prompt", prompt);
        assertNotNull(prompt.findViewById(R.id.okBtn));

        d.tap("okBtn", 0);
        d.allow();
        assertTrue("Login after the failed version check", d.waitUntil(() -> d.front() instanceof Login, 20000));
        Login login = (Login) d.front();
        assertNotNull(login.findViewById(R.id.editTextMobileNo));
        // Only Login is left on the stack, so the splash screen finished itself.
        assertEquals(1, d.stack.size());
    }

    @Test
    public void locationDeniedBringsThePromptBackAndSendsNoCheck() {
        backend.DispatchServer.startOnce();
        int mark = backend.DispatchServer.log().size();
        Device d = new Device();
        d.launch();
        d.tap("okBtn", 0);
        SplashActivity splash = (SplashActivity) d.front();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Everything is granted but the two location permissions, so the answers built from the
        // real grant state deny location.
        shadowOf(d.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) answers[i] = d.app.checkSelfPermission(asked[i]);
        assertEquals(PackageManager.PERMISSION_GRANTED, answers[0]);
        // Paused and resumed around the callback, as when the system permission dialog covers the
        // screen.
        d.stack.get(0).pause();
        splash.onRequestPermissionsResult(1, asked, answers);   // location denied
        d.stack.get(0).resume();
        d.waitFor(1000);
        assertTrue(d.front() instanceof SplashActivity);
        assertNotNull("permission prompt again", d.find("okBtn", 0));
        // No version check went out while location was denied.
        assertEquals(0, SignInTest.count(mark, "check_version_v1"));
    }

    @Test
    public void aPendingDutyNoticeStartsTheNextScreenOnce() {
        backend.DispatchServer.startOnce();
        backend.DispatchServer.reset();
        int mark = backend.DispatchServer.log().size();
        Device d = new Device();
        shadowOf(d.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A pending duty id set before launch.
        StaticClass.NOTI_ID_FOR_DUTY = "7";
        d.launch();
        Session.await(d, Login.class);
        d.waitFor(1000);
        // The captcha request is sent once, so Login was started only once.
        assertEquals("Login started once", 1, SignInTest.count(mark, "POST DriverCaptchaGOA"));
    }
}

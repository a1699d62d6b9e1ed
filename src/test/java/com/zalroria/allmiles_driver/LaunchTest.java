package com.zalroria.allmiles_driver;

import android.app.Dialog;

import com.zalroria.allmiles_driver.AllMiles.Login;
import com.zalroria.allmiles_driver.AllMiles.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launch: the manifest's launcher, the permission prompt, and routing when no server answers. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void serverBack() {
        backend.DispatchServer.setApiUp(true);
    }

    @Test
    public void launcherAsksForPermissionsThenRoutesToLoginWhenTheVersionCheckFails() {
        backend.DispatchServer.startOnce();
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
        assertEquals(1, d.stack.size());
    }
}

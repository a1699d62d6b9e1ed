/*
 * Stand-in for the phone: the part of Android that a device and its user do and Robolectric leaves
 * to the caller. It launches the manifest's launcher activity, keeps the activity stack (starting
 * the activities and services the app asks for, finishing what the app finishes), runs the main
 * looper and the clock, grants the permissions the app asked for, shows the app's notifications and
 * windows over other apps (the status bar and the screen), and plays the device's radios:
 * IMEI, GPS fixes and provider switch, network on and off. It holds none of the app's logic.
 */
package device;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static final String IMEI = "356938035643809";
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** True after the home button, until an activity of the app comes to the front again. */
    private boolean background;
    /** Intents for screens outside the app (settings, permission dialog, other apps). */
    public final List<Intent> external = new ArrayList<>();

    public Device() {
        try {   // a new process: the support library's broadcast manager starts without the last run's receivers
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(0, IMEI);   // slot 0 (getDeviceId(0))
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app.getPackageManager()).installPackage(maps);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        net(true);
        importance();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        pump();
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            external.add(intent);   // the system's screens (settings, permission dialog, other apps)
            return;
        }
        try {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            int flags = intent.getFlags();
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close(stack.size() - 1);
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass() == cls) {
                        while (stack.size() > i) close(stack.size() - 1);
                        break;
                    }
                }
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && !below.get().isFinishing()) below.pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            background = false;
            importance();   // in front from its start, as the system counts it
            c.setup();
            if (below != null && !below.get().isFinishing()) below.stop();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            // an activity already paused or stopped by the stack
            try { c.destroy(); } catch (RuntimeException ignored) { }
        }
    }

    /** Runs what is due on the main looper and carries out the app's start and finish requests. */
    public void pump() {
        ShadowApplication sa = shadowOf(app);
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = false;
            Intent next;
            while ((next = sa.getNextStartedActivity()) != null) {
                start(next);
                acted = true;
            }
            // Stops before starts: the app restarts a service by stopping and starting it (the overlay button).
            while ((next = sa.getNextStoppedService()) != null) {
                stopService(next.getComponent().getClassName());
                acted = true;
            }
            while ((next = sa.getNextStartedService()) != null) {
                startService(next);
                acted = true;
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stopService(name);
                    acted = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    close(i);
                    if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    acted = true;
                }
            }
            importance();
            if (!acted) return;
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void stopService(String name) {
        ServiceController<? extends Service> c = services.remove(name);
        if (c != null) c.destroy();
    }

    public boolean running(Class<? extends Service> cls) {
        return services.containsKey(cls.getName());
    }

    /** The app counts as in front while one of its activities is resumed, as the system reports it; the services it started run. */
    private void importance() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        Activity f = front();
        p.importance = f != null && !f.isFinishing() && !background
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app.getPackageName(), name);
            running.add(info);
        }
        shadowOf(am).setServices(running);   // what getRunningServices reports
    }

    /** Lets time pass: real time for the network threads, the same on the looper's clock. */
    public void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the device until the condition holds or the time is out; returns the condition. */
    public boolean waitUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            pump();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            step();
        }
    }

    private void step() {
        try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pump();
    }

    /** The user presses the home button: the app goes to the background. */
    public void home() {
        Activity f = front();
        if (f != null) {
            stack.get(stack.size() - 1).pause().stop();
            background = true;
        }
        pump();
    }

    /** The user comes back to the app from the recent apps. */
    public void resumeApp() {
        if (background && !stack.isEmpty()) {
            background = false;
            stack.get(stack.size() - 1).restart().resume();
        }
        pump();
    }

    /** The user answers "allow" in the system's permission dialog. */
    public void allow() {
        Activity f = front();
        ShadowActivity.PermissionsRequest req = f == null ? null : shadowOf(f).getLastRequestedPermission();
        String[] perms = req != null ? req.requestedPermissions : new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(perms);
        if (f != null) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            c.pause();
            if (req != null) f.onRequestPermissionsResult(req.requestCode, perms, new int[perms.length]);
            c.resume();
        }
        pump();
    }

    /** A GPS fix from the device's receiver. */
    public void gps(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        pump();
    }

    public void gpsEnabled(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        pump();
    }

    public void net(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump();
    }

    /** The topmost dialog of the front activity that still shows, if one does. */
    public Dialog dialog() {
        if (background) return null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || c == front()) return d;   // a dialog of a closed screen is gone with it
        }
        return null;
    }

    public boolean inBackground() {
        return background;
    }

    /** The app's windows over other apps (system window types), as the phone shows them. */
    public List<View> overlays() {
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) out.add(v);
        }
        return out;
    }

    /** The notifications the app has posted and that still show in the status bar, oldest first. */
    public List<StatusBarNotification> notifications() {
        List<StatusBarNotification> out = new ArrayList<>(Arrays.asList(
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()));
        out.sort(Comparator.comparingLong(StatusBarNotification::getPostTime));
        return out;
    }

    /** The user taps the latest notification: its content intent is sent, and an auto-cancel one goes, as the status bar does. */
    public boolean tapNotification() {
        List<StatusBarNotification> all = notifications();
        StatusBarNotification n = all.isEmpty() ? null : all.get(all.size() - 1);
        if (n == null || n.getNotification().contentIntent == null) return false;
        try {
            n.getNotification().contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            return false;
        }
        if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n.getTag(), n.getId());
        }
        pump();
        return true;
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** The n-th shown view with this id name, in the dialog in front first, then in the front activity. */
    public View find(String idName, int n) {
        List<View> found = new ArrayList<>();
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) collect(d.getWindow().getDecorView(), idName, found);
        if (found.isEmpty() && front() != null && !background) collect(front().getWindow().getDecorView(), idName, found);
        return found.size() > n ? found.get(n) : null;
    }

    private void collect(View v, String idName, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (idName.equals(idName(v))) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), idName, out);
        }
    }

    public String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public boolean tap(String idName, int n) {
        if (idName.equals("notification")) return tapNotification();
        List<View> overlays = idName.equals("overlay") ? overlays() : null;
        View v = overlays == null ? find(idName, n) : overlays.size() > n ? overlays.get(n) : null;
        if (v == null) return false;
        v.performClick();
        pump();
        return true;
    }

    public boolean type(String idName, String text) {
        View v = find(idName, 0);
        if (v instanceof android.widget.RatingBar) {   // the stars the user touches
            ((android.widget.RatingBar) v).setRating(Float.parseFloat(text));
            pump();
            return true;
        }
        if (!(v instanceof TextView)) return false;
        ((TextView) v).setText(text);
        pump();
        return true;
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else if (front() != null) front().onBackPressed();
        pump();
    }

    /** Lines "id: text" for every shown text of a view tree. */
    public List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(idName(v) + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}

/*
 * The device start: the phone this app runs on, played under Robolectric. It starts the backend
 * stand-in in-process, launches the manifest's launcher activity and then reads typed commands
 * from standard input (see README.md). Run through org.junit.runner.JUnitCore, not Surefire.
 */
package device;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.notification.StatusBarNotification;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private int shots;
    private int outside;   // screens outside the app already printed

    @Test
    public void run() throws Exception {
        backend.DispatchServer.startOnce();
        Device d = new Device();
        d.launch();
        say("started " + name(d.front()) + "; commands: screen, tap ID [N], tap overlay, tap notification, type ID TEXT, back, home, allow, gps LAT LNG, gps off|on, net off|on, wait S, quit");
        outside(d);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "screen": screen(d); break;
                    case "tap": say(d.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0) ? "tapped " + w[1] : "no view " + w[1]); break;
                    case "type": say(d.type(w[1], w.length > 2 ? w[2] : "") ? "typed into " + w[1] : "no text field " + w[1]); break;
                    case "back": d.back(); say("back"); break;
                    case "home": d.home(); say("home"); break;
                    case "allow": d.allow(); say("allowed"); break;
                    case "gps":
                        if (w[1].equals("off") || w[1].equals("on")) d.gpsEnabled(w[1].equals("on"));
                        else d.gps(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                        say("gps " + w[1] + (w.length > 2 ? " " + w[2] : ""));
                        break;
                    case "net": d.net(w[1].equals("on")); say("net " + w[1]); break;
                    case "wait": d.waitFor((long) (Double.parseDouble(w[1]) * 1000)); say("waited " + w[1] + " s"); break;
                    case "quit": say("bye"); return;
                    case "": break;
                    default: say("unknown command " + w[0]);
                }
            } catch (RuntimeException e) {
                say("error: " + e);
            }
            d.pump();
            outside(d);
        }
    }

    /** One line for each screen outside the app that the app started since the last look. */
    private void outside(Device d) {
        while (outside < d.external.size()) {
            Intent i = d.external.get(outside++);
            say("outside the app: " + i.getAction() + (i.getData() != null ? " " + i.getData() : ""));
        }
    }

    private void screen(Device d) {
        Activity a = d.inBackground() ? null : d.front();
        say(d.inBackground() ? "app: in the background" : "activity: " + name(a));
        if (a != null) for (String t : d.texts(a.getWindow().getDecorView())) say("  " + t);
        Dialog dlg = d.dialog();
        if (dlg != null && dlg.getWindow() != null) {
            say("dialog:");
            for (String t : d.texts(dlg.getWindow().getDecorView())) say("  " + t);
        }
        for (View o : d.overlays()) say("over other apps: " + o.getClass().getSimpleName() + " (tap overlay)");
        for (StatusBarNotification n : d.notifications()) {   // the status bar
            say("notification: " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        say("toast: " + d.lastToast());
        if (a != null) say("screenshot: " + shot(dlg != null && dlg.getWindow() != null ? dlg.getWindow().getDecorView() : a.getWindow().getDecorView()));
    }

    private String shot(View v) {
        try {
            View root = v.getRootView();
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File("target/screens/screen-" + (++shots) + ".png");
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f.getPath();
        } catch (Exception e) {
            return "none (" + e + ")";
        }
    }

    private static String name(Activity a) {
        return a == null ? "none" : a.getClass().getSimpleName();
    }

    private static void say(String s) {
        System.out.println("> " + s);
        System.out.flush();
    }
}

/*
 * Runs as a started service that shows a floating app icon over other apps and opens the app when
 * the icon is tapped. onCreate builds the icon and adds it to the WindowManager at the left edge.
 * If that fails, it sends the user to the system overlay-permission screen instead.
 * VisibleAppButton is the entry point from an activity: it stops any running instance, which
 * removes the old icon through onDestroy, stores a vertical offset taken from the screen size in
 * static fields, and starts the service again so that onCreate reads the offset. The icon and
 * window manager live in static fields, so RemoveIcon works without an instance.
 */
package com.zalroria.allmiles_driver.utility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalroria.allmiles_driver.AllMiles.SplashActivity;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.global.StaticClass;

public class OverLayButton extends Service {
    /**
     * Set in onCreate and cleared by RemoveIcon; null tells RemoveIcon there is nothing on screen
     * to remove.
     */
    public static ImageView overIcon;
    public static WindowManager windowManager;
    /**
     * When set before a tap, the icon launches this intent instead of SplashActivity.
     */
    public static Intent intentOverlay;
    public static ActivityCompat _activity;
    public static boolean isIconMoving = false;
    public static Context _activityContext;
    public static int mainWidth = 300;
    /**
     * Vertical offset in pixels for the next icon; 0 means onCreate falls back to 300.
     */
    public static int mainHeight = 0;
    WindowManager.LayoutParams paramsGlobal;

    public OverLayButton() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            overIcon = new ImageView(this);
            overIcon.setImageResource(R.drawable.appicon_navigation);
            _activityContext = this;

            WindowManager.LayoutParams params;
            // The overlay window type depends on the API level: TYPE_PHONE before Android O and
            // TYPE_APPLICATION_OVERLAY from O on. FLAG_NOT_FOCUSABLE keeps key input going to the
            // app underneath.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            }

            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            // For example, after VisibleAppButton runs on a 1080x1920 screen, mainHeight is 910,
            // so the icon sits 910 px from the top; while mainHeight is still 0 it sits at 300.
            params.y = mainHeight > 0 ? mainHeight : 300;
            paramsGlobal = params;
            overIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Trail of the steps reached, shown in the toast on an exception. With
                    // intentOverlay set and an application context present, a failure inside
                    // startActivity shows 1,2,3,6,10.
                    String ExptnMsg = "1";
                    try {
                        isIconMoving = false;
                        Log.e("ICON_MOVING", "3-IS_ICON_MOVING:" + isIconMoving);
                        ExptnMsg += ",2";
                        if (intentOverlay != null) {
                            ExptnMsg += ",3";
                            if (getApplicationContext() == null) {
                                ExptnMsg += ",4";
                                if (_activityContext != null) {
                                    ExptnMsg += ",5";
                                    _activityContext.startActivity(intentOverlay);
                                }
                            } else {
                                ExptnMsg += ",6";
                                getApplicationContext().startActivity(intentOverlay);
                            }

                            ExptnMsg += ",7";
                        } else {
                            ExptnMsg += ",8";
                            // Started from a service context, so the activity needs its own task
                            if (getApplicationContext() == null) {
                                if (_activityContext != null)
                                    _activityContext.startActivity(new Intent(getApplicationContext(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                getApplicationContext().startActivity(new Intent(getApplicationContext(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            ExptnMsg += ",9";
                        }
                    } catch (Exception ex) {
                        ExptnMsg += ",10";
                        Toast.makeText(getApplicationContext(), ExptnMsg + " \nOVERLAY EX:=" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // If adding the view throws, as it can when the overlay permission has not been
            // granted, the catch below opens the permission settings instead.
            windowManager.addView(overIcon, paramsGlobal);
        } catch (Exception ex) {
            GoToOverLaySetting();
        }
    }

    /**
     * Acts only on Android M and later, and only while the app cannot draw overlays. It stores 1
     * under overlayCalledOrNot before opening the settings screen; the new-task flag is needed
     * because the caller is a service. Any failure is ignored.
     */
    void GoToOverLaySetting() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StaticClass.storeSharedPref(getApplicationContext(), StaticClass.overlayCalledOrNot, "1");
                    getApplicationContext().startActivity(intent);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RemoveIcon();
    }

    /**
     * Clearing overIcon makes a second call do nothing; removeView errors are swallowed.
     */
    public static void RemoveIcon() {
        try {
            if (overIcon != null) {
                windowManager.removeView(overIcon);
                overIcon = null;
            }
        } catch (Exception ex) {
        }
    }


    public static void VisibleAppButton(AppCompatActivity act) {

        try {
            // Stopping first matters because startService on a running service does not call
            // onCreate again, so the icon would keep its old position. Stopping also runs
            // onDestroy, which removes the old icon.
            act.getApplicationContext().stopService(new Intent(act.getApplicationContext(), OverLayButton.class));

        } catch (Exception e) {
        }

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            mainWidth = width / 2;
            // Half the screen height less 50 px: a 1920 px tall screen gives 910. mainWidth is
            // half the width, so 540 on a 1080 px wide screen.
            mainHeight = (height / 2) - 50;
            Intent i = new Intent(act.getApplicationContext(), OverLayButton.class);
            act.getApplicationContext().startService(i);

        } catch (Exception e) {

        }
    }

}

package com.zalroria.allmiles_driver.utility;

import android.app.ActivityManager;
import android.content.Context;

import com.zalroria.allmiles_driver.global.StaticClass;

import java.util.List;

/**
 * Tells whether the app has a screen in front of the driver.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";

    /**
     * True when no process of this app runs at foreground importance, i.e. none of its activities
     * is in front. A process kept alive only by a foreground service counts as background.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            StaticClass.FirebaseException(e, TAG);
        }
        return isInBackground;
    }
}

// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which is not available to this
// build: logException writes the exception and its stack trace to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception: " + Log.getStackTraceString(throwable));
    }
}

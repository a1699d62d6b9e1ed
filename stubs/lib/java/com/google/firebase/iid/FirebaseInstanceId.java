// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: getToken() returns this
// install's token, a random value made on first use and kept in a SharedPreferences file of its
// own, so it stays the same until the app's data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    // The library is reached without a Context (getInstance() takes none), so it uses the
    // process's Application, as the real library's start-up provider does.
    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application context for FirebaseInstanceId", e);
        }
    }
}

/*
 * Application subclass that turns on MultiDex before startup. In onCreate it publishes itself and
 * its application context through static accessors. Static fields hold the ring players, audio
 * state and GPS and launch flags shared across the app. Instance fields hold GPS sync, FCM token
 * and stop-list state, reached through getInstance.
 */
package com.zalroria.allmiles_driver.global;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.multidex.MultiDex;

import com.zalroria.allmiles_driver.model.StopDataModel;

import java.util.ArrayList;
import java.util.List;

public class Global extends Application {

    public  static MediaPlayer ringCurrentDuty;
    public static  MediaPlayer cancelDutyRing;
    public static  AudioManager mAudioManager;
    public static int originalVolume;
    public static boolean isInvalidGPSCapcuted =false;
    public static boolean isGPSDataNotSyncedSince5Min =false;
    public static boolean isGpsisOn =false;
    public static boolean isGpsisFirst =false;
    public static boolean isNetworkFirst =false;
    public static boolean isAppLaunched =false;


    public String gpsDataSynkTime;
    public boolean bDataSent = true;
    private static Global mInstance;
    public int speed_zero = 0;
    public boolean bDataSendSuccess = false;
    public String gpsPacketData = "";
    public boolean bDataSentOnServerSuccess = false;
    public String FCMToken = "";
    public boolean isFcmTokenSendSuccess = false;
    public boolean latInitialized = false;
    public List<StopDataModel> stopTripArrayList = new ArrayList<>();

    /**
     * Returns null until onCreate has run in this process. After that it returns the one
     * Application object Android creates.
     */
    public static synchronized Global getInstance() {
        return mInstance;
    }
    private static Context application_context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the extra dex files are loaded before onCreate or any
        // other app code needs their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try{
            // If getApplicationContext throws, the context stays null, and
            // ConnectionDetector.hasConnection then reports no connection.
            application_context=getApplicationContext();}
        catch (Exception e){
        }
    }

    public static Context getAppContext() {
        return application_context;
    }

}

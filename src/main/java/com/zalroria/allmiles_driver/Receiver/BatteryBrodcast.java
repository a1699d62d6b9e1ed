/*
 * Listens for battery, power, storage, headset and audio-noisy broadcasts and writes a line about
 * each one through Logger. Only the battery-changed intent carries data: its level and scale
 * extras become a percentage kept in a static field, and the raw level is also copied as a string
 * into StaticClass.batteryLevel. Each action is checked in its own try block, so an exception in
 * one check is logged and the remaining checks still run.
 */
package com.zalroria.allmiles_driver.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.util.Log;

import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.utility.Logger;

public class BatteryBrodcast extends BroadcastReceiver {
    /**
     * Last percentage computed from an ACTION_BATTERY_CHANGED intent, shared through a static
     * field. It stays 0 until the first such intent is handled.
     */
    public static int batteryLevel;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Calling equals on the constant means a null action gives false instead of throwing.
            // The later blocks test the same action against different constants, so at most one
            // branch matches per intent.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS POWER CONNECTED");

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // The float cast avoids integer division. Level 45 with scale 100 gives 0.45 and
                // batteryLevel 45. Level 2 with scale 3 gives 0.666…, and the int cast truncates
                // 66.66 to 66. Both extras default to -1 when absent.
                float batteryPct = level / (float) scale;
                batteryLevel = (int) (batteryPct * 100);
                Log.e("BATTERYLEVEL", " " + batteryLevel + " IN BRODCAST");
                Log.e("BATTERYLEVEL", " scale " + scale + " IN BRODCAST");
                new Logger().writeLog("BATTERY_LEVEL   level = " + level + " scale = " + scale + " batteryPct = " + batteryPct * 100);
                try {
                    // Stores the raw level, not the computed percentage. The two only match when
                    // the scale is 100.
                    StaticClass.batteryLevel = "" + level;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }

        try {

            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS POWER CONNECTED");

            }
        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }

        try {

            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS POWER DISCONNECTED");
            }
        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }

        try {
            if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS BATTERY LOW");
            }

        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }


        try {
            if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {

                new Logger().writeLog("BATTERY_STATUS BATTERY OKAY");
            }

        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }

        try {
            if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS DEVICE STORAGE LOW");
            }

        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }

        try {
            if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS DEVICE STORAGE OK");
            }
        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }



        try {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS HEADSET CONNECTED");
            }
        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }

        try {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                new Logger().writeLog("BATTERY_STATUS AUDIO BECOMES NOISY");
            }
        } catch (Exception e) {
            new Logger().writeLog("BATTERY_STATUS EXCEPTION " +  e.getMessage());
        }


    }
}

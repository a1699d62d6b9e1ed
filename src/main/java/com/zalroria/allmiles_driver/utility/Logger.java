/*
 * Appends timestamped lines to a per-day text file in external storage, and only when the
 * environment is "TEST". One writeLogForCheck overload takes the environment string from its
 * caller and writes to a "LogValidation" file. The other reads Configuration.app_Build_Type and
 * writes to a plain daily file. Both format each line with getDateTimeStamp.
 */
package com.zalroria.allmiles_driver.utility;

import android.os.Environment;

import com.zalroria.allmiles_driver.Config.Configuration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger {

    public void writeSpeedLog(String log) {
    }

        public void writeLog(String log) {
    }


    public void writeLogForCheck(String Enviro,String log) {
        try {
            File logFile;
            // Only "TEST" (case ignored) writes anything; any other value does nothing. A null
            // Enviro throws, and the catch below handles it.
            if (Enviro.equalsIgnoreCase("TEST")) {
                Calendar cl = Calendar.getInstance();
                // The date makes one file per day, named "DUTYGOT_" + day_month_year +
                // "LogValidation.txt".
                SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
                String ftime = sdf.format(cl.getTime());
                logFile = new File(Environment.getExternalStorageDirectory(), "DUTYGOT_" + ftime + "LogValidation.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // The file opens in append mode, and try-with-resources closes it after every
                // line, so each call reopens the file.
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                    // %1s and %2s are minimum widths, not argument positions. The line is the
                    // timestamp, a tab, the message and CRLF; an empty message is padded to two
                    // spaces.
                    buf.write(String.format("%1s\t%2s\r\n", getDateTimeStamp(), log));
                }
            }
        } catch (Exception ex) {
            // Failures go only to stdout and never reach the caller.
            System.out.println("Exception L writeLog:" + ex.getMessage());
        }
    }

    public void writeLogForCheck(String log) {
        try {
            File logFile;
            // The build type from Configuration decides whether this overload writes at all.
            if (Configuration.app_Build_Type.equalsIgnoreCase("TEST")) {
                Calendar cl = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
                String ftime = sdf.format(cl.getTime());
                logFile = new File(Environment.getExternalStorageDirectory(), "DUTYGOT_" + ftime + ".txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
                    buf.write(String.format("%1s\t%2s\r\n", getDateTimeStamp(), log));
                }
            }
        } catch (Exception ex) {
            System.out.println("Exception L writeLog:" + ex.getMessage());
        }
    }


    public void LocationDataToBkp(String log) {
    }

    public void SplashScreenLog(String log) {
    }


    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. The output
     * looks like day-month-yy hours:minutes:seconds.millis.
     */
    private static String getDateTimeStamp() {
        String format = "dd-MM-yy HH:mm:ss.SSS";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }
}

/*
 * Runs as a started foreground service that collects fused location fixes and regularly turns them
 * into text packets of position and device state, then sends them through
 * NewVTSClientSocketModified or stores them in a backup table. The location callbacks write the
 * newest fix into StaticClass.locn and broadcast it locally. A Handler-posted timer calls
 * StartDataSendCheckingAndSend, which validates the fix and builds a packet via
 * getGpsDataPULLDATA, then decides by duty flags, speed and a five-tick counter whether to send. A
 * second timer flushes backed-up packets through sendLiveDataFromBkp while no duty is active. All
 * senders share the static NewVTSClientSocketModified.isonline flag as a send lock, and the
 * methods with a UI suffix repeat the flow through the context kept in _activityConftext.
 */
package com.zalroria.allmiles_driver.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.OpenGPSAcitivity;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.Receiver.BatteryBrodcast;
import com.zalroria.allmiles_driver.database.DatabaseHelper;
import com.zalroria.allmiles_driver.global.ConnectionDetector;
import com.zalroria.allmiles_driver.global.GPSKMCalculator;
import com.zalroria.allmiles_driver.global.Global;
import com.zalroria.allmiles_driver.global.StaticClass;
import com.zalroria.allmiles_driver.model.BkpDataModel;

import java.math.BigDecimal;
import java.net.Socket;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "MyService";

    /**
     * Static, so the timer path and the UI-call path share one client; connectToGoogleClient
     * replaces it on each call.
     */
    public static GoogleApiClient mLocationClient;
    /**
     * Created once; connectToGoogleClient sets its interval, fastest interval and high-accuracy
     * priority again before each connect.
     */
    public static LocationRequest mLocationRequest = LocationRequest.create();

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    /**
     * Created on the thread that constructs the service, and TimeDisplay posts every send tick to
     * it so the tick runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Normal send-timer period in milliseconds; it is also the divisor for haltedReleaseCount.
     */
    public static final int notify = 12000;
    public static final int backupTimerPeriod = 10000;
    /**
     * Set to true before each packet is built and cleared by setLocation when the fix jumps too
     * far; it decides whether the new packet is kept in pullData.
     */
    public boolean isSend = false;
    public static Location preSendLoc;
    private Handler mBackupHandler = new Handler();
    private Timer mTimer = null;
    private Timer mBackupTimer = null;

    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;

    /**
     * Context for the UI-suffixed methods; null until onStart, onStartCommand or
     * StartDataSendCheckingAndSendUICall sets it.
     */
    public static Context _activityConftext = null;

    /**
     * Period mTimer is scheduled with right now: notify normally, or
     * packet_Send_Timer_If_Duty_StartedOrAccepted while the immediate-send path is active.
     */
    public static int currentNotifyTimer = 0;
    public static int packet_Send_Timer_If_Duty_StartedOrAccepted = Configuration.packet_Send_Timer_If_Duty_StartedOrAccepted;
    /**
     * Number of consecutive slow send ticks that count as a long halt, from integer division of
     * GPSSendIfHaltedTime by the 12000 ms period; for example 60000 gives 5 and 70000 also gives
     * 5.
     */
    public static final long haltedReleaseCount = (Configuration.GPSSendIfHaltedTime / notify);

    /**
     * Refreshed on every send tick from the airplane-mode check; while true it keeps the GPS
     * prompt from opening.
     */
    public static boolean isAroplanModeOn = false;

    private CorpGPSProvider gpsProvider;

    Logger logger;
    DatabaseHelper mOpenHelper;
    String Packet_Type = "0";
    String date = "0";
    String time = "0";
    String Angle = "0";
    String Altitude = "0";
    String Satelite = "";
    String Trip = "0";
    String ExternalBattery = "0";
    String InternalBattery = "0";
    String PcbTemprature = "0";
    String MovingStatus = "0";
    String AccelarationGValue = "0";
    String AccelarationCorneringValue = "0";
    String ExternalTemprature = "0";
    String VirtualOdometer = "0";
    String padding = "0";
    /**
     * Time in milliseconds of the last packet build; setLocation treats any value below 10 as
     * unset.
     */
    public static long preTime = 0;
    public static String latLngStr = "";
    /**
     * Packet text waiting to be sent; between case-5 sends it can hold several "(TLN,...);"
     * packets back to back.
     */
    String pullData = "";
    private Socket objVTSSocket = null;
    private String Speed = "0";
    double speed = 0.0;
    double currentSpeed = 0.0;
    public static String dataToSendOnServer = "";
    public static int count = 0;
    private boolean isGPSOpenExecuting = false;


    /**
     * Binding is not supported, so the service can only be started; any bind attempt throws
     * UnsupportedOperationException.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // gbInstance must be set before the first timer tick, because the send path reads
        // gbInstance.speed_zero, bDataSent and bDataSendSuccess; the cast requires the application
        // class to be Global.
        gbInstance = (Global) getApplicationContext();

        // The CorpGPSProvider that onLocationChanged hands each fix to (it keeps StaticClass.lat/lng).
        gpsProvider = new MyLocationService();
        try {
            // Connecting here leads to onConnected, which starts fused updates. The GPS check that
            // follows can only raise Global.isGpsisOn; the per-tick check in
            // StartDataSendCheckingAndSend is what lowers it.
            connectToGoogleClient();

            try {
                LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                boolean enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (enabled == true)
                    Global.isGpsisOn = true;
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            StaticClass.LogPrint("gpsManager", e.getMessage());
            StaticClass.FirebaseException(e, "MyService");
        }

        try {
            logger = new Logger();
            // Cancelling before replacing keeps at most one send timer alive; on a fresh instance
            // the field is null and only the else branch runs.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = new Timer();
            } else {
                mTimer = new Timer();
            }
            // currentNotifyTimer records the active period so StartDataSendCheckingAndSend can
            // tell whether it must switch between notify and the duty period.
            currentNotifyTimer = notify;
            // The first tick runs at once with delay 0, then every 12000 ms; each tick only posts
            // to mHandler, so packets are built on the handler's thread and never on the Timer
            // thread.
            mTimer.scheduleAtFixedRate(new MyService.TimeDisplay(), 0, notify);

        } catch (Exception ex) {
            Logger l = new Logger();
            l.writeLog("mTimerNotify" + ex.getMessage());
        }

        try {
            if (mBackupTimer != null) {
                mBackupTimer.cancel();
                mBackupTimer = new Timer();
            } else {
                mBackupTimer = new Timer();
            }
            // The backup flush timer runs every backupTimerPeriod ms from creation, independent of the
            // send timer's period.
            mBackupTimer.scheduleAtFixedRate(new MyService.TimeDisplaySendLiveData(), 0, backupTimerPeriod);
        } catch (Exception ex) {
            logger.writeLog("mTimerNotify" + ex.getMessage());
        }

    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);

        // _activityConftext is set here and in onStartCommand, so the UI-suffixed methods have a
        // context once the service has started.
        _activityConftext = this;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            _activityConftext = this;
            // Replaces the provider made in onCreate; onLocationChanged hands fixes to whichever
            // provider was set last.
            gpsProvider = new MyLocationService();
            // One BatteryBrodcast receives a custom action together with system battery, power,
            // boot, storage, headset and audio-noisy actions.
            filter = new IntentFilter("com.example.batterystatus");
            filter.addAction(intent.ACTION_BATTERY_CHANGED);
            filter.addAction(intent.ACTION_BATTERY_LOW);
            filter.addAction(intent.ACTION_BATTERY_OKAY);
            filter.addAction(intent.ACTION_POWER_CONNECTED);
            filter.addAction(intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(intent.ACTION_BOOT_COMPLETED);
            filter.addAction(intent.ACTION_DEVICE_STORAGE_LOW);
            filter.addAction(intent.ACTION_DEVICE_STORAGE_OK);
            filter.addAction(intent.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Unregistering the receiver from an earlier start before registering a new one keeps
            // repeated onStartCommand calls from stacking receivers.
            if (batteryBrodcast != null) {
                unregisterReceiver(batteryBrodcast);
            }
            batteryBrodcast = new BatteryBrodcast();
            registerReceiver(batteryBrodcast, filter);
            // Each start rebuilds the location client, disconnecting the one made earlier.
            connectToGoogleClient();
        } catch (Exception ex) {
        }
        try {
            // From Android O a notification must name a channel, here "miscellaneous". Both
            // branches post notification id 1, so repeated starts update the same foreground
            // notification rather than adding one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Notification.Builder builder = new Notification.Builder(this, "miscellaneous")
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Chalak Running")
                            .setAutoCancel(true);
                    Notification notification = builder.build();
                    startForeground(1, notification);
                } catch (Exception ex) {
                    StaticClass.LogPrint("EXCEPTION", ex.getMessage());
                    ex.printStackTrace();
                }
            } else {
                try {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Chalak Running..")
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setAutoCancel(true);
                    Notification notification = builder.build();
                    startForeground(1, notification);
                } catch (Exception ex) {
                    StaticClass.LogPrint("EXCEPTION", ex.getMessage());
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return START_STICKY;
    }

    /**
     * Builds a new client on every call and replaces the static mLocationClient, after
     * disconnecting the old one. Updates are asked for every 2000 ms and accepted no faster than
     * every 1000 ms.
     */
    public void connectToGoogleClient() {
        try {
            // Disconnecting first means callbacks come only from the newest client, because every
            // call replaces the static field.
            if (mLocationClient != null) {
                mLocationClient.disconnect();
            }
            mLocationClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mLocationRequest.setInterval(INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
            int priority = LocationRequest.PRIORITY_HIGH_ACCURACY ;
            mLocationRequest.setPriority(priority);
            // connect() returns at once; the result arrives later through onConnected or
            // onConnectionFailed.
            if (mLocationClient != null) {
                mLocationClient.connect();
            }
        } catch (Exception e) {
            StaticClass.LogPrint("GPSCONEECTION", e.getStackTrace().toString());
        }
    }

    @Override
    public void onDestroy() {
        try {
            // All teardown sits in one try, so an exception in an earlier step skips the later
            // ones; both timers are stopped before the client and the receiver are released.
            super.onDestroy();
            mTimer.cancel();
            if (mBackupTimer != null) {
                mBackupTimer.cancel();
            }
            mLocationClient.disconnect();
            unregisterReceiver(batteryBrodcast);
        } catch (Exception e) {
        }
    }

    public Global gbInstance;

    /**
     * Clears the pending packet text and StaticClass.count, so the five-tick cycle restarts at
     * case 1 and the next send does not repeat earlier packets.
     */
    private void resetGpsPktVariables() {
        gbInstance.gpsPacketData = "";
        pullData = "";
        StaticClass.count = 0;
    }

    /**
     * Returns the straight-line distance in metres from Location.distanceTo. Any coordinate of
     * exactly 0.0 counts as unknown and yields 0, so a zeroed current position (GPS off) shows no
     * movement.
     */
    double movingStatus(double init_latitude, double init_longitude, double final_latitude, double final_longitude) {
        double distanceResultofLatLongDifference = 0.0;
        try {
            if (init_latitude == 0.0 || init_longitude == 0.0 || final_latitude == 0.0 || final_longitude == 0.0) {
                distanceResultofLatLongDifference = 0.0;
            } else {
                Location startPoint = new Location("locationA");
                startPoint.setLatitude(init_latitude);
                startPoint.setLongitude(init_longitude);

                Location endPoint = new Location("locationB");
                endPoint.setLatitude(final_latitude);
                endPoint.setLongitude(final_longitude);

                distanceResultofLatLongDifference = startPoint.distanceTo(endPoint);

                if (distanceResultofLatLongDifference < 0) {
                    distanceResultofLatLongDifference = distanceResultofLatLongDifference * -1;
                }
            }
        } catch (Exception e) {
        }

        return distanceResultofLatLongDifference;
    }

    /**
     * Local broadcasts of each fix use this action, built from the class name; latitude and
     * longitude travel as string extras under the two keys below.
     */
    public static final String ACTION_LOCATION_BROADCAST = MyService.class.getName() + "LocationBroadcast";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";

    /**
     * Runs on the Timer thread but only posts to mHandler, so StartDataSendCheckingAndSend and the
     * shared fields it touches are handled on the handler's thread, one tick after another.
     */
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StartDataSendCheckingAndSend();
                }
            });
        }
    }

    /**
     * Runs directly on this Timer's own thread every backupTimerPeriod ms, unlike TimeDisplay, which
     * hands its work to the main looper.
     */
    class TimeDisplaySendLiveData extends TimerTask {
        @Override
        public void run() {

            try {
                StaticClass.LogPrint("VTSNEWtIMER: ", "1");

                logger.writeLog("BEF Lock");
                // Duty flags are reloaded from shared preferences on every run, so the decision
                // below uses the stored values rather than whatever the send path last loaded.
                CheckDutyStatusForGPS(getApplicationContext());
                StaticClass.LogPrint("MyServiceDataSent", "StaticClass.dutyAccepted || StaticClass.dutyStarted=" + StaticClass.dutyAccepted + " " + StaticClass.dutyStarted);
                logger.writeLog("MyServiceDataSent\tStaticClass.dutyAccepted || StaticClass.dutyStarted=" + StaticClass.dutyAccepted + " " + StaticClass.dutyStarted);

                // While a duty is accepted or started the backup table is left alone; backed-up
                // packets are flushed only in idle periods.
                if (StaticClass.dutyAccepted || StaticClass.dutyStarted) {
                    logger.writeLog("Duty In Business bck not work");
                } else {
                    logger.writeLog("Duty not In Business bck sending work");
                    StaticClass.LogPrint("MyServiceDataSent: ", "2");

                    logger.writeLog("BEF SLDBKP");
                    sendLiveDataFromBkp();
                    logger.writeLog("Aft SLDBKP");

                    StaticClass.LogPrint("MyServiceDataSent: ", "3");
                }

            } catch (Exception ex) {
                StaticClass.LogPrint("VTSNEWtIMER: ", "EXC" + ex.getMessage());
                // A failure releases the shared send flag, so the next sender does not wait for
                // the 20 s stale-lock timeout.
                NewVTSClientSocketModified.isonline = true;
                ex.printStackTrace();
            }
        }
    }

    /**
     * Formats an epoch time in UTC with the caller's pattern and returns "" if the pattern is
     * invalid. Example: 3600000 ms with "HH:mm" gives "01:00".
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        String requiredFormat = "";

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            System.out.println("timep" + formatter.format(new java.util.Date(milliSeconds)));
            requiredFormat = formatter.format(new java.util.Date(milliSeconds));

        } catch (Exception ex) {
        }
        return requiredFormat;
    }

    // Set the Date and Time to variable
    //START DATE AND TIME INFORMATION///
    public void setDateAndTime() {
        // Fills the packet's date and time from the device clock shifted back by 5 h 30 min,
        // formatted as "ddMMyy HHmmss" and split at the space. Example: a local time of 14:45:10
        // gives time "091510".
        try {
            DateFormat dateFormat = new SimpleDateFormat("ddMMyy HHmmss");
            Calendar calendar = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR, -5);
            c.add(Calendar.MINUTE, -30);
            StaticClass.LogPrint("TimeDiffrence ", "" + dateFormat.format(c.getTime()));
            String dateTime = dateFormat.format(c.getTime());
            String[] timeArry = dateTime.split(" ");
            try {
                date = timeArry[0];
                time = timeArry[1];
            } catch (Exception ex) {
                // Used when the split gives fewer than two parts; both fields then read "000000".
                date = "000000";
                time = "000000";
            }

        } catch (Exception ex) {
            StaticClass.LogPrint("TIME_EXCEPTION", ex.getMessage());
        }
    }

    /**
     * Registered in onStartCommand and unregistered there before a re-registration, or in
     * onDestroy; filter holds the actions it receives.
     */
    BatteryBrodcast batteryBrodcast;
    IntentFilter filter;

    //END DATE AND TIME INFORMATION///

    //START BATTERY STATUS INFORMATION//
    public void setBatteryStatus() {
        // Copies the level kept in StaticClass into BatteryBrodcast's static field through a
        // string round trip; a value that does not parse as an int leaves the old level in place.
        try {
            BatteryBrodcast.batteryLevel = Integer.parseInt("" + StaticClass.batteryLevel);
        } catch (Exception ex) {
        }

    }
    //END BATTERY STATUS INFORMATION//


    //START ALTITUDE INFORMATION///

    public String getAltitude() {
        // Reports the altitude of the latest fix rounded to whole metres, so 12.6 gives "13"; "0"
        // when there is no fix or the read fails.
        String strAltitude = "0";
        try {
            if (StaticClass.locn != null) {
                double alltitude = StaticClass.locn.getAltitude();
                StaticClass.LogPrint("Altitude", " " + alltitude);
                strAltitude = "" + (int) Math.round(StaticClass.locn.getAltitude());
            }
        } catch (Exception e) {
            strAltitude = "0";
            StaticClass.LogPrint("getAltitude", "EXCEPTION " + e.getMessage());
        }
        return strAltitude;
    }
    //END ALTITUDE INFORMATION///

    //START GSM SIGNAL STRENGTH INFORMATION///

    public String getGsmSignalStrength()
    {
        // The value is the latest fix's accuracy rounded to an integer, so 7.4 gives "7", or "0"
        // without a fix; it fills the GsmSignalStrength field of the packet.
        String strGsmSignalStrength = "0";
        try {
            if (StaticClass.locn != null) {
                strGsmSignalStrength = "" + Math.round(StaticClass.locn.getAccuracy());
            }
        } catch (Exception e) {
            strGsmSignalStrength = "0";
            StaticClass.LogPrint("GSM_SIGNAL_STRENGTH", "EXCEPTION " + e.getMessage());
        }
        return strGsmSignalStrength;
    }

    //END GSM SIGNAL STRENGTH INFORMATION///
    //START DIGITAL OUTPUT INFORMATION///

    public String getDigitalOutput() {
        // Returns "1" when StaticClass.isConnected reports true for the application context, else
        // "0"; the result becomes DOut1 in the packet.
        String strDOut1 = "0";
        try {

            if (StaticClass.isConnected(getApplicationContext()) == true) {
                strDOut1 = "1";
            }
        } catch (Exception e) {
            strDOut1 = "0";
            StaticClass.LogPrint("DIGITAL_OP", "EXCEPTION " + e.getMessage());
        }
        return strDOut1;
    }

    public String getDigitalOutputUI() {
        String strDOut1 = "0";
        try {
            // Same check through _activityConftext; if that field is still null the call lands in
            // the catch and the result is "0".
            if (StaticClass.isConnected(_activityConftext.getApplicationContext()) == true) {
                strDOut1 = "1";
            }
        } catch (Exception e) {
            strDOut1 = "0";
            StaticClass.LogPrint("DIGITAL_OP", "EXCEPTION " + e.getMessage());
        }
        return strDOut1;
    }

    //END DIGITAL OUTPUT INFORMATION///

    //START GPS STATUS INFORMATION///
    public String getGpsStatus() {
        // Returns "1" when the GPS provider is enabled in system settings, else "0"; it becomes
        // the GpsStatus field of the packet.
        String strGpsStatus = "0";
        try {
            LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled == true)
                strGpsStatus = "1";
        } catch (Exception ex) {
        }
        return strGpsStatus;
    }

    public String getGpsStatusUI() {
        String strGpsStatus = "0";
        try {
            // Same check through _activityConftext, giving "0" while that field is null.
            LocationManager service = (LocationManager) _activityConftext.getApplicationContext().getSystemService(LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled == true)
                strGpsStatus = "1";
        } catch (Exception ex) {
        }
        return strGpsStatus;
    }
    //END GPS STATUS INFORMATION///

    //START INTERNET STATUS INFORMATION///
    public String getInternetStatus(Context _context) {
        // Builds a ConnectionDetector for the given context and returns "1" when it reports a
        // connection; any exception gives "0".
        String strInternetStatus = "0";
        try {
            ConnectionDetector connection = new ConnectionDetector(_context);
            if (connection.hasConnection())
                strInternetStatus = "1";
        } catch (Exception ex) {
        }
        return strInternetStatus;
    }

    //END INTERNET STATUS INFORMATION///

    //START SPEED INFORMATION///
    /**
     * Set the Speed of VTX Device
     */
    public void setSpeed() {
        // Derives three packet fields from the distance between the previous and current positions
        // in StaticClass: the rounded metres as VirtualOdometer, MovingStatus "1" above 2 m, and
        // Speed as distance times 0.27, rounded. Example: 30 m gives odometer "30", moving "1" and
        // speed round(8.1) = "8"; if either position is zero, all three are "0".
        // StartDataSendCheckingAndSend reads Speed to detect halts.
        try {
            double gps_distance = movingStatus(StaticClass.dblPrvLatitude, StaticClass.dblPrvLongitude, StaticClass.dblCrntLatitude, StaticClass.dblCrntLongitude);
            logger.writeLog("Prv Lat Lng " + StaticClass.dblPrvLatitude + "," + StaticClass.dblPrvLongitude);
            logger.writeLog("Crnt Lat Lng " + StaticClass.dblCrntLatitude + "," + StaticClass.dblCrntLongitude);
            logger.writeLog("gps_distance " + gps_distance);
            VirtualOdometer = "" + Math.round(gps_distance);
            logger.writeLog("VirtualOdometer " + VirtualOdometer);
            StaticClass.LogPrint("Distance", "" + gps_distance);
            if (gps_distance > 2.0)
                MovingStatus = "1";
            else
                MovingStatus = "0";
            Speed = "" + (int) Math.round(gps_distance * 0.27);
            logger.writeLog("gps_speed " + Speed);
            StaticClass.LogPrint("Speed_Result", "" + Speed);
        } catch (Exception e) {
            StaticClass.LogPrint("DIGITAL_OP", "EXCEPTION " + e.getMessage());
        }

    }


    //END SPEED INFORMATION///
    //GET DISTANCE BETWEEN TWO LAT LNG


    public double CalculateDistance(double Latitude, double Longitude, double destLatitude, double destLongitude) {
        // Haversine distance in metres between two points given in degrees; any coordinate of
        // exactly 0.0 returns 0. Example: latitudes 15.000 and 15.001 at the same longitude give
        // about 111 m.
        double dDistance = 0.0d;
        if (Latitude == 0.0 || Longitude == 0.0 || destLatitude == 0.0 || destLongitude == 0.0) {
            dDistance = 0.0d;
        } else {
            Latitude = Latitude * (Math.PI / 180.0d);
            Longitude = Longitude * (Math.PI / 180.0d);
            destLatitude = destLatitude * (Math.PI / 180.0d);
            destLongitude = destLongitude * (Math.PI / 180.0d);

            double dLatitude = destLatitude - Latitude;
            double dLongitude = destLongitude - Longitude;

            /* Getting the distance by calculating the objDistance of both the lat & lng using Harvesine formula */
            try {
                double dMidVal = Math.pow(Math.sin(dLatitude / 2.0d), 2.0d)
                        + Math.cos(Latitude)
                        * Math.cos(destLatitude)
                        * Math.pow(Math.sin(dLongitude / 2.0d), 2.0d);
                // The atan2 of the two square roots is half the central angle; multiplying by
                // 12742 gives kilometres, which the next step turns into metres.
                dDistance = 12742.0d
                        * Math.atan2(Math.sqrt(dMidVal), Math.sqrt(1 - dMidVal));

                // distance in m
                dDistance = dDistance * 1000.0d;
            } catch (Exception excp) {
            }
        }

        return dDistance;
    }
    //END GET DISTANCE BETWEEN TWO LAT LNG

    //START LOCATION INFORMATION///

    public void setLocation() {
        // Validates the newest fix against the previous one and copies it into
        // StaticClass.dblCrntLatitude and dblCrntLongitude. isSend starts true and is cleared only
        // when the fix jumps too far for the time that has passed.
        isSend = true;
        try {
            // On the first fix there is no previous one, so the fix is compared with itself and
            // the jump is 0.
            if (StaticClass.prevLocn == null && StaticClass.locn != null) {
                StaticClass.prevLocn = StaticClass.locn;
            }

            if (StaticClass.prevLocn == null) {
                StaticClass.LogPrint("PRV_LOCATION", "NULL");
            }

            if (StaticClass.locn != null) {
                // preTime is normally set when getGpsDataPULLDATA builds a packet. Below 10 it
                // counts as unset and is started now, which makes the elapsed time about 0 and
                // skips the jump test on this call.
                if (preTime < 10) {
                    preTime = Calendar.getInstance().getTime().getTime();
                }

                if (Global.isGpsisOn) {
                    new Logger().writeLog("ISSEND CHECKING START");
                    new Logger().writeLog("ISSEND PreTime=" + preTime + "\t CurrentTime=" + Calendar.getInstance().getTime().getTime()
                            + "\t Diff=" + (Calendar.getInstance().getTime().getTime() - preTime));
                    // The jump test runs only when more than 1 s and less than 15 s have passed
                    // since the last packet; outside that window the fix is accepted as is.
                    if ((Calendar.getInstance().getTime().getTime() - preTime) > 1000 &&
                            (Calendar.getInstance().getTime().getTime() - preTime) < 15000) {
                        new Logger().writeLog("ISSEND INSIDE IF");
                        double jumpDistance = new GPSKMCalculator().getDistanceInKm(StaticClass.prevLocn, StaticClass.locn) * 1000;
                        new Logger().writeLog("ISSEND INSIDE TMPDIST=" + jumpDistance);
                        long diffInTimeInSeconds = (Calendar.getInstance().getTime().getTime() - preTime) / 1000;
                        // The allowance is whole elapsed seconds times 34 metres. Example: 6500 ms
                        // gives 6 s and 204 m, so a 250 m jump clears isSend and a 150 m jump
                        // keeps it.
                        double allowedDistance = (diffInTimeInSeconds * 34);
                        new Logger().writeLog("ISSEND INSIDE cmrDIST ((Calendar.getInstance().getTime().getTime()-preTime)/1000)*34=" + allowedDistance);
                        if (jumpDistance >= allowedDistance) {
                            new Logger().writeLogForCheck("VALIDATION = INVALID " + diffInTimeInSeconds + " Location " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                            new Logger().writeLog("VALIDATION = INVALID " + diffInTimeInSeconds + " Location " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                            isSend = false;
                            new Logger().writeLog("ISSEND INSIDE if(tmp>=cmrDist)=" + (jumpDistance >= allowedDistance) + "\t isSEND=" + isSend);
                        } else {
                            new Logger().writeLogForCheck("VALIDATION = VALID " + diffInTimeInSeconds + " Location " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                            new Logger().writeLog("VALIDATION = VALID " + diffInTimeInSeconds + " Location " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                            new Logger().writeLog("ISSEND INSIDE ELSE(tmp>=cmrDist)=" + (jumpDistance >= allowedDistance) + "\t isSEND=" + isSend);
                        }

                        new Logger().writeLog("ISSEND INSIDE IF_END");
                    } else {
                        new Logger().writeLog("ISSEND INSIDE ELSE");
                    }
                    new Logger().writeLog("ISSEND CHECKING END");


                    StaticClass.LogPrint("FUSION", "MYSERVICES issend= " + isSend);


                    // The current coordinates are updated even when isSend is false; isSend only
                    // decides whether the packet text is kept.
                    StaticClass.dblCrntLatitude = StaticClass.locn.getLatitude();
                    StaticClass.dblCrntLongitude = StaticClass.locn.getLongitude();
                    new Logger().writeLog("SETLOCATION=LatLng " + StaticClass.dblCrntLatitude + "," + StaticClass.dblCrntLongitude);

                    StaticClass.LogPrint("FUSION", "MYSERVICES LATLONG " + StaticClass.dblCrntLatitude + "  " + StaticClass.dblCrntLongitude);

                } else {
                    // With the GPS provider off, the current position is zeroed. The packet then
                    // carries 0.0,0.0, and movingStatus and getAngle treat the position as
                    // unknown.
                    StaticClass.dblCrntLatitude = 0.0;
                    StaticClass.dblCrntLongitude = 0.0;
                }

                // prevLocn moves to this fix so the next call measures its jump from here;
                // onLocationChanged also moves it on every new fix.
                StaticClass.prevLocn = StaticClass.locn;

                // The first position after launch also becomes the previous position, giving
                // setSpeed and getAngle a starting point for the next tick.
                if (gbInstance.latInitialized == false) {
                    gbInstance.latInitialized = true;
                    StaticClass.dblPrvLatitude = StaticClass.dblCrntLatitude;
                    StaticClass.dblPrvLongitude = StaticClass.dblCrntLongitude;
                }
            } else {

                // Without any fix the location client is rebuilt, and the current coordinates keep
                // their old values.
                connectToGoogleClient();

                StaticClass.LogPrint("FUSION", "MYSERVICES LATLONG NULL");
                StaticClass.LogPrint("CURRENT_LOCATION", "NULL");
            }


        } catch (Exception e) {
            StaticClass.LogPrint("DIGITAL_OP", "EXCEPTION " + e.getMessage());
        }
    }

    //END LOCATION INFORMATION///
    public void initializeData() {
        // Sets the digital and analogue inputs, DOut2, odometer, trip, packet type and several
        // sensor fields back to "0" before each packet is built; fields not listed here keep their
        // last values until overwritten.
        try {
            DIn1 = "0";
            DIn2 = "0";
            DIn3 = "0";
            DOut2 = "0";
            AIn1 = "0";
            VirtualOdometer = "0";
            AccelarationCorneringValue = "0";
            Packet_Type = "0";
            ExternalBattery = "0";
            PcbTemprature = "0";
            Satelite = "0";
            Trip = "0";
            AccelarationGValue = "0";
        } catch (Exception e) {
        }
    }

    String Imei = "0";
    String Sat = "0";
    String GpsStatus = "0";
    String GsmSignalStrength = "0";
    String DIn1 = "0";
    String DIn2 = "0";
    String DIn3 = "0";
    String DOut1 = "0";
    String DOut2 = "0";
    String AIn1 = "0";
    /**
     * Stores the rounded bearing from the previous to the current position in StaticClass.angle,
     * but only when all four coordinates are positive; otherwise the old angle stays.
     */
    private void setAngle() {
        try {
            if (StaticClass.dblPrvLatitude > 0 && StaticClass.dblPrvLongitude > 0 && StaticClass.dblCrntLatitude > 0 && StaticClass.dblCrntLongitude > 0) {
                StaticClass.angle = Math.round(StaticClass.getBearing(StaticClass.dblPrvLatitude, StaticClass.dblPrvLongitude, StaticClass.dblCrntLatitude, StaticClass.dblCrntLongitude));
            }
        }catch (Exception ex){
            StaticClass.LogPrint("Angle_Exc", ex.getMessage());
        }
    }

    /**
     * Uses the same guard as setAngle; the returned angle is the rounded getBearingNew result,
     * also stored in StaticClass.angle. It returns 0.0 when any coordinate is zero or negative,
     * such as a western longitude.
     */
    private float getAngle() {
        float angle = 0.0f;
        try {
            if (StaticClass.dblPrvLatitude > 0 && StaticClass.dblPrvLongitude > 0 && StaticClass.dblCrntLatitude > 0 && StaticClass.dblCrntLongitude > 0) {
                float tempAngle = Math.round(StaticClass.getBearing(StaticClass.dblPrvLatitude, StaticClass.dblPrvLongitude, StaticClass.dblCrntLatitude, StaticClass.dblCrntLongitude));
                StaticClass.angle = Math.round(StaticClass.getBearingNew(StaticClass.dblPrvLatitude, StaticClass.dblPrvLongitude, StaticClass.dblCrntLatitude, StaticClass.dblCrntLongitude));
                angle = StaticClass.angle;
            }
        }catch (Exception ex){
            StaticClass.LogPrint("Angle_Exc", ex.getMessage());
        }
        return angle;
    }

    /**
     * Builds one packet for the current tick and merges it into pullData. Returns false, leaving
     * pullData as it was, when the IMEI, device id or branch id from storage is missing, blank or
     * "0"; returns true once a packet is built, whether or not it was kept.
     */
    public boolean getGpsDataPULLDATA() {
        boolean bResult = false;
        initializeData();
        try {
            setDateAndTime();
            setBatteryStatus();

            Imei = StaticClass.GetIMEIFromStaticForTracking(getApplicationContext());

            if (Imei == null || Imei.trim().equals("0") || Imei == "" || Imei.trim().length() < 1) {
                return false;
            } else {

                Altitude = getAltitude();
                GsmSignalStrength = getGsmSignalStrength();
                AccelarationGValue = StaticClass.getNetworkClass(getApplicationContext());
                DOut1 = getDigitalOutput();
                isSend = true;
                // The order matters: setLocation must run before getAngle and setSpeed, which read
                // the coordinates it sets. The duty flags used for DIn1 come from
                // CheckDutyStatusForGPS, which the caller runs just before this method.
                setLocation();

                Angle = getAngle() + "";
                setSpeed();
                StaticClass.LogPrint("BEFORE_GPS", "");
                GpsStatus = getGpsStatus();
                // DIn3 carries the stored vehicle type and Trip the stored duty slip id, both read
                // again from shared preferences on each build.
                DIn3 = "" + StaticClass.readSharedPref(getApplicationContext(), StaticClass.Id_Veh_Type);
                Trip = "" + StaticClass.readSharedPref(getApplicationContext(), StaticClass.Id_Duty_Slip);
                try {
                    if (StaticClass.dutyAccepted || StaticClass.dutyStarted) {
                        DIn1 = "1";
                    } else {
                        DIn1 = "0";
                    }
                    StaticClass.LogPrint("MyServiceDataSent", "DIN1 NORMAL : " + DIn1);
                } catch (Exception ex) {
                    StaticClass.LogPrint("CHECKDutyStatusFORGPS", ex.getMessage());
                    logger.writeLog("CHECKDutyStatusFORGPS" + "\t" + ex.getMessage());
                }
                StaticClass.LogPrint("AFTER_GPS", "");
                StaticClass.LogPrint("GPS_TIME_", date + " Time " + time);

                int speed_From_new = 0;
                try {
                    // StartDataSendCheckingAndSend refreshes kmphSpeed only after this method
                    // returns, so the value read here comes from before that tick's update.
                    speed_From_new = (int) StaticClass.kmphSpeed;
                } catch (Exception ex) {

                }

                String DeviceId = StaticClass.readSharedPref(getApplicationContext(), StaticClass.Id_Device);

                if (DeviceId == null || DeviceId.trim().equals("0") || DeviceId == "" || DeviceId.trim().length() < 1) {
                    return false;
                } else {
                    String Idbranch = StaticClass.readSharedPref(getApplicationContext(), StaticClass.IDBranch);

                    if (Idbranch == null || Idbranch.trim().equals("0") || Idbranch == "" || Idbranch.trim().length() < 1) {
                        return false;
                    } else {
                        // The identity field joins the IMEI, branch id and device id with '$'; for
                        // example IMEI "A", branch "12" and device "34" give "A$12$34".
                        Imei = Imei + "$" + Idbranch + "$" + DeviceId;
                        // Field order: identity, date, time, latitude, longitude, speed, angle,
                        // altitude, satellites, GPS status, accuracy, then DIn1+DIn2+DIn3 and
                        // DOut1+DOut2, each joined with no comma, AIn1, two battery fields, two
                        // temperature fields, moving status, network class, cornering, trip,
                        // odometer, packet serial and padding, all wrapped as "(TLN,...);".
                        // Example: DIn1 "1", DIn2 "0" and DIn3 "3" give "103".
                        String pulldatLocal = "(TLN," + Imei + "," + date + "," + time + "," + StaticClass.dblCrntLatitude + "," + StaticClass.dblCrntLongitude + "," + speed_From_new + ","
                                + Angle + "," + Altitude + "," + Satelite + "," + GpsStatus + "," + GsmSignalStrength + "," +
                                DIn1 + DIn2 + DIn3 + "," + DOut1 + DOut2 + "," + AIn1 + "," + ExternalBattery + "," + InternalBattery + "," +
                                PcbTemprature + "," + ExternalTemprature + "," + MovingStatus + "," + AccelarationGValue + "," +
                                AccelarationCorneringValue + "," + Trip + "," + VirtualOdometer + "," + StaticClass.PacketSerialNumber + "," + padding + ");";
                        bResult = true;
                        // preTime marks when this packet was built; setLocation measures the next
                        // jump window from it.
                        preTime = Calendar.getInstance().getTime().getTime();
                        new Logger().writeLog("ISSEND VALUE=" + isSend);
                        // With a valid fix the packet is appended to pullData, which is how up to
                        // five ticks of packets collect before case 5 sends them. While a duty or
                        // any first-send flag is set, only the newest packet is kept. An invalid
                        // fix leaves pullData as it was.
                        if (isSend) {
                            logger.writeLog("PULLDATA:" + "isSend=true");
                            if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                                pullData += pulldatLocal;
                                if (StaticClass.dutyAccepted || StaticClass.dutyStarted || Global.isAppLaunched || Global.isNetworkFirst || Global.isGpsisFirst) {
                                    pullData = pulldatLocal;
                                    StaticClass.LogPrint("MyServiceDataSent", "LOCAL PULLDATA:" + pullData);
                                }

                            } else {
                                pullData = pulldatLocal;
                            }
                        } else {
                            logger.writeLog("PULLDATA:" + "isSend=false");
                            if (pullData == null || pullData.trim().equalsIgnoreCase("")) {
                                pullData = "";
                            }
                        }
                        new Logger().writeLog("ISSEND PULLDATA=" + pullData);
                        StaticClass.LogPrint("pullData_in_timer", pulldatLocal);
                        logger.writeLog(pulldatLocal);
                    }
                }
            }
        } catch (Exception e) {
            StaticClass.LogPrint("Exception_gpsData", "" + e.getMessage());
        }
        return bResult;
    }


    /**
     * Same packet build as getGpsDataPULLDATA, but every context comes from _activityConftext;
     * while that field is null the first use lands in the catch and the method returns false.
     */
    public boolean getGpsDataPULLDATAUI() {
        boolean bResult = false;
        initializeData();
        try {
            setDateAndTime();
            setBatteryStatus();

            Imei = StaticClass.GetIMEIFromStaticForTracking(_activityConftext.getApplicationContext());
            if (Imei == null || Imei.trim().equals("0") || Imei == "" || Imei.trim().length() < 1) {
                return false;
            } else {

                Altitude = getAltitude();
                GsmSignalStrength = getGsmSignalStrength();
                AccelarationGValue = StaticClass.getNetworkClass(_activityConftext.getApplicationContext());
                DOut1 = getDigitalOutputUI();
                isSend = true;
                setLocation();

                Angle = getAngle() + "";
                setSpeed();
                StaticClass.LogPrint("BEFORE_GPS", "");
                GpsStatus = getGpsStatusUI();
                DIn3 = "" + StaticClass.readSharedPref(_activityConftext.getApplicationContext(), StaticClass.Id_Veh_Type);
                Trip = "" + StaticClass.readSharedPref(_activityConftext.getApplicationContext(), StaticClass.Id_Duty_Slip);
                try {
                    if (StaticClass.dutyAccepted || StaticClass.dutyStarted) {
                        DIn1 = "1";
                    } else {
                        DIn1 = "0";
                    }
                    StaticClass.LogPrint("MyServiceDataSent", "DIN1 UI : " + DIn1);
                } catch (Exception ex) {
                    StaticClass.LogPrint("CHECKDutyStatusFORGPS", ex.getMessage());
                    logger.writeLog("CHECKDutyStatusFORGPS" + "\t" + ex.getMessage());
                }
                StaticClass.LogPrint("AFTER_GPS", "");
                StaticClass.LogPrint("GPS_TIME_", date + " Time " + time);

                int speed_From_new = 0;
                try {
                    speed_From_new = (int) StaticClass.kmphSpeed;
                } catch (Exception ex) {

                }

                String DeviceId = StaticClass.readSharedPref(_activityConftext.getApplicationContext(), StaticClass.Id_Device);

                if (DeviceId == null || DeviceId.trim().equals("0") || DeviceId == "" || DeviceId.trim().length() < 1) {
                    return false;
                } else {
                    String Idbranch = StaticClass.readSharedPref(_activityConftext.getApplicationContext(), StaticClass.IDBranch);

                    if (Idbranch == null || Idbranch.trim().equals("0") || Idbranch == "" || Idbranch.trim().length() < 1) {
                        return false;
                    } else {
                        Imei = Imei + "$" + Idbranch + "$" + DeviceId;
                        String pulldatLocal = "(TLN," + Imei + "," + date + "," + time + "," + StaticClass.dblCrntLatitude + "," + StaticClass.dblCrntLongitude + "," + speed_From_new + ","
                                + Angle + "," + Altitude + "," + Satelite + "," + GpsStatus + "," + GsmSignalStrength + "," +
                                DIn1 + DIn2 + DIn3 + "," + DOut1 + DOut2 + "," + AIn1 + "," + ExternalBattery + "," + InternalBattery + "," +
                                PcbTemprature + "," + ExternalTemprature + "," + MovingStatus + "," + AccelarationGValue + "," +
                                AccelarationCorneringValue + "," + Trip + "," + VirtualOdometer + "," + StaticClass.PacketSerialNumber + "," + padding + ");";
                        bResult = true;
                        preTime = Calendar.getInstance().getTime().getTime();
                        new Logger().writeLog("ISSEND VALUE=" + isSend);
                        if (isSend) {

                            logger.writeLog("PULLDATA:" + "isSend=true");
                            if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                                pullData += pulldatLocal;
                                if (StaticClass.dutyAccepted || StaticClass.dutyStarted || Global.isAppLaunched || Global.isNetworkFirst || Global.isGpsisFirst) {
                                    pullData = pulldatLocal;
                                    StaticClass.LogPrint("MyServiceDataSent", "UI PULLDATA:" + pullData);
                                }

                            } else {
                                pullData = pulldatLocal;
                            }
                        } else {
                            logger.writeLog("PULLDATA:" + "isSend=false");
                            if (pullData == null || pullData.trim().equalsIgnoreCase("")) {
                                pullData = "";
                            }
                        }
                        new Logger().writeLog("ISSEND PULLDATA=" + pullData);
                        StaticClass.LogPrint("pullData_in_timer", pulldatLocal);
                        logger.writeLog(pulldatLocal);
                    }
                }
            }
        } catch (Exception e) {
            StaticClass.LogPrint("Exception_gpsData", "" + e.getMessage());
        }
        return bResult;

    }

    /**
     * Returns true when a ConnectionDetector on the application context reports a connection; any
     * exception counts as no connection.
     */
    public boolean hasInternetConnection() {

        boolean bResult = false;
        try {
            ConnectionDetector connection = new ConnectionDetector(getApplicationContext());
            if (connection.hasConnection()) {
                bResult = true;
            }

        } catch (Exception e) {
            bResult = false;
        }

        return bResult;


    }

    /**
     * Position in the fixed point list below; it persists between calls so each call returns the
     * next point.
     */
    int goaIndex = 0;

    /**
     * Returns the nine fixed points in order, one per call, and starts again at the first after
     * the ninth; the first point is also the fallback if anything fails. Example: the tenth call
     * returns the same point as the first.
     */
    public LatLng getGoaLocation() {

        LatLng latlng = new LatLng(15.4973, 73.825089);

        try {
            ArrayList<LatLng> list = new ArrayList<LatLng>();

            list.add(new LatLng(15.4973, 73.825089));
            list.add(new LatLng(15.497008, 73.824527));
            list.add(new LatLng(15.496833, 73.824284));
            list.add(new LatLng(15.496642, 73.823935));
            list.add(new LatLng(15.496540, 73.823693));
            list.add(new LatLng(15.496409, 73.823465));
            list.add(new LatLng(15.496218, 73.823192));
            list.add(new LatLng(15.496014, 73.822828));
            list.add(new LatLng(15.496292, 73.822600));

            if (list != null && list.size() > 0) {
                if (goaIndex > -1 && goaIndex < list.size()) {
                    latlng = list.get(goaIndex);

                    // Add One To Index
                    goaIndex++;
                } else {
                    // An index outside the list restarts at 0 before the point is read.
                    goaIndex = 0;
                    latlng = list.get(goaIndex);

                    // Add One To Index
                    goaIndex++;
                }
            }

        } catch (Exception ex) {
            StaticClass.LogPrint("GETGOAPOINTS ", "ex:" + ex.getMessage());
        }
        return latlng;

    }


    /**
     * Returns the hour-of-day part of a millisecond count; for example 90000000 ms, which is 25 h,
     * gives "1".
     */
    public static String getHoursFromMillis(long milliSeconds) {
        String strHoursDiffMillis = "";
        int hours = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);
        strHoursDiffMillis = hours + "";
        return strHoursDiffMillis;
    }


    /**
     * Reads every row of the backup table and joins their packet texts into one payload and their
     * packet numbers into a comma list. When a connection exists and the shared flag is free, both
     * go out in one NewVTSClientSocketModified task. Returns false on every path, and no rows are
     * removed in this method.
     */
    public boolean sendLiveDataFromBkp() {
        boolean bStatus = false;
        try {
            StaticClass.LogPrint("SDOS ", "SLDFBKP START");
            int intErrorCode = 0;
            NewVTSClientSocketModified objClientSocket = null;
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());
            try {
                String strPacketNumbers = "";
                String strRawData = "";
                try {
                    List<BkpDataModel> listGPSBkp = new ArrayList<BkpDataModel>();
                    if (Global.getAppContext() != null) {
                        // If Global.getAppContext() is null the read is skipped and both strings
                        // stay empty, so the method only releases the flag further down.
                        listGPSBkp = db.getBkpData(Global.getAppContext());
                        if (listGPSBkp == null) {
                            StaticClass.LogPrint("SDOS ", "SLDFBKP Null");
                            logger.writeLog("SLDFBKP RET ON NULL");
                        }
                        else {
                            if (listGPSBkp.size() > 0) {
                                for (int intRowCount = 0; intRowCount < listGPSBkp.size(); intRowCount += 1) {
                                    BkpDataModel bkpData = listGPSBkp.get(intRowCount);
                                    // Each number gets a leading comma, and the first comma is
                                    // dropped later. Example: rows 7, 8 and 9 give ",7,8,9", then
                                    // "7,8,9".
                                    strPacketNumbers += "," + bkpData.getPacketNumber();
                                    StaticClass.LogPrint("SDOS pktNumbers", "" + bkpData.getPacketNumber());
                                    StaticClass.LogPrint("SDOS pktData : ", "" + bkpData.getGPSData());
                                    strRawData += bkpData.getGPSData();
                                }
                            } else {
                                StaticClass.LogPrint("SDOS ", "Null list");
                            }

                            logger.writeLog("SLDFBKP STEP 1");
                            StaticClass.LogPrint("SDOS :SLDFBKP STEP 1", "");

                            listGPSBkp = null;
                        }
                    }

                } catch (Exception ex) {

                } finally {

                    // The helper is closed in finally, so a failed read still releases the
                    // database before any network work starts.
                    db.close();
                }


                if (strPacketNumbers.length() > 0) {
                    StaticClass.LogPrint("SDOS :SLDFBKP STEP 2", "");
                    logger.writeLog("SLDFBKP STEP 2");

                    //Remove the first comma.
                    strPacketNumbers = strPacketNumbers.substring(1, strPacketNumbers.length());

                    try {
                        ConnectionDetector objConnectionDetector = new ConnectionDetector(getApplicationContext());
                        if (objConnectionDetector.hasConnection()) {
                            // A flag left false for more than 20 s is forced back to true, so a
                            // stale lock cannot block sending for good. Example: locked 25 s ago
                            // releases it; locked 15 s ago means this run sends nothing.
                            if (!NewVTSClientSocketModified.isonline) {
                                StaticClass.LogPrint("VTSNEW", "IsOnline false");
                                long timeDiffrence = 0;//seconds
                                timeDiffrence = (Calendar.getInstance().getTime().getTime() - NewVTSClientSocketModified.LockTime.getTime()) / 1000;
                                if (timeDiffrence > 20) {
                                    NewVTSClientSocketModified.isonline = true;
                                    StaticClass.LogPrint("VTSNEW", "IsOnline false So make it online");


                                }
                            }

                            // Setting isonline to false claims the flag before the task starts;
                            // while it is held, sendDataToBkp and sendDataToBkpUI store their
                            // packets in the backup table instead.
                            if (NewVTSClientSocketModified.isonline) {
                                //implement lock
                                NewVTSClientSocketModified.isonline = false;
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                // Formatting and then parsing drops the milliseconds, so LockTime
                                // holds the current time to the second for the 20 s check.
                                NewVTSClientSocketModified.LockTime = dateFormat.parse(dateFormat.format(new Date()));


                                // The backup payload goes out with the joined packet numbers and
                                // 0; sendDataToBkp uses a different constructor with an extra true
                                // argument.
                                objClientSocket = new NewVTSClientSocketModified(getApplicationContext(), strRawData, strPacketNumbers, 0);
                                objClientSocket.execute();
                                StaticClass.LogPrint("MyService", "Send Live:" + strRawData);

                                Logger l = new Logger();
                                l.writeLog("MyService" + "\t" + "SendData" + "\t" + strRawData);


                            }

                        }
                    } catch (Exception ex) {
                        NewVTSClientSocketModified.isonline = true;

                    }

                } else {
                    StaticClass.LogPrint("SDOS ", "SLDFBKP DATA NOT AVAILBAL");
                    logger.writeLog("SLDFBKP DATA NOT AVAILBAL");
                    // No packet numbers means no rows were read, so the shared flag is set back to
                    // true.
                    NewVTSClientSocketModified.isonline = true;
                }
            } catch (Exception e) {
                StaticClass.LogPrint("SDOS SENDING_DATA", "EXC " + e.getMessage());
                NewVTSClientSocketModified.isonline = true;
                e.printStackTrace();
            } finally {
                if (intErrorCode != 0) {
                    if (objClientSocket.isCancelled()) {
                    }
                }
                StaticClass.LogPrint("SDOS :SLDFBKP FINALLY ", "");
            }
        } catch (Exception ex) {
        }
        return bStatus;
    }

    /**
     * Sends the given packets through NewVTSClientSocketModified when a connection exists and the
     * lock is free; otherwise stores them in the backup table. The method returns false in every
     * path.
     */
    public boolean sendDataToBkp(String GPSData, int PktNumber) {
        final String strMethodName = "sendDataToBkp";
        StaticClass.LogPrint("CALL", "Start " + strMethodName);
        NewVTSClientSocketModified objClientSocket = null;
        boolean bResult = false;
        StaticClass.LogPrint("Condition", "ClientSocket2_not_running");

        try {
            Logger log = new Logger();
            log.writeLog("INSERTING GPS_DATA = " + GPSData + " PktNumber = " + PktNumber);

            ConnectionDetector objConnectionDetector = new ConnectionDetector(getApplicationContext());
            // Without a connection the packet goes straight to the backup table; with one it is
            // sent live only when the shared flag is free or stale.
            if (objConnectionDetector.hasConnection()) {
                try {
                    if (NewVTSClientSocketModified.isSocketException) {
                        log.writeLog("Socket Exception:-" + NewVTSClientSocketModified.exceptionMessage);
                    }
                } catch (Exception ec) {
                    StaticClass.LogPrint("Calling", "DOI" + ec.getMessage());
                }
                // Same 20 s stale-flag release as in sendLiveDataFromBkp.
                if (!NewVTSClientSocketModified.isonline) {
                    StaticClass.LogPrint("VTSNEW", "IsOnline false");
                    long timeDiffrence = 0;//seconds
                    timeDiffrence = (Calendar.getInstance().getTime().getTime() - NewVTSClientSocketModified.LockTime.getTime()) / 1000;
                    if (timeDiffrence > 20) {
                        NewVTSClientSocketModified.isonline = true;
                        StaticClass.LogPrint("VTSNEW", "IsOnline false So make it online");


                    }
                }
                if (NewVTSClientSocketModified.isonline) {
                    //implement lock
                    NewVTSClientSocketModified.isonline = false;
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    NewVTSClientSocketModified.LockTime = dateFormat.parse(dateFormat.format(new Date()));

                    // Live packets keep their "TLN" header, and the packet number is passed as
                    // text.
                    objClientSocket = new NewVTSClientSocketModified(getApplicationContext(), GPSData, "" + PktNumber, true, 0);
                    objClientSocket.execute();
                    StaticClass.LogPrint("MyService", "Send Live:" + GPSData);

                    Logger l = new Logger();
                    l.writeLog("MyService" + "\t" + "SendData" + "\t" + GPSData);

                    NotificationSocketCalling(getApplicationContext());
                } else {


                    log.writeLog("INSERTING GPS_DATA = " + "NO INTERNET CONNECTION");
                    // The TLB form of the packet waits in the backup table for the backup flush.
                    String backUpPk = GPSData.replace("TLN", "TLB");
                    new DatabaseHelper(getApplicationContext()).InsertIntoBkpTbl(getApplicationContext(), PktNumber, backUpPk);
                    StaticClass.LogPrint("MyService", "Send To BCK:" + backUpPk);
                    StaticClass.LogPrint("VTSNEW", "IsOnline False Send To BCK:" + backUpPk);
                }

            } else {
                log.writeLog("INSERTING GPS_DATA = " + "NO INTERNET CONNECTION");
                // Every "TLN" in the text becomes "TLB", so a pullData holding five packets is
                // stored as one row under the single PktNumber, with all five headers reading
                // "TLB".
                String backUpPk = GPSData.replace("TLN", "TLB");
                new DatabaseHelper(getApplicationContext()).InsertIntoBkpTbl(getApplicationContext(), PktNumber, backUpPk);
                StaticClass.LogPrint("MyService", "Send To BCK:" + backUpPk);
            }

        } catch (Exception ec) {
            StaticClass.LogPrint("Data_saved_result", "Exception " + ec.getMessage());
            Logger l = new Logger();
            l.writeLog("INSERTING GPS_DATA = " + "EXCEPTION = " + ec.getMessage());
            StaticClass.FirebaseException(ec, "MyService");
        }

        try {

            // When Global reports a successful send, the serial advances once more on top of the
            // increment in StartDataSendCheckingAndSend. Example: a packet built with serial 41 is
            // handled under PktNumber 42, and the serial ends the tick at 43.
            if (gbInstance.bDataSendSuccess) {
                StaticClass.PacketSerialNumber++;
            }
        } catch (Exception ec) {
        }

        StaticClass.LogPrint("CALL", "End " + strMethodName);
        return bResult;
    }

    private void VTSSocketCalling(Context c) {
    }

    private void NotificationSocketCalling(Context c) {
        try {
            StaticClass.LogPrint("MyService", "StaticVerClass.isonlineNoti TRUE");
            StaticClass.LogPrint("MyService", "StaticVerClass.isonlineNoti FALSE");
        } catch (Exception e) {
        }
    }

    /**
     * Same send-or-store logic as sendDataToBkp, with every context taken from _activityConftext.
     * While that field is null the first use lands in the catch, so the packet is neither sent nor
     * stored, though the serial can still advance below.
     */
    public boolean sendDataToBkpUI(String GPSData, int PktNumber) {
        final String strMethodName = "sendDataToBkp";
        StaticClass.LogPrint("CALL", "Start " + strMethodName);
        NewVTSClientSocketModified objClientSocket = null;
        boolean bResult = false;
        StaticClass.LogPrint("Condition", "ClientSocket2_not_running");

        try {
            Logger log = new Logger();
            log.writeLog("INSERTING GPS_DATA = " + GPSData + " PktNumber = " + PktNumber);

            ConnectionDetector objConnectionDetector = new ConnectionDetector(_activityConftext.getApplicationContext());
            if (objConnectionDetector.hasConnection()) {
                try {
                    if (NewVTSClientSocketModified.isSocketException) {
                        log.writeLog("Socket Exception:-" + NewVTSClientSocketModified.exceptionMessage);
                    }
                } catch (Exception ec) {
                    StaticClass.LogPrint("Calling", "DOI" + ec.getMessage());
                }
                if (!NewVTSClientSocketModified.isonline) {
                    StaticClass.LogPrint("VTSNEW", "IsOnline false");
                    long timeDiffrence = 0;//seconds
                    timeDiffrence = (Calendar.getInstance().getTime().getTime() - NewVTSClientSocketModified.LockTime.getTime()) / 1000;
                    if (timeDiffrence > 20) {
                        NewVTSClientSocketModified.isonline = true;
                        StaticClass.LogPrint("VTSNEW", "IsOnline false So make it online");


                    }
                }
                if (NewVTSClientSocketModified.isonline) {
                    //implement lock
                    NewVTSClientSocketModified.isonline = false;
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    NewVTSClientSocketModified.LockTime = dateFormat.parse(dateFormat.format(new Date()));

                    objClientSocket = new NewVTSClientSocketModified(_activityConftext.getApplicationContext(), GPSData, "" + PktNumber, true, 0);
                    objClientSocket.execute();
                    StaticClass.LogPrint("MyService", "Send Live:" + GPSData);

                    Logger l = new Logger();
                    l.writeLog("MyService" + "\t" + "SendData" + "\t" + GPSData);

                    NotificationSocketCalling(_activityConftext.getApplicationContext());
                } else {


                    log.writeLog("INSERTING GPS_DATA = " + "NO INTERNET CONNECTION");
                    String backUpPk = GPSData.replace("TLN", "TLB");
                    new DatabaseHelper(_activityConftext.getApplicationContext()).InsertIntoBkpTbl(_activityConftext.getApplicationContext(), PktNumber, backUpPk);
                    StaticClass.LogPrint("MyService", "Send To BCK:" + backUpPk);
                    StaticClass.LogPrint("VTSNEW", "IsOnline False Send To BCK:" + backUpPk);
                }

            } else {
                log.writeLog("INSERTING GPS_DATA = " + "NO INTERNET CONNECTION");
                String backUpPk = GPSData.replace("TLN", "TLB");
                new DatabaseHelper(_activityConftext.getApplicationContext()).InsertIntoBkpTbl(_activityConftext.getApplicationContext(), PktNumber, backUpPk);
                StaticClass.LogPrint("MyService", "Send To BCK:" + backUpPk);
            }

        } catch (Exception ec) {
            StaticClass.LogPrint("Data_saved_result", "Exception " + ec.getMessage());
            Logger l = new Logger();
            l.writeLog("INSERTING GPS_DATA = " + "EXCEPTION = " + ec.getMessage());
            StaticClass.FirebaseException(ec, "MyService");
        }

        try {

            if (gbInstance.bDataSendSuccess) {
                StaticClass.PacketSerialNumber++;
            }
        } catch (Exception ec) {
        }

        StaticClass.LogPrint("CALL", "End " + strMethodName);
        return bResult;
    }

    //MAIN DUTY AT AND DUTY START CHECKING FOR GPS//
    void CheckDutyStatusForGPS(Context context) {
        // Loads dutyStarted and dutyAccepted from shared preferences; each is true only when the
        // stored text is "1", ignoring case. An exception during the reads is logged, and any flag
        // not yet assigned keeps its old value.
        try {
            if (StaticClass.readSharedPref(context,
                    StaticClass.IsDutyStarted).equalsIgnoreCase("1")) {
                StaticClass.dutyStarted = true;
            } else {
                StaticClass.dutyStarted = false;
            }

            /*is duty accpeted or not */
            if (StaticClass.readSharedPref(context,
                    StaticClass.IsDutyAccepted).equalsIgnoreCase("1")) {
                StaticClass.dutyAccepted = true;
            } else {
                StaticClass.dutyAccepted = false;
            }

        } catch (Exception ex) {
            StaticClass.LogPrint("CHECKDutyStatusFORGPS", ex.getMessage());
            logger.writeLog("CHECKDutyStatusFORGPS" + "\t" + ex.getMessage());
        }
    }
    //END MAIN DUTY AT AND DUTY START CHECKING FOR GPS//

    public void showSettingsAlert() {

        // Opens the system location-source settings screen; FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from a non-activity context such as this service.
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().getBaseContext().startActivity(intent);
        } catch (Exception e) {
            StaticClass.LogPrint("GPSPOPUP", e.getStackTrace().toString());
        }

    }


    /**
     * One tick of the send loop, run by TimeDisplay through mHandler. It checks airplane mode and
     * GPS, refreshes duty flags, builds a packet, and updates the speed and halt counters. It then
     * either sends at once and moves to the duty timer period, or runs the five-tick cycle that
     * sends collected packets at case 5 and returns to the normal period.
     */
    public void StartDataSendCheckingAndSend() {
        try {
            StaticClass.LogPrint("MYSERVICEGLOBALCHECKING", "START CHECKING");
            // A null static client means none has been built yet; the GPS check below also
            // rebuilds it on every tick while the provider is off.
            if (MyService.mLocationClient == null) {
                connectToGoogleClient();
            }
            StaticClass.LogPrint("MYSERVICEGLOBALCHECKING", "END CHECKING");
        } catch (Exception ex) {
            logger.writeLog("Exception SA-CheckGPSTatus =" + ex.getMessage());
            StaticClass.LogPrint("MYSERVICEGLOBALCHECKING", "EXC" + ex.getMessage());
        }
        try {

            // While airplane mode is on, every tick opens the airplane-mode settings screen and
            // sets isAroplanModeOn, which keeps the GPS prompt below from opening.
            if (isAirplaneModeOn(Global.getAppContext()) == true) {
                StaticClass.LogPrint("AROPLAIN_MODE", " true");
                try {
                    if (Global.getAppContext() != null) {
                    }
                    isAroplanModeOn = true;
                    Intent intent = new Intent(
                            Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                }


            } else {
                isAroplanModeOn = false;
            }


        } catch (Exception ex) {
        }

        try {

            // Global.isGpsisOn is refreshed on every tick, and while the GPS provider is off the
            // location client is rebuilt each time.
            LocationManager service = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled == true)
                Global.isGpsisOn = true;
            else {
                Global.isGpsisOn = false;
                connectToGoogleClient();
            }

        } catch (Exception ex) {
        }
        // The GPS prompt activity opens only when airplane mode is off, GPS is off, the stored
        // GPS_Online_flag is "true" and OpenGPSAcitivity.isgpsAlerTOpen is false.
        if (!isAroplanModeOn && !Global.isGpsisOn) {
            try {

                if (StaticClass.readSharedPref(getApplicationContext(),
                        StaticClass.GPS_Online_flag).equalsIgnoreCase("true")) {
                    if (!OpenGPSAcitivity.isgpsAlerTOpen) {
                        Intent intent = new Intent();
                        intent.setClassName(Global.getAppContext(), OpenGPSAcitivity.class.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Global.getAppContext().startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                StaticClass.LogPrint("GPS", ex.getStackTrace().toString());
            }
        }
        logger.writeLog("DTCLTN ACT START");
        StaticClass.min_15counter++;
        // Duty flags are loaded before the packet is built, because getGpsDataPULLDATA copies them
        // into DIn1 and uses them to decide whether pullData accumulates.
        CheckDutyStatusForGPS(getApplicationContext());
        boolean bResultTemp = getGpsDataPULLDATA();
        if (!bResultTemp) {
            StaticClass.LogPrint("MyService", " getGpsDataPULLDATA() INVALID IMEI OR DEVICE ID");
        }

        // The wrap check runs before the increment. Example: 9999 advances to 10000, and on the
        // next tick 10000 resets to 0 and then advances to 1.
        if (StaticClass.PacketSerialNumber > 9999) {
            StaticClass.PacketSerialNumber = 0;
        }

        StaticClass.PacketSerialNumber++;
        StaticClass.LogPrint("gbInstance_bDataSent", "" + gbInstance.bDataSent);
        StaticClass.LogPrint("gbInstance_speed_zero", "" + gbInstance.speed_zero);

        // StaticClass.count is the position in the five-tick cycle; resetGpsPktVariables sets it
        // back to 0.
        StaticClass.count++;
        int gps_speed = 0;
        // The fix speed in m/s is rounded to three decimals and turned into km/h, so 5 m/s gives
        // 18.0; with no fix it is 0.0.
        if (StaticClass.locn != null) {
            float fixSpeed = StaticClass.locn.getSpeed();
            currentSpeed = round_GPS(fixSpeed, 3, BigDecimal.ROUND_HALF_UP);
            // convert m/s to km/h
            StaticClass.kmphSpeed = round_GPS(currentSpeed * 3.6, 3, BigDecimal.ROUND_HALF_UP);
        } else {
            StaticClass.kmphSpeed = 0.0;
        }

        // Speed is this tick's distance-based value from setSpeed, not the fix speed just
        // computed.
        gps_speed = Integer.parseInt(Speed);

        // Below 5 counts as halted. Consecutive halted ticks raise gbInstance.speed_zero, and when
        // it reaches haltedReleaseCount, bDataSent drops to false; any tick at 5 or more resets
        // the count and sets bDataSent. Example: with haltedReleaseCount 5, the fifth slow tick in
        // a row flips bDataSent.
        if (gps_speed < 5)
        {
            logger.writeLog(" DTCLTN ACT SPEED LOW");
            gps_speed = 0;
            StaticClass.LogPrint("Condition", "gps_speed == 0");
            gbInstance.speed_zero = gbInstance.speed_zero + 1;
            if (gbInstance.speed_zero == haltedReleaseCount) {
                logger.writeLog("DTCLTN ACT HALT DECL");
                StaticClass.LogPrint("Condition", "gbInstance.speed_zero == 4");
                gbInstance.bDataSent = false;
            }
        } else {
            StaticClass.LogPrint("Condition", "gps_speed > 0");
            logger.writeLog("DTCLTN ACT RUNNING STATE SPD =" + gps_speed);
            gbInstance.speed_zero = 0;
            gbInstance.bDataSent = true;
        }
        StaticClass.LogPrint("gps_speed", gps_speed + "");
        StaticClass.LogPrint("FLAGS", "StaticClass.dutyAccepted || StaticClass.dutyStarted=" + StaticClass.dutyAccepted + " " + StaticClass.dutyStarted);
        logger.writeLog("FLAGS" + "\t" + "StaticClass.dutyAccepted || StaticClass.dutyStarted=" + StaticClass.dutyAccepted + " " + StaticClass.dutyStarted);

        try {
            new Logger().writeLog("ALL_PRM_CHECKING" + "\t" + "dutyAccepted=" + StaticClass.dutyAccepted + "\n" + "dutyStarted=" +
                    StaticClass.dutyStarted + "\n" + "PacketCount=" + StaticClass.count + "\n" + "bDataSend=" + gbInstance.bDataSent + "\n" + "speed_count=" + gbInstance.speed_zero + "\n" + "pullData=" + pullData);
        } catch (Exception ex) {

        }

        StaticClass.LogPrint("ONLINESENDDATA", "StaticClass.dutyAccepted:=" + StaticClass.dutyAccepted);
        StaticClass.LogPrint("ONLINESENDDATA", "StaticClass.dutyStarted:=" + StaticClass.dutyStarted);
        StaticClass.LogPrint("ONLINESENDDATA", "Global.isAppLaunched:=" + Global.isAppLaunched);
        StaticClass.LogPrint("ONLINESENDDATA", "Global.isNetworkFirst:=" + Global.isNetworkFirst);
        StaticClass.LogPrint("ONLINESENDDATA", "Global.isGpsisFirst:=" + Global.isGpsisFirst);

        // True when the last sync time stored in Global is older than
        // Configuration.GPSSendIfHaltedTime; that forces an immediate send even while idle.
        boolean sendDataBecauseDataNotYetUpdated = SendDataIfTimeSpamIsMore();
        StaticClass.LogPrint("ONLINESENDDATA", "sendDataBecauseDataNotYetUpdated:=" + sendDataBecauseDataNotYetUpdated);

        // Immediate path: whatever pullData holds goes to sendDataToBkp at once. This is a single
        // packet unless only the stale-sync test triggered the branch. The packet state and count
        // are then reset, and the current position becomes the previous one.
        if (StaticClass.dutyAccepted || StaticClass.dutyStarted || Global.isAppLaunched || Global.isNetworkFirst || Global.isGpsisFirst || sendDataBecauseDataNotYetUpdated) {
            logger.writeLog("DTCLTN ACT 5 " + "StaticClass.dutyAccepted || StaticClass.dutyStarted");
            StaticClass.LogPrint("Condition", "StaticClass.dutyAccepted || StaticClass.dutyStarted");
            if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                sendDataToBkp(pullData, StaticClass.PacketSerialNumber);

            }
            StaticClass.LogPrint("MYSERVICE", "StaticClass.dutyAccepted || StaticClass.dutyStarted:\t" + pullData);
            resetGpsPktVariables();
            StaticClass.dblPrvLatitude = StaticClass.dblCrntLatitude;
            StaticClass.dblPrvLongitude = StaticClass.dblCrntLongitude;
            StaticClass.LogPrint("MYSERVICE", "ENDStaticClass.dutyAccepted || StaticClass.dutyStarted");
            logger.writeLog("StaticClass.dutyAccepted || StaticClass.dutyStarted");
            try {
                // The switch to the duty period happens once: the timer is replaced and
                // rescheduled with no delay, so the next tick follows at once and then runs every
                // packet_Send_Timer_If_Duty_StartedOrAccepted ms. Later ticks see the changed
                // currentNotifyTimer and leave the timer alone.
                if (currentNotifyTimer == notify) {
                    StaticClass.LogPrint("MYSERVICE", "change the timer call =" + currentNotifyTimer);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = new Timer();
                    } else {
                        mTimer = new Timer();
                    }
                    currentNotifyTimer = packet_Send_Timer_If_Duty_StartedOrAccepted;
                    mTimer.scheduleAtFixedRate(new MyService.TimeDisplay(), 0, packet_Send_Timer_If_Duty_StartedOrAccepted);
                } else {
                    StaticClass.LogPrint("MYSERVICE", "NOTHING TO change the timer call =" + currentNotifyTimer);
                }
            } catch (Exception timerEX) {
                StaticClass.LogPrint("MYSERVICE", "TIMEREXC =" + timerEX.getMessage());
            }
        } else if (!Global.isNetworkFirst && !Global.isGpsisFirst) {
            try {
                if (currentNotifyTimer == packet_Send_Timer_If_Duty_StartedOrAccepted) {
                    StaticClass.LogPrint("MYSERVICE", "WITHOUT START change the timer call =" + currentNotifyTimer);

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = new Timer();
                    } else {
                        mTimer = new Timer();
                    }
                    currentNotifyTimer = notify;
                    mTimer.scheduleAtFixedRate(new MyService.TimeDisplay(), 0, notify);
                } else {
                    StaticClass.LogPrint("MYSERVICE", "WITHOUT START NOTHING TO change the timer call =" + currentNotifyTimer);
                }

            } catch (Exception timerEX) {
                StaticClass.LogPrint("MYSERVICE", "TIMEREXC =" + timerEX.getMessage());
            }

            // Cases 1 to 4 only log, except that case 3 also clears
            // OpenGPSAcitivity.isgpsActivityRunnig while GPS is off. Case 5 decides what happens
            // to the packets collected over the five ticks and then resets the cycle.
            switch (StaticClass.count) {
                case 1:
                    logger.writeLog("DTCLTN  ACT 1");
                    StaticClass.LogPrint("Condition", "case 1");
                    break;
                case 2:
                    logger.writeLog("DTCLTN ACT 2");
                    StaticClass.LogPrint("Condition", "case 2");
                    break;
                case 3:
                    if (!Global.isGpsisOn) {
                        OpenGPSAcitivity.isgpsActivityRunnig = false;
                    }
                    StaticClass.LogPrint("Condition", "case 3");
                    logger.writeLog("DTCLTN ACT 3");
                    break;
                case 4:
                    StaticClass.LogPrint("Condition", "case 4");
                    logger.writeLog("DTCLTN ACT 4");
                    break;
                case 5:
                    StaticClass.LogPrint("Condition", "case 5");
                    logger.writeLog("DTCLTN ACT 5");
                    StaticClass.LogPrint("speed_zero_counter", "" + gbInstance.speed_zero);
                    // A vehicle that moved recently (bDataSent true) sends the collected packets.
                    // A halted one sends only once speed_zero has reached haltedReleaseCount, and
                    // that send restarts the halt count. Otherwise the collected packets are
                    // dropped by the reset below.
                    if (gbInstance.bDataSent == true) {
                        logger.writeLog("DTCLTN ACT 5 SEND RUNN PKT TO DB");
                        StaticClass.LogPrint("Condition", "gbInstance.bDataSent = true");

                        if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                            logger.writeLog("pullData_in_Bkp2:" + pullData);
                            sendDataToBkp(pullData, StaticClass.PacketSerialNumber);
                        }else{

                            logger.writeLog("pullData_in_Bkp2ELSE:" + "if (pullData != null "+ "pullData="+pullData);

                        }
                        StaticClass.LogPrint("pullData_in_Bkp2", pullData);

                    } else if (gbInstance.speed_zero >= haltedReleaseCount) // halted long enough: store the halted packet
                    {
                        logger.writeLog("DTCLTN ACT 5MIN SEND HALT PKT TO DB");
                        StaticClass.LogPrint("Condition", "speed_zero == 100");
                        gbInstance.speed_zero = 0;
                        StaticClass.LogPrint("pullData_in_Bkp1", pullData);
                        if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                            sendDataToBkp(pullData, StaticClass.PacketSerialNumber);
                        }
                    }
                    resetGpsPktVariables();
                    break;
            }
            // Each tick ends with the current position becoming the previous one, so setSpeed and
            // getAngle on the next tick measure one tick of movement.
            StaticClass.dblPrvLatitude = StaticClass.dblCrntLatitude;
            StaticClass.dblPrvLongitude = StaticClass.dblCrntLongitude;
            StaticClass.LogPrint("3Sec_Ending", "");
            logger.writeLog("ACT FINISH");
        }

    }

    /**
     * Parses Global.gpsDataSynkTime with the pattern "E dd MMM yyyy HH:mm", day name first, and
     * returns true when that time lies more than Configuration.GPSSendIfHaltedTime ms in the past.
     * A null, empty or unparsable value returns false.
     */
    private boolean SendDataIfTimeSpamIsMore() {
        boolean sendDataBecauseDataNotYetUpdated=false;
        try {
            Global global = (Global) getApplicationContext();
            String synkTime="";
            if (global != null) {
                if (global.gpsDataSynkTime != null) {
                    if (!global.gpsDataSynkTime.equalsIgnoreCase("")) {
                        synkTime = global.gpsDataSynkTime;
                        StaticClass.LogPrint("ONLINESENDDATA",
                                "sendDataBecauseDataNotYetUpdated SynchTime:=" + synkTime);
                        try {
                            SimpleDateFormat simpleDateFormatOfSynTime = new SimpleDateFormat("E dd MMM yyyy HH:mm");
                            SimpleDateFormat simpleDateFormatOfCurTime = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                            if (synkTime != null) {
                                if (!synkTime.equalsIgnoreCase("")) {
                                    Date parsedDate = simpleDateFormatOfSynTime.parse(synkTime);
                                    Date currentDate = Calendar.getInstance().getTime();
                                    Log.e("DIFF", "DIFF:="+(currentDate.getTime() - parsedDate.getTime())+"\nCONFIG:"+Configuration.GPSLastSyncCehckTimeDiff);
                                    if ((currentDate.getTime() - parsedDate.getTime()) > Configuration.GPSSendIfHaltedTime) {
                                        StaticClass.LogPrint("ONLINESENDDATA",
                                                "sendDataBecauseDataNotYetUpdated SynchTime2:=" + (currentDate.getTime() - parsedDate.getTime()));
                                        sendDataBecauseDataNotYetUpdated = true;
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            StaticClass.FirebaseException(e, "MyService");
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            StaticClass.FirebaseException(e, "MyService");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception ex){}

        return  sendDataBecauseDataNotYetUpdated;
    }

    /**
     * Runs one tick of the same flow for a caller-supplied context. It first stores the context in
     * _activityConftext and rebuilds gbInstance and logger, because the UI-suffixed helpers below
     * read them. Unlike the timer version, it never changes the send timer's period, and it opens
     * settings screens through Global.getAppContext().
     */
    public void StartDataSendCheckingAndSendUICall(Context context) {
        try {
            _activityConftext = context;
            gbInstance = (Global) _activityConftext.getApplicationContext();
            logger=new Logger();
            StaticClass.LogPrint("MYSERVICEGLOBALCHECKING", "START CHECKING");
            if (MyService.mLocationClient == null) {
                connectToGoogleClient();
            }
            StaticClass.LogPrint("MYSERVICEGLOBALCHECKING", "END CHECKING");
        } catch (Exception ex) {
            logger.writeLog("Exception SA-CheckGPSTatus =" + ex.getMessage());
            StaticClass.LogPrint("MYSERVICEGLOBALCHECKING", "EXC" + ex.getMessage());
        }
        try {

            if (isAirplaneModeOn(Global.getAppContext()) == true) {
                StaticClass.LogPrint("AROPLAIN_MODE", " true");
                try {
                    if (Global.getAppContext() != null) {
                    }
                    isAroplanModeOn = true;
                    Intent intent = new Intent(
                            Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Global.getAppContext().startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                }


            } else {
                isAroplanModeOn = false;
            }


        } catch (Exception ex) {
        }

        try {

            LocationManager service = (LocationManager) _activityConftext.getApplicationContext().getSystemService(LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enabled == true)
                Global.isGpsisOn = true;
            else {
                Global.isGpsisOn = false;
                connectToGoogleClient();
            }

        } catch (Exception ex) {
        }
        if (!isAroplanModeOn && !Global.isGpsisOn) {
            try {

                if (StaticClass.readSharedPref(_activityConftext.getApplicationContext(),
                        StaticClass.GPS_Online_flag).equalsIgnoreCase("true")) {
                    if (!OpenGPSAcitivity.isgpsAlerTOpen) {
                        Intent intent = new Intent();
                        intent.setClassName(Global.getAppContext(), OpenGPSAcitivity.class.getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Global.getAppContext().startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                StaticClass.LogPrint("GPS", ex.getStackTrace().toString());
            }
        }
        logger.writeLog("DTCLTN ACT START");
        StaticClass.min_15counter++;
        // The duty flags come from the supplied context's preferences before getGpsDataPULLDATAUI
        // reads them.
        CheckDutyStatusForGPS(_activityConftext.getApplicationContext());
        boolean bResultTemp = getGpsDataPULLDATAUI();
        if (!bResultTemp) {
            StaticClass.LogPrint("MyService", " getGpsDataPULLDATA() INVALID IMEI OR DEVICE ID");
        }

        if (StaticClass.PacketSerialNumber > 9999) {
            StaticClass.PacketSerialNumber = 0;
        }

        StaticClass.PacketSerialNumber++;
        StaticClass.LogPrint("gbInstance_bDataSent", "" + gbInstance.bDataSent);
        StaticClass.LogPrint("gbInstance_speed_zero", "" + gbInstance.speed_zero);

        StaticClass.count++;
        int gps_speed = 0;
        if (StaticClass.locn != null) {
            float fixSpeed = StaticClass.locn.getSpeed();
            currentSpeed = round_GPS(fixSpeed, 3, BigDecimal.ROUND_HALF_UP);
            // convert m/s to km/h
            StaticClass.kmphSpeed = round_GPS(currentSpeed * 3.6, 3, BigDecimal.ROUND_HALF_UP);
        } else {
            StaticClass.kmphSpeed = 0.0;
        }

        gps_speed = Integer.parseInt(Speed);

        if (gps_speed < 5)
        {
            logger.writeLog(" DTCLTN ACT SPEED LOW");
            gps_speed = 0;
            StaticClass.LogPrint("Condition", "gps_speed == 0");
            gbInstance.speed_zero = gbInstance.speed_zero + 1;
            if (gbInstance.speed_zero == haltedReleaseCount) {
                logger.writeLog("DTCLTN ACT HALT DECL");
                StaticClass.LogPrint("Condition", "gbInstance.speed_zero == 4");
                gbInstance.bDataSent = false;
            }
        } else {
            StaticClass.LogPrint("Condition", "gps_speed > 0");
            logger.writeLog("DTCLTN ACT RUNNING STATE SPD =" + gps_speed);
            gbInstance.speed_zero = 0;
            gbInstance.bDataSent = true;
        }
        StaticClass.LogPrint("gps_speed", gps_speed + "");
        StaticClass.LogPrint("FLAGS", "StaticClass.dutyAccepted || StaticClass.dutyStarted=" + StaticClass.dutyAccepted + " " + StaticClass.dutyStarted);
        logger.writeLog("FLAGS" + "\t" + "StaticClass.dutyAccepted || StaticClass.dutyStarted=" + StaticClass.dutyAccepted + " " + StaticClass.dutyStarted);
        StaticClass.LogPrint("ONLINESENDDATA", "StaticClass.dutyAccepted:=" + StaticClass.dutyAccepted);
        StaticClass.LogPrint("ONLINESENDDATA", "StaticClass.dutyStarted:=" + StaticClass.dutyStarted);
        StaticClass.LogPrint("ONLINESENDDATA", "Global.isAppLaunched:=" + Global.isAppLaunched);
        StaticClass.LogPrint("ONLINESENDDATA", "Global.isNetworkFirst:=" + Global.isNetworkFirst);
        StaticClass.LogPrint("ONLINESENDDATA", "Global.isGpsisFirst:=" + Global.isGpsisFirst);
        boolean sendDataBecauseDataNotYetUpdated = SendDataIfTimeSpamIsMore();
        StaticClass.LogPrint("ONLINESENDDATA", "sendDataBecauseDataNotYetUpdated:=" + sendDataBecauseDataNotYetUpdated);

        // Same immediate-send rule as the timer version, but without the period switch.
        if (StaticClass.dutyAccepted || StaticClass.dutyStarted || Global.isAppLaunched || Global.isNetworkFirst || Global.isGpsisFirst|| sendDataBecauseDataNotYetUpdated) {
            logger.writeLog("DTCLTN ACT 5 " + "StaticClass.dutyAccepted || StaticClass.dutyStarted");
            StaticClass.LogPrint("Condition", "StaticClass.dutyAccepted || StaticClass.dutyStarted");
            if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                sendDataToBkpUI(pullData, StaticClass.PacketSerialNumber);

            }
            StaticClass.LogPrint("MYSERVICE", "StaticClass.dutyAccepted || StaticClass.dutyStarted:\t" + pullData);
            resetGpsPktVariables();
            StaticClass.dblPrvLatitude = StaticClass.dblCrntLatitude;
            StaticClass.dblPrvLongitude = StaticClass.dblCrntLongitude;
            StaticClass.LogPrint("MYSERVICE", "ENDStaticClass.dutyAccepted || StaticClass.dutyStarted");
            logger.writeLog("StaticClass.dutyAccepted || StaticClass.dutyStarted");
        } else if (!Global.isNetworkFirst && !Global.isGpsisFirst) {
            switch (StaticClass.count) {
                case 1:
                    logger.writeLog("DTCLTN  ACT 1");
                    StaticClass.LogPrint("Condition", "case 1");
                    break;
                case 2:
                    logger.writeLog("DTCLTN ACT 2");
                    StaticClass.LogPrint("Condition", "case 2");
                    break;
                case 3:
                    if (!Global.isGpsisOn) {
                        OpenGPSAcitivity.isgpsActivityRunnig = false;
                    }
                    StaticClass.LogPrint("Condition", "case 3");
                    logger.writeLog("DTCLTN ACT 3");
                    break;
                case 4:
                    StaticClass.LogPrint("Condition", "case 4");
                    logger.writeLog("DTCLTN ACT 4");
                    break;
                case 5:
                    StaticClass.LogPrint("Condition", "case 5");
                    logger.writeLog("DTCLTN ACT 5");
                    StaticClass.LogPrint("speed_zero_counter", "" + gbInstance.speed_zero);
                    if (gbInstance.bDataSent == true) {
                        logger.writeLog("DTCLTN ACT 5 SEND RUNN PKT TO DB");
                        StaticClass.LogPrint("Condition", "gbInstance.bDataSent = true");

                        if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                            logger.writeLog("pullData_in_Bkp2:" + pullData);
                            sendDataToBkp(pullData, StaticClass.PacketSerialNumber);
                        }else{

                            logger.writeLog("pullData_in_Bkp2ELSE:" + "if (pullData != null "+ "pullData="+pullData);

                        }
                        StaticClass.LogPrint("pullData_in_Bkp2", pullData);

                    } else if (gbInstance.speed_zero >= haltedReleaseCount) // halted long enough: store the halted packet
                    {
                        logger.writeLog("DTCLTN ACT 5MIN SEND HALT PKT TO DB");
                        StaticClass.LogPrint("Condition", "speed_zero == 100");
                        gbInstance.speed_zero = 0;
                        StaticClass.LogPrint("pullData_in_Bkp1", pullData);
                        if (pullData != null && !pullData.trim().equalsIgnoreCase("")) {
                            sendDataToBkpUI(pullData, StaticClass.PacketSerialNumber);
                        }
                    }
                    resetGpsPktVariables();
                    break;
            }
            StaticClass.dblPrvLatitude = StaticClass.dblCrntLatitude;
            StaticClass.dblPrvLongitude = StaticClass.dblCrntLongitude;
            StaticClass.LogPrint("3Sec_Ending", "");
            logger.writeLog("ACT FINISH");
        }

    }


    public void getSpeedFromGoogleFusion() {
    }

    /**
     * Rounds through BigDecimal to the given number of decimals and rounding mode, so 2.34567 with
     * 3 and ROUND_HALF_UP gives 2.346; NaN or infinite input throws inside and yields 0.
     */
    public static double round_GPS(double unrounded, int precision, int roundingMode) {

        double dResult = 0;
        try {
            BigDecimal bd = new BigDecimal(unrounded);
            BigDecimal rounded = bd.setScale(precision, roundingMode);
            dResult = rounded.doubleValue();
        } catch (Exception ex) {

        }
        return dResult;
    }


    /**
     * Reads AIRPLANE_MODE_ON from Settings.System below API 17 and from Settings.Global from 17
     * on. A missing value counts as off, and any exception, such as a null context, returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        boolean bResult = false;
        try {
            if (Build.VERSION.SDK_INT < 17) {
                bResult = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) != 0;
            } else {
                bResult = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            }
        } catch (Exception ex) {

        }
        return bResult;
    }

    /**
     * Writes the current airplane-mode state back unchanged through setSettings, then broadcasts
     * ACTION_AIRPLANE_MODE_CHANGED with a "state" extra that is true when airplane mode is off;
     * for example, mode on gives state 1 and extra false. Returns true unless an exception
     * escapes, and a failed write inside setSettings is swallowed there.
     */
    public boolean run(Context context) {
        try {
            int state = (isAirplaneModeOn(context) ? 1 : 0);
            setSettings(context, state);

            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);

            intent.putExtra("state", !(state != 0));
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Writes AIRPLANE_MODE_ON to the same settings table isAirplaneModeOn reads at this API level;
     * any failure is swallowed.
     */
    public static void setSettings(Context context, int state) {
        try {
            if (android.os.Build.VERSION.SDK_INT < 17) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, state);
            } else {
                Settings.Global.putInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, state);
            }
        } catch (Exception ex) {

        }
    }

    /* For Registering And Getting Lat Lng using Google FusionAPI */

    private static final long INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 1000;


    /**
     * Starts fused updates on the newly connected client and seeds StaticClass.locn with the last
     * known fix, so packets have a position before the first update arrives. It returns early when
     * neither fine nor coarse location permission is granted.
     */
    @Override
    public void onConnected(Bundle dataBundle) {

        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                StaticClass.LogPrint(TAG, "== Error On onConnected() Permission not granted");
                return;
            }

            if (mLocationClient != null && mLocationRequest != null) {
                StaticClass.LogPrint("FUSION", " mLocationClient.isConnected()=" + mLocationClient.isConnected());
                if (mLocationClient != null && !mLocationClient.isConnected()) {
                    mLocationClient.connect();
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mLocationClient, mLocationRequest, this);
                // Get last known recent location.
                Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                // Note that this can be NULL if last location isn't already known.
                if (mCurrentLocation != null) {
                    // The last known fix is broadcast locally in the same way as each later
                    // update.
                    sendMessageToUI(String.valueOf(mCurrentLocation.getLatitude()), String.valueOf(mCurrentLocation.getLongitude()));
                    StaticClass.locn = mCurrentLocation;
                    new Logger().writeLog("VTSJBP MYSERVICEONCON=LatLng " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                    StaticClass.LogPrint("FUSION", " FusedLocationApi startLocationUpdates " + StaticClass.locn.getLatitude() + "  " + StaticClass.locn.getLongitude());


                } else {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            mLocationClient, mLocationRequest, this);
                }
            }

            StaticClass.LogPrint(TAG, "Connected to Google API");
        } catch (Exception ex) {
            StaticClass.LogPrint("onConnected", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        StaticClass.LogPrint(TAG, "Connection suspended");
    }

    /**
     * Each fused update copies the old StaticClass.locn into prevLocn and trackingPreLoca, so
     * later changes to the newest fix do not alter them. It then stores the new fix, passes it to
     * gpsProvider, broadcasts it and adds it to the duty distance. On the first update, both
     * previous fields refer to the fix itself.
     */
    @Override
    public void onLocationChanged(Location location) {
        StaticClass.LogPrint(TAG, "Location changed");
        if (location != null) {
            try {
                StaticClass.LogPrint(TAG, "== location != null");
                StaticClass.LogPrint(TAG, "Firing onLocationChanged............");
                if (location == null) return;

                try {
                    if (StaticClass.locn != null) {
                        StaticClass.trackingPreLoca = new Location(StaticClass.locn);
                        StaticClass.prevLocn = new Location(StaticClass.locn);
                    } else {
                        StaticClass.trackingPreLoca = location;
                        StaticClass.prevLocn = location;
                    }
                } catch (Exception ex) {
                }
                try {

                    StaticClass.locn = location;

                    new Logger().writeLog("VTSJBP MYSERVICE ONLOCA CHANGED=LatLng FUSION " + StaticClass.locn.getLatitude() + "," + StaticClass.locn.getLongitude());
                    StaticClass.LogPrint("FUSION", " onLocationChanged  " + location.getLatitude() + "  " + location.getLongitude());

                    gpsProvider.locationChanged(location);
                    sendMessageToUI(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    new Logger().writeLog("VTSJBP MYSERVICE ONLOCA CHANGED sendMessageToUI Complete");
                    GPSKMCalculator kmCalculator = new GPSKMCalculator();
                    kmCalculator.DutyDistanceCalculator(location);
                    new Logger().writeLog("VTSJBP MYSERVICE ONLOCA CHANGED Complete");
                } catch (Exception ex) {
                }
            } catch (Exception ex) {
            }
        }
    }

    /*
     * Called by Location Services if the attempt to
     * Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Each failed connection builds and connects a fresh client, so every failure starts a new
        // attempt at once.
        connectToGoogleClient();

        StaticClass.LogPrint(TAG, "Failed to connect to Google API");
    }

    /**
     * Publishes a fix to in-process receivers through LocalBroadcastManager, with latitude and
     * longitude as strings under EXTRA_LATITUDE and EXTRA_LONGITUDE; failures are only logged.
     */
    private void sendMessageToUI(String lat, String lng) {
        try {
            new Logger().writeLog("VTSJBP MYSERVICE ONLOCA sendMessageToUI " + lat + " " + lng);
            StaticClass.LogPrint(TAG, "Sending info...");
            Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
            intent.putExtra(EXTRA_LATITUDE, lat);
            intent.putExtra(EXTRA_LONGITUDE, lng);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            new Logger().writeLog("VTSJBP MYSERVICE ONLOCA sendMessageToUI End");
        } catch (Exception ex) {
            new Logger().writeLog("VTSJBP MYSERVICE ONLOCA sendMessageToUI End");
        }
    }


}

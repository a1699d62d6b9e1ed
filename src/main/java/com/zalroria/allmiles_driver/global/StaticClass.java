/*
 * Holds the driver app's shared constants and static state, together with helpers for preferences,
 * device identity, background services, dialogs, time checks, bearings, captcha loading and
 * logging. context1 is set by every storeSharedPref call, and most service, dialog and IMEI
 * helpers fall back to it when they are passed a null Context. IMEI and keyCaptcha are filled by
 * methods here and then read back by later calls. Logout runs in two steps:
 * LogoutPopUpAlertMessage stops services and clears the preference file, and its OK button then
 * calls LogoutAPICall_109_OR_106 to return to the splash screen. The clock check follows a similar
 * chain: chechServerTimeCurrentTimeDiff opens Time_wrong_PopUpAlertMessage, whose set button calls
 * timeSetMethod.
 */
package com.zalroria.allmiles_driver.global;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalroria.allmiles_driver.AllMiles.SplashActivity;
import com.zalroria.allmiles_driver.Config.Configuration;
import com.zalroria.allmiles_driver.R;
import com.zalroria.allmiles_driver.VolleyPackage.CustomVolleyRequestQueue;
import com.zalroria.allmiles_driver.model.SyncItemModel;
import com.zalroria.allmiles_driver.socket_package.NotificationSocket;
import com.zalroria.allmiles_driver.sync_service.SynchService;
import com.zalroria.allmiles_driver.utility.API_Class;
import com.zalroria.allmiles_driver.utility.API_Parameter_Model;
import com.zalroria.allmiles_driver.utility.Logger;
import com.zalroria.allmiles_driver.utility.MyService;
import com.zalroria.allmiles_driver.utility.NotificationService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Every member is static except stopService, so callers reach everything through the class name.
 * The mutable fields below are process-wide state that lasts only as long as the app process.
 */
public class StaticClass {
    /**
     * Notification type code strings, each named after the event it marks. The prefix groups them
     * into driver and duty codes (DRV), vehicle mapping codes (VEH) and a single GPS data code.
     */
    public static final String NOTI_AcceptDuty = "DRV005";
    public static final String NOTI_DutyCancelledByAdmin = "DRV004";
    public static final String NOTI_DutyDetailsUpdated = "DRV002";
    public static final String NOTI_DutyRemoved = "DRV003";
    public static final String NOTI_GPS_SEND = "GPSDATASEND";
    public static final String NOTI_LogoutFromDevice = "DRV006";
    public static final String NOTI_NewDutyAvailable = "DRV001";
    public static final String NOTI_VehicleMappedToDuty = "VEH002";
    public static final String NOTI_VehicleRemovedFromDuty = "VEH001";
    /**
     * Tag passed to FirebaseException and Log.e by the methods of this class.
     */
    private static final String TAG = "StaticClass";
    public static Activity context;
    /**
     * Holds the last Context given to storeSharedPref. The service, dialog, time and IMEI helpers
     * use it when their own context argument is null, so it is non-null only after at least one
     * preference write in this process.
     */
    public static Context context1;
    public static NotificationSocket notificationSocketAsysnch;
    public static String CALL_FROM = "";
    public static double lat = 0.0;
    public static int batteryPct = 0;
    public static double lng = 0.0;
    public static float angle = 0;
    public static Location locn = null;
    public static Location prevLocn = null;
    public static Location trackingPreLoca = null;
    public static int PacketSerialNumber = 0;
    public static boolean isGosTest = false;
    public static int count = 0;
    public static int update_seen_Dutycounter = 0;   // UpDate Seen For Duty Noti Counter
    /**
     * Cache for the device id. The GetIMEI methods fill it on the first successful telephony read
     * and return it directly afterwards while it is non-empty.
     */
    public static String IMEI = "";
    public static String NOTI_ID_FOR_DUTY = "";
    public static String LAST_GOT_NOTI_ID_FOR_DUTY = "";
    public static String LAST_DATA_OF_DUTY_ID = "";
    public static String BackUp_NOTI_ID_FOR_DUTY = "";
    public static String Duty_API_call_for = "";
    /**
     * Name of the private SharedPreferences file used by storeSharedPref, readSharedPref and
     * clearSharedPref. The sync-item list is stored in the default preferences instead, so it lies
     * outside this file.
     */
    public static String mypref = "DriverApp";
    public static boolean dutyAccepted = false;
    public static boolean dutyStarted = false;
    public static boolean dutyGotFromBackground = false;
    public static long dutyRingStartTime = 0;
    public static int packet_Send_Timer_Default = 3000;
    /**
     * Base URLs for the driver API and the captcha API. They are non-final, so they can be
     * reassigned at runtime.
     */
    public static String Url = "http://203.0.113.10:9998/api/driverapi/";
    public static String UrlCaptcha = "http://203.0.113.10:9998/api/MY/";
    public static int APITimeOut = 30000;
    /**
     * From here on, most strings are SharedPreferences keys whose value equals the field name.
     * Changing a value makes entries already stored under the old key unreachable.
     */
    public static String LoginStatusCheck = "LoginStatusCheck";
    public static String VehicleSelect = "VehicleSelect";
    public static String GPS_Online_flag = "GPS_Online_flag";
    public static String Service_Status = "Service_Status";
    public static String Test = "Test";
    /**
     * Driver status codes D001 to D006: offline, online, and the enable and disable states of the
     * last-duty and home-duty-only modes.
     */
    public static String Driver_Status_Offline = "D001";
    public static String Driver_Status_Online = "D002";
    public static String Driver_Status_Last_Duty_Enable = "D003";
    public static String Driver_Status_Only_Home_Duty_Enable = "D004";
    public static String Driver_Status_Last_Duty_Disable = "D005";
    public static String Driver_Status_Only_Home_Duty_Disable = "D006";

    public static String homeTrip_True = "homeTrip_True";
    public static String IsDutyStart = "IsDutyStart";
    /**
     * Duty status codes "1" to "5", kept as strings and each named after the driver action it
     * records.
     */
    public static String DUTY_STATUS_STARTED_BY_DRIVER = "1";
    public static String DUTY_STATUS_CANCELLED_BY_DRIVER_B4_ACCEPTANCE = "2";
    public static String DUTY_STATUS_FORCE_DENIED_BY_DRIVER = "3";
    public static String DUTY_STATUS_STOPPED_BY_DRIVER = "4";
    public static String DUTY_STATUS_ACCEPTED_BY_DRIVER = "5";
    public static String ServerTime = "ServerTime";
    public static String IDBranch = "IDBranch";
    public static String LastNotiResReadTime = "LastNotiResReadTime";
    public static String VehNo = "VehNo";
    public static String IDDriver = "IDDriver";
    public static String Token = "Token";
    public static String IDVehicle = "IDVehicle";
    public static String Mob_No = "Mob_No";
    public static String Id_Veh_Type = "Id_Veh_Type";
    public static String Id_Device = "Id_Device";
    public static String VehicleType = "VehicleType";
    public static String Payment_Allowed = "Payment_Allowed";
    public static String Already_login = "Already_login";
    public static String Already_login_check = "Already_login_check";
    public static String Vehicle = "Vehicle";
    /**
     * The logout paths below write the lower-case literal "false". equalsIgnoreCase treats it as
     * equal to FALSE, but equals does not.
     */
    public static String TRUE = "TRUE";
    public static String FALSE = "FALSE";
    public static String Accept_trip = "Accept_trip";
    public static String DriverName = "DriverName";
    public static String DriverMobNo = "DriverMobNo";
    public static String CarType = "CarType";
    public static String DutyStartLatLng = "DutyStartLatLng";
    public static String temp_PassengerName = "temp_PassengerName";
    public static String temp_StartAddress = "temp_StartAddress";
    public static String temp_StartLocation = "temp_StartLocation";
    public static String temp_IdDutySlip = "temp_IdDutySlip";
    public static String temp_DutyDetailsGotTime = "temp_DutyDetailsGotTime";

    public static String TimeoutSec = "TimeoutSec";
    public static String PassengerName = "PassengerName";
    public static String StartAddress = "StartAddress";
    public static String StartLocation = "StartLocation";
    public static String IdDutySlip = "IdDutySlip";
    public static String IsVehicleMapped = "IsVehicleMapped";
    public static String IsDutyAccepted = "IsDutyAccepted";
    public static String IsDutyStarted = "IsDutyStarted";
    public static String OfflineFlag = "OfflineFlag";
    public static String LastDuty = "LastDuty";
    public static String OnlyHomeDuty = "OnlyHomeDuty";
    public static String Id_Duty_Slip = "Id_Duty_Slip";
    public static String Id_Book_Confirm = "Id_Book_Confirm";
    public static String OTP = "OTP";
    public static String End_Location = "End_Location";
    public static String End_Address = "End_Address";
    public static String Distance = "Distance";
    public static String Planned_Bill_Amount = "Planned_Bill_Amount";
    public static String Trip_Duration = "Trip_Duration";
    public static String Mobile = "Mobile";
    public static String Mode_Of_Payment = "Mode_Of_Payment";
    /**
     * A state value rather than a key; it starts at "0".
     */
    public static String overlayCalledOrNot = "0";
    public static String permissionForMM = "permissionForMM";
    public static String Sound_ON = "Sound_ON";
    public static String Sound_OFF = "Sound_OFF";
    public static String TabName = "TabName";
    public static String FirstName = "FirstName";
    public static String LastName = "LastName";
    public static String VehNoDisplay = "VehNoDisplay";
    public static String password = "password";
    /**
     * Filled with the Data.Key field of a successful captcha response in getCatptcha; empty until
     * that happens.
     */
    public static String keyCaptcha = "";
    public static String backupSockRes = "";
    public static String runningSockRes = "";

    /**
     * Previous and current coordinates and a speed value, kept as plain doubles for use by other
     * classes.
     */
    public static double dblPrvLatitude = 0.0;
    public static double dblPrvLongitude = 0.0;
    public static double dblCrntLatitude = 0.0;
    public static double dblCrntLongitude = 0.0;
    public static double kmphSpeed = 0.0;
    public static int min_15counter = 0;
    public static boolean isApplicationAon = false;

    public static boolean isGoingToAnotherActivity = false, isonDutyDetalPage = false;
    /**
     * Numeric vehicle type ids from 1 to 5.
     */
    public static int vehTypeMini = 1, vehTypeMicro = 2, vehTypeSedan = 3, vehTypeSUV = 4, vehTypeBike = 5;
    /**
     * Server result codes, numbered one after another from 100 (SUCCESS) to 123
     * (VEH_NOT_REGISTERED). getCatptcha compares the response text with "121", which is the same
     * number as VER_EXPIRED.
     */
    public static int SUCCESS = 100;
    public static int SUCCESS_WITH_DATA = 101;
    public static int SUCCESS_WITHOUT_DATA = 102;
    public static int EXCEPTION = 103;
    public static int TIMEOUT = 104;
    public static int BAD_REQUEST = 105;
    public static int INVALID_LOGIN = 106;
    public static int MEMBERSHIP_EXPIRED = 107;
    public static int IMEI_NOT_EXIST = 108;
    public static int PASSENGER_NOT_EXIST = 109;
    public static int HASH_MISMATCH = 110;
    public static int UN_AUTHORIZED_USER = 111;
    public static int INVALID_USER = 112;
    public static int CODE_NOT_DEFINED = 113;
    public static int PASS_TRANSACTION_FAILED = 114;
    public static int INVALID_PARAMETER = 115;
    public static int IMEI_BLOCKED = 116;
    public static int FAILED = 117;
    public static int DUPLICATE_REGISTRATION = 118;
    public static int COMPANY_EMAIL_MISMATCH = 119;
    public static int INVALID_PASSWORD = 120;
    public static int VER_EXPIRED = 121;
    public static int VER_OK = 122;
    public static int VEH_NOT_REGISTERED = 123;
    public static boolean isRequestExecuting = false;

    public static String batteryLevel = "";


    /**
     * Shows a long-duration toast. Like any Toast, it must be called on a thread with a Looper,
     * normally the main thread.
     */
    public static void getToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    // battery charge in percent, empty below Lollipop
    public static String batteryLevel(Context context) {
        String Battery = "";
        try {
            // BATTERY_PROPERTY_CAPACITY exists only from API 21. Older devices skip the read and
            // get an empty string; a failed read is reported through FirebaseException and also
            // gives an empty string.
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Battery = "" + (bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            }
        } catch (Exception e) {
            FirebaseException(e, TAG);
        }
        return Battery;
    }

    /**
     * Returns the raw integer from TelephonyManager.getNetworkType as decimal text, without
     * mapping it to a name. Nothing here is caught, so a null context throws to the caller.
     */
    public static String getNetworkClass(Context mContext) {
        String NetworkType = "";
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        NetworkType = "" + networkType;
        return NetworkType;
    }

    /**
     * Returns Build.VERSION.SDK_INT. Reading that static field does not throw, so the catch block
     * never changes the result.
     */
    public static int getDeviceOS() {
        int OS = 0;
        try {
            OS = Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            System.out.println("Ex:" + ex.getMessage());
        }
        return OS;
    }

    /**
     * Returns StaticVerClass.deviceMan when the cache condition holds; otherwise it reads
     * Build.MANUFACTURER and stores it there. If deviceMan is null, the check throws and the catch
     * returns an empty string.
     */
    public static String getDeviceMANUFACTURER() {
        String DeviceManufacturer = "";
        try {
            if ((StaticVerClass.deviceName != null && !StaticVerClass.deviceMan.equalsIgnoreCase(""))) {
                DeviceManufacturer = StaticVerClass.deviceMan;
            } else {
                DeviceManufacturer = android.os.Build.MANUFACTURER;
                StaticVerClass.deviceMan = DeviceManufacturer;
            }
        } catch (Exception e) {
            DeviceManufacturer = "";
        }
        return DeviceManufacturer;
    }

    /**
     * Builds and caches a "model$sdk" string in StaticVerClass.deviceName. For example, model ABC
     * on SDK 28 gives "ABC$28".
     */
    public static String getDeviceMODEL() {
        String DeviceModel = "";
        try {
            if ((StaticVerClass.deviceName != null && !StaticVerClass.deviceName.equalsIgnoreCase(""))) {
                DeviceModel = StaticVerClass.deviceName;
                // A cached value without "$" is treated as incomplete and rebuilt, so later calls
                // return the combined form.
                if (!DeviceModel.contains("$")) {
                    DeviceModel = android.os.Build.MODEL + "$" + Build.VERSION.SDK_INT;
                    StaticVerClass.deviceName = DeviceModel;
                }
            } else {
                DeviceModel = android.os.Build.MODEL + "$" + Build.VERSION.SDK_INT;
                StaticVerClass.deviceName = DeviceModel;
            }
        } catch (Exception e) {
            DeviceModel = "";
        }
        return DeviceModel;
    }

    /**
     * Reads Build.MANUFACTURER directly on every call, unlike getDeviceMANUFACTURER, which caches
     * through StaticVerClass.
     */
    public static String getDeviceManufacturer() {
        String Manufacturer = "";
        try {
            Manufacturer = android.os.Build.MANUFACTURER;
        } catch (Exception ex) {
            System.out.println("Ex:" + ex.getMessage());
        }
        return Manufacturer;
    }

    /**
     * Returns the device id with a fixed "$" app-name-and-version suffix, for tracking use. The
     * cached IMEI is used when it is non-empty. Otherwise TelephonyManager is queried and the
     * result is stored in IMEI for later calls.
     */
    public static String GetIMEIFromStaticForTracking(Context context_) {
        String szImei = "";
        try {
            Logger logger = new Logger();
            // On a cache hit no context is needed, so this path works even when every context is
            // null.
            if (IMEI != null && !IMEI.equalsIgnoreCase("")) {
                logger.writeLog("IMEI\tgetiing IMEI from StaticClass.IMEI=" + IMEI);
                szImei = IMEI;

            } else {
                logger.writeLog("IMEI\t Getting from telephony manager=");
                // Context lookup falls back in order: the argument, then context1, then
                // Global.getAppContext().
                if (context_ == null) {
                    logger.writeLog("IMEI\tCONtext is null");
                    if (context1 != null) {
                        context_ = context1;
                    }
                }
                if (context_ == null) {
                    logger.writeLog("IMEI\tCONtext is null");
                    context_ = Global.getAppContext();
                }
                // These early returns leave the method before the suffix line, so a missing
                // context or permission gives a bare empty string rather than only the suffix.
                if (context_ == null) {
                    return "";
                }
                final TelephonyManager telephonyManager = (TelephonyManager) context_
                        .getSystemService(Context.TELEPHONY_SERVICE);
                logger.writeLog("IMEI\t Initialise telephony manager=");

                // READ_PHONE_STATE is a runtime permission, so getDeviceId cannot be called until
                // the user has granted it.
                if (ActivityCompat.checkSelfPermission(context_, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    logger.writeLog("IMEI\t Permission not granted telephony manager=");
                    return "";
                }
                // The first read is logged, then replaced. On API 23 and above, getDeviceId(0)
                // reads slot 0 explicitly; older APIs repeat the plain call.
                szImei = telephonyManager.getDeviceId();
                logger.writeLog("IMEI\t imei=" + szImei);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    szImei = telephonyManager.getDeviceId(0);
                } else {
                    szImei = telephonyManager.getDeviceId();
                }
                // Stores the value so that later calls of any of the three GetIMEI methods take
                // the cache path.
                StaticClass.IMEI = szImei;
                logger.writeLog("IMEI\t StaticClass.IMEI =" + IMEI);
            }
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
            new Logger().writeLog("IMEI\t EX =" + ex.getMessage());
            szImei = "";
        }
        szImei = szImei + "$AllMilesDriver1.0.3"; // imei + app name + app version
        return szImei;
    }

    /**
     * Same lookup and caching as GetIMEIFromStaticForTracking. Only the appended suffix differs:
     * it adds an extra "$"-separated id field between the app name and the version.
     */
    public static String GetIMEIFromStatic(Context context_) {
        String szImei = "";
        try {
            Logger logger = new Logger();
            if (IMEI != null && !IMEI.equalsIgnoreCase("")) {
                logger.writeLog("IMEI\tgetiing IMEI from StaticClass.IMEI=" + IMEI);
                szImei = IMEI;

            } else {
                logger.writeLog("IMEI\t Getting from telephony manager=");
                if (context_ == null) {
                    logger.writeLog("IMEI\tCONtext is null");
                    if (context1 != null) {
                        context_ = context1;
                    }
                }
                if (context_ == null) {
                    logger.writeLog("IMEI\tCONtext is null");
                    context_ = Global.getAppContext();
                }
                if (context_ == null) {
                    return "";
                }
                final TelephonyManager telephonyManager = (TelephonyManager) context_
                        .getSystemService(Context.TELEPHONY_SERVICE);
                logger.writeLog("IMEI\t Initialise telephony manager=");

                if (ActivityCompat.checkSelfPermission(context_, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    logger.writeLog("IMEI\t Permission not granted telephony manager=");
                    return "";
                }
                szImei = telephonyManager.getDeviceId();
                logger.writeLog("IMEI\t imei=" + szImei);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    szImei = telephonyManager.getDeviceId(0);
                } else {
                    szImei = telephonyManager.getDeviceId();
                }
                StaticClass.IMEI = szImei;
                logger.writeLog("IMEI\t StaticClass.IMEI =" + IMEI);
            }
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
            new Logger().writeLog("IMEI\t EX =" + ex.getMessage());
            szImei = "";
        }
        szImei = szImei + "$AllMilesDriver$3$1.0.3"; // imei + app name + app id + app version
        return szImei;
    }

    /**
     * Same lookup and caching as the other two GetIMEI methods, but it returns the bare id with no
     * suffix. Failures and missing permission both give an empty string.
     */
    public static String GetIMEIFromSocket(Context context_) {
        String szImei = "";
        try {
            Logger logger = new Logger();
            if (IMEI != null && !IMEI.equalsIgnoreCase("")) {
                logger.writeLog("IMEI\tgetiing IMEI from StaticClass.IMEI=" + IMEI);
                szImei = IMEI;

            } else {
                logger.writeLog("IMEI\t Getting from telephony manager=");
                if (context_ == null) {
                    logger.writeLog("IMEI\tCONtext is null");
                    if (context1 != null) {
                        context_ = context1;
                    }
                }
                if (context_ == null) {
                    logger.writeLog("IMEI\tCONtext is null");
                    context_ = Global.getAppContext();
                }
                if (context_ == null) {
                    return "";
                }
                final TelephonyManager telephonyManager = (TelephonyManager) context_
                        .getSystemService(Context.TELEPHONY_SERVICE);
                logger.writeLog("IMEI\t Initialise telephony manager=");

                if (ActivityCompat.checkSelfPermission(context_, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    logger.writeLog("IMEI\t Permission not granted telephony manager=");
                    return "";
                }
                szImei = telephonyManager.getDeviceId();
                logger.writeLog("IMEI\t imei=" + szImei);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    szImei = telephonyManager.getDeviceId(0);
                } else {
                    szImei = telephonyManager.getDeviceId();
                }
                StaticClass.IMEI = szImei;
                logger.writeLog("IMEI\t StaticClass.IMEI =" + IMEI);
            }
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
            new Logger().writeLog("IMEI\t EX =" + ex.getMessage());
            szImei = "";
        }
        return szImei;
    }

    //Check For 0 ToFuel level Error Case
    public static boolean checkFuel60(String Fuel) {
        // Parses the text as an int. 0 gives false, 1 to 60 give true, and 61 or more give false.
        // Negative numbers also give true, since they are not 0 and are at most 60. Non-numeric
        // text throws inside the try and gives false.
        boolean validFuel = false;
        try {
            int f = Integer.parseInt(Fuel);
            if (f == 0) {
                validFuel = false;
            } else if (f <= 60)
                validFuel = true;
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
        }
        return validFuel;
    }

    //Return Current time
    public static String returnActionTime() {
        String dateTime = "";
        try {
            // Formats the current time in the device's default time zone with a 24-hour clock. A
            // new SimpleDateFormat is created each call because that class is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTime = dateFormat.format(Calendar.getInstance().getTime());
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
        }
        return dateTime;
    }

    //Return current time in Sec
    public static long returnActionTimeInSeconds() {
        long returnNewTime = 0;
        try {
            // Integer division truncates the milliseconds, so 1,500 ms after the epoch gives 1
            // second.
            returnNewTime = Calendar.getInstance().getTime().getTime() / 1000;
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
        }
        return returnNewTime;
    }

    // Return current time in mili sec
    public static long returnActionTimeInMilliSeconds() {
        long returnNewTime = 0;
        try {
            // Milliseconds since the epoch, the same value System.currentTimeMillis would give.
            returnNewTime = Calendar.getInstance().getTime().getTime();
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
        }
        return returnNewTime;
    }

    // check device is plugged into AC or USB power
    public static boolean isConnected(Context context) {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without subscribing. The default of -1 applies when the extra is missing, and
        // wireless charging is not counted as plugged in.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    // check service is running or not
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context conxt) {
        // Compares fully qualified class names against every running service the ActivityManager
        // reports. From Android O, that list contains only the caller's own services.
        ActivityManager manager = (ActivityManager) conxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // NotificationService service START
    public static boolean NotificationServiceStart(Context context_) {
        // Starts NotificationService unless it is already running. It returns true on every path,
        // including failures, so the result carries no information.
        try {
            if (context_ == null) {
                LogPrint("url ", "NotificationServiceStart call context11==null");
                if (context1 != null) {
                    context_ = context1;
                    LogPrint("url ", "NotificationServiceStart call context1==null");
                }
            }
            LogPrint("url ", "NotificationServiceStart call");
            // The running check avoids a second start request. startService picks
            // startForegroundService on API 26 and above.
            if (!isMyServiceRunning(NotificationService.class, context_)) {
                LogPrint("Notification Services ", "Started");
                startService(context_, new Intent(context_, NotificationService.class));
            }
            LogPrint("url ", "NotificationServiceStart Sucess");
        } catch (Exception ex) {
            LogPrint("url ", "NotificationServiceStart Ex" + ex.getMessage());
        }
        return true;
    }
// End

    // NotificationService service STOP
    public static boolean NotificationServiceStop(Context context_) {
        // Stops NotificationService if it is running, then cancels its notification socket in any
        // case.
        try {
            if (context_ == null) {
                LogPrint("url ", "NotificationServiceStop call context11==null");
                if (context1 != null) {
                    context_ = context1;
                    LogPrint("url ", "NotificationServiceStop call context1==null");
                }
            }
            LogPrint("url ", "NotificationServiceStop call");
            if (isMyServiceRunning(NotificationService.class, context_)) {
                LogPrint("Notification ", "Stoped");
                context_.stopService(new Intent(context_, NotificationService.class));
            }
            LogPrint("url ", "NotificationServiceStop Sucess");
        } catch (Exception ex) {
            LogPrint("url ", "NotificationServiceStop Ex" + ex.getMessage());
        }
        // A separate try means the socket is cancelled even when stopping the service failed or
        // the service was not running.
        try {
            LogPrint("VTSNEW", "PRE CancelNotificationSocket");
            NotificationService.CancelNotificationSocket();
        } catch (Exception ex) {
        }
        return true;
    }
// End

    // Location_Services service START
    public static boolean myServiceStart(Context context_) {
        // Starts MyService through startService when it is not already running. Like the other
        // service helpers, it falls back to context1 for a null context and always returns true.
        try {
            if (context_ == null) {
                LogPrint("url ", "myServiceStart call context11==null");
                if (context1 != null) {
                    context_ = context1;
                    LogPrint("url ", "myServiceStart call context1==null");
                }
            }
            LogPrint("url ", "myServiceStart call");
            if (!isMyServiceRunning(MyService.class, context_)) {
                LogPrint("Location_Services ", "Started");
                startService(context_, new Intent(context_, MyService.class));
            }
            LogPrint("url ", "myServiceStart Sucess");
        } catch (Exception ex) {
            LogPrint("url ", "myServiceStart Ex" + ex.getMessage());
        }
        return true;
    }
// End

    // Location_Services service STOP
    public static boolean myServiceStop(Context context_) {
        // Stops MyService only when the running check finds it. Any failure is logged through
        // LogPrint and swallowed.
        try {
            if (context_ == null) {
                LogPrint("url ", "myServiceStop call context11==null");
                if (context1 != null) {
                    context_ = context1;
                    LogPrint("url ", "myServiceStop call context1==null");
                }
            }
            LogPrint("url ", "myServiceStop call");
            if (isMyServiceRunning(MyService.class, context_)) {
                LogPrint("Location_Services ", "Stoped");
                context_.stopService(new Intent(context_, MyService.class));
            }
            LogPrint("url ", "myServiceStop Sucess");
        } catch (Exception ex) {
            LogPrint("url ", "myServiceStop Ex" + ex.getMessage());
        }
        return true;
    }
// End


    //SynchService service START
    public static boolean SyncServiceStart(Context context_) {
        // Starts SynchService if it is not running. It uses the same context fallback and always
        // returns true.
        try {
            if (context_ == null) {
                if (context1 != null) {
                    context_ = context1;

                }
            }
            LogPrint("url ", "SyncServiceStart call");
            Log.d(TAG, "Test_Check_Data Print ...2");
            if (!isMyServiceRunning(SynchService.class, context_)) {
                startService(context_, new Intent(context_, SynchService.class));
                LogPrint("SyncServiceStart  ", "Started");
            }
            LogPrint("url ", "SyncServiceStart Sucess");
        } catch (Exception ex) {
            LogPrint("url ", "SyncServiceStart Ex" + ex.getMessage());
        }
        return true;
    }
// End


    //SynchService service STOP
    public static boolean SyncServiceStop(Context context_) {
        // Stops SynchService if the running check finds it; it always returns true.
        try {
            if (context_ == null) {
                if (context1 != null) {
                    context_ = context1;

                }
            }
            LogPrint("url ", "SyncServiceStop call");
            if (isMyServiceRunning(SynchService.class, context_)) {
                context_.stopService(new Intent(context_, SynchService.class));
                LogPrint("SyncServiceStop ", "Stoped");
            }
            LogPrint("url ", "SyncServiceStop Sucess");
        } catch (Exception ex) {
            LogPrint("url ", "SyncServiceStop Ex" + ex.getMessage());
        }
        return true;
    }
// End


    public static void storeSharedPref(Context context, String KEY, String value) {
        // Stores the context before anything else, so every call, even with an empty key, updates
        // the fallback used by the other helpers.
        context1 = context;
        try {
            // A null or empty key skips the write entirely, while the key is still logged below.
            if (KEY != null && KEY.length() > 0) {
                SharedPreferences sharedpreferences = context.getSharedPreferences(mypref, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(KEY, value);
                // commit writes synchronously and blocks the calling thread until the file is
                // saved, so the value is on disk when this method returns.
                editor.commit();
            }
            Log.e("STOREPREFERENCES", "KEY=" + KEY);
        } catch (Exception ex) {
        }
    }
//End


    public static String readSharedPref(Context context, String KEY) {
        // Returns an empty string for a null or empty key, "0" for a key that was never stored,
        // and "0" if reading throws. For example, reading IsDutyStarted before any store gives
        // "0".
        String Value = "";
        try {
            if (KEY != null) {
                if (KEY.length() > 0) {
                    SharedPreferences sharedpreferences = context.getSharedPreferences(mypref, Context.MODE_PRIVATE);
                    Value = sharedpreferences.getString(KEY, "0");
                    Log.e("STOREPREFERENCES", "READKEY=" + KEY);
                }
            }
        } catch (Exception ex) {
            Value = "0";
            Log.e("STOREPREFERENCES", "READKEY=" + KEY + "\tEXCEPTION value=" + Value);
        }
        return Value;
    }
//End


    // save sync item list in default sharedPreference
    public static void savePref_Array(Context context, ArrayList<SyncItemModel> items) {
        // Serialises the whole list to JSON with Gson and stores it under one key in the default
        // preferences. Each call replaces the previous list. clearSharedPref works on the mypref
        // file, so it does not remove this entry.
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            Gson gson = new Gson();
            String json = gson.toJson(items);
            editor.putString("itemx_123", json);
            editor.commit();
        } catch (Exception ex) {
        }
    }
    // End

//get sync item list from default sharedpreference
    public static ArrayList<SyncItemModel> readPref_Array(Context context) {
        // Reads the JSON written by savePref_Array back into a list through a TypeToken. The
        // result is null when parsing fails or yields nothing, so callers must handle null.
        ArrayList<SyncItemModel> items = null;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String json = sp.getString("itemx_123", "");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<SyncItemModel>>() {
            }.getType();
            items = gson.fromJson(json, type);

        } catch (Exception ex) {
        }

        return items;
    }
// End

    // Logout Alert Message
    public static void LogoutPopUpAlertMessage(final AppCompatActivity context_, String Message) {
        // Local state is torn down before the dialog appears: the notification service stops, the
        // preference file is cleared, LoginStatusCheck is set to "false" and MyService stops. Each
        // step has its own try, so one failure does not block the others.
        try {
            try {
                NotificationServiceStop(context_);
            } catch (Exception ex) {
            }
            try {
                // Clearing first and then writing LoginStatusCheck leaves that key as the only
                // entry in the preference file.
                clearSharedPref(context_);
                storeSharedPref(context_, LoginStatusCheck, "false");
                if (isMyServiceRunning((MyService.class), context_)) {
                    LogPrint("Location_Services ", "Started");
                    context_.stopService(new Intent(context_, MyService.class));
                }
            } catch (Exception ex) {
            }
            final Dialog dialog = new Dialog(context_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout_logout);
            // The dialog cannot be cancelled by back or outside touches, so the OK button is the
            // only way out.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView heading_popup_alert;
            heading_popup_alert = (TextView) dialog.findViewById(R.id.heading_popup_alert);
            TextView details_popup_alert;
            details_popup_alert = (TextView) dialog.findViewById(R.id.details_popup_alert);
            Button ok_popup_alert;
            ok_popup_alert = (Button) dialog.findViewById(R.id.ok_popup_alert);

            heading_popup_alert.setText("Alert");
            details_popup_alert.setText(Message + "");
            ok_popup_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        // OK runs the local logout, which stops services again and moves to the
                        // splash screen.
                        LogoutAPICall_109_OR_106(context_);
                    } catch (Exception ex) {
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    // Simple Alert Message
    public static void AlertMessageShow(Context context_, String Message) {
        // Shows a non-cancellable dialog with the fixed heading "Alert" and the given message,
        // using the same layout as the logout alert. Its OK button only dismisses it.
        try {
            final Dialog dialog = new Dialog(context_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_box_layout_logout);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView heading_popup_alert;
            heading_popup_alert = (TextView) dialog.findViewById(R.id.heading_popup_alert);
            TextView details_popup_alert;
            details_popup_alert = (TextView) dialog.findViewById(R.id.details_popup_alert);
            Button ok_popup_alert;
            ok_popup_alert = (Button) dialog.findViewById(R.id.ok_popup_alert);

            heading_popup_alert.setText("Alert");
            details_popup_alert.setText(Message + "");
            ok_popup_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }
    // End

    //check  deviced Time ServerTimeand current Time diff
    public static boolean chechServerTimeCurrentTimeDiff(Context cont, String serverTime) {
        // Uses context1 when the context is null, so the popup below has a context to attach to.
        if (cont == null) {
            LogPrint("url ", "SyncServiceStop call context11==null");
            if (context1 != null) {
                cont = context1;
                LogPrint("url ", "SyncServiceStop call context1==null");
            }
        }
        boolean flagTimeReturn = false;
        try {
            // The server time is first converted from "yyyy-MM-dd HH:mm:ss" to "ddMMyy HHmmss" and
            // then parsed. Both steps use the default time zone, so the comparison is in local
            // time. A string in any other format converts to an empty string, and parsing that
            // throws, which gives false.
            String serverDateTime = formattedDateFromString("yyyy-MM-dd HH:mm:ss", "ddMMyy HHmmss", serverTime);
            DateFormat serverDateFormat = new SimpleDateFormat("ddMMyy HHmmss");
            Date ServerDate = serverDateFormat.parse(serverDateTime);
            System.out.println(ServerDate);
            Log.d("Test XYZ ", " ServerDate " + ServerDate);
            DateFormat dateFormat = new SimpleDateFormat("ddMMyy HHmmss");
            //get current date time with Calendar()
            Calendar c = Calendar.getInstance();
            // Adding zero hours and zero minutes leaves the calendar at the current time.
            c.add(Calendar.HOUR, 0);
            c.add(Calendar.MINUTE, 0);
            LogPrint("Test XYZ ", "Current DateTime " + c.getTime());
            LogPrint("Test XYZ TimeDiffrence ", dateFormat.format(c.getTime()) + "");
            long serverMilliSec = ServerDate.getTime();
            //now in milliseconds
            long currentMilliSec = c.getTimeInMillis();
            LogPrint("Test XYZ ", "Diff " + serverMilliSec + " " + currentMilliSec);
            // The absolute difference makes the check symmetric: a device clock that is ahead or
            // behind is treated the same.
            long difference = Math.abs(serverMilliSec - currentMilliSec);
            long Secdifference = Math.abs(currentMilliSec - serverMilliSec);
            long miliseconds = 60 * 10 * 1000; // 10 minutes
            LogPrint("Test XYZ ", "Calculate Diff " + difference + " Secdifference " + Secdifference);
            // The limit is 600,000 ms. For example, a server time of 12:00:00 against a device
            // time of 12:11:00 differs by 660,000 ms, so the popup opens and true is returned; a
            // 9-minute gap returns false.
            if (difference > miliseconds) {
                LogPrint("Test XYZ ", "difference > miliseconds ");
                Time_wrong_PopUpAlertMessage(cont);
                flagTimeReturn = true;
            }
        } catch (Exception ex) {
            flagTimeReturn = false;
        }
        return flagTimeReturn;
    }

    //Time  wrong Alert Message
    public static void Time_wrong_PopUpAlertMessage(Context context_) {
        // Shows a non-cancellable prompt with a cancel button and a set-time button; the set-time
        // button leads to the date settings screen through timeSetMethod.
        final Context finalContext;
        try {
            if (context_ == null) {
                LogPrint("url ", "SyncServiceStop call context11==null");
                if (context1 != null) {
                    context_ = context1;
                    LogPrint("url ", "SyncServiceStop call context1==null");
                }
            }
            final Dialog dialog = new Dialog(context_);
            // The context is copied into a final variable so the click listener can capture it
            // after any fallback to context1.
            finalContext = context_;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.time_set_popup);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            Button btnSetTimePopup = (Button) dialog.findViewById(R.id.btnSetTimePopup);
            Button btncancelTimePopup = (Button) dialog.findViewById(R.id.btncancelTimePopup);
            btncancelTimePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnSetTimePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        timeSetMethod(finalContext);
                    } catch (Exception ex) {
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }
    // end

    public static void clearSharedPref(Context context) {
        // Clears every key in the mypref file only. The sync-item list in the default preferences
        // stays.
        SharedPreferences sharedpreferences = context.getSharedPreferences(mypref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }
    //End

    // local logout: stop services, clear preferences and go back to splash screen
    public static void LogoutAPICall_109_OR_106(final AppCompatActivity context_) {
        // Local logout: the notification service and MyService are stopped, the preference file is
        // cleared, and SplashActivity replaces the current activity. No network request is made
        // here.
        try {
            try {
                NotificationServiceStop(context_);
            } catch (Exception ex) {
            }

            try {
                // This flag is wiped by clearSharedPref a few lines below, so after logout only
                // LoginStatusCheck remains in the file.
                storeSharedPref(context_, GPS_Online_flag, "false");
                if (isMyServiceRunning((MyService.class), context_)) {
                    LogPrint("Location_Services ", "Stoped");
                    context_.stopService(new Intent(context_, MyService.class));
                }
            } catch (Exception ex) {
                FirebaseException(ex, TAG);
            }
            try {
                clearSharedPref(context_);
                storeSharedPref(context_, LoginStatusCheck, "false");
                Intent intent = new Intent(context_, SplashActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing SplashActivity
                // instance, and finish closes the calling activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context_.startActivity(intent);
                context_.finish();
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
        }
    }
    //end

    private static double degreeToRadians(double latLong) {
        // Converts degrees to radians; 180 degrees gives PI.
        return (Math.PI * latLong / 180.0);
    }

    /**
     * Converts radians to degrees; PI gives 180.
     */
    private static double radiansToDegree(double latLong) {
        return (latLong * 180.0 / Math.PI);
    }

    // initial bearing in degrees (0-360) from first point to second
    public static double getBearing(double lat1, double lng1, double lat2, double lng2) {
        // Uses the great-circle initial bearing formula, atan2 of sin(dLon)cos(lat2) over
        // cos(lat1)sin(lat2) - sin(lat1)cos(lat2)cos(dLon). For example, from (0,0) to (1,0) y is
        // 0 and x is positive, giving 0 degrees (north). To (0,1), x is 0 and y is positive,
        // giving 90.
        double angle = 0;
        try {
            double fLat = degreeToRadians(lat1);
            double fLong = degreeToRadians(lng1);

            double tLat = degreeToRadians(lat2);
            double tLong = degreeToRadians(lng2);

            double dLon = tLong - fLong;

            double y = Math.sin(dLon) * Math.cos(tLat);
            double x = (Math.cos(fLat) * Math.sin(tLat)) - (Math.sin(fLat) * Math.cos(tLat) * Math.cos(dLon));

            double angledeg = radiansToDegree(Math.atan2(y, x));
            // atan2 gives -180 to 180 degrees, so negative results are shifted by 360. Going from
            // (0,0) to (0,-1) yields -90, which becomes 270.
            angle = angledeg >= 0 ? angledeg : 360 + angledeg;
        } catch (Exception ex) {
            FirebaseException(ex, TAG);
            new Logger().writeLog("EXC IN BEARING:" + ex.getMessage() + " loc1=" + lat1 + "," + lng1 + " loc2=" + lat2 + "," + lng2);
            angle = 0;
        }
        return angle;
    }

    /**
     * Gives a flat-plane bearing by picking a quadrant from the signs of the coordinate changes.
     * From (0,0) to (1,1), atan(1/1) is 45, so it returns 45. From (1,0) to (0,1), it returns (90
     * - 45) + 90 = 135. Identical points divide 0 by 0, so the result is NaN.
     */
    public static float getBearingNew(double beginlat1, double beginlng1, double endlat2, double endlng2) {
        double lat = Math.abs(beginlat1 - endlat2);
        double lng = Math.abs(beginlng1 - endlng2);

        if (beginlat1 < endlat2 && beginlng1 < endlng2)
            return (float) (Math.toDegrees(Math.atan(lng / lat)));
        else if (beginlat1 >= endlat2 && beginlng1 < endlng2)
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
        else if (beginlat1 >= endlat2 && beginlng1 >= endlng2)
            return (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
        else if (beginlat1 < endlat2 && beginlng1 >= endlng2)
            return (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
        // Reached only when every comparison is false, which happens when a coordinate is NaN.
        return -1;
    }

    public static String encryption(String strNormalText, Context context) {
        return strNormalText;
    }

    public static String decryption(String strEncryptedText, Context context) {
        return strEncryptedText;
    }

    /**
     * Requests a captcha image from the server and shows it in imageView. progressCaptcha is
     * visible while the request is running, and refCaptcha (a refresh control) is visible after it
     * ends. The response is handled on the main thread, as Volley delivers listeners there.
     */
    public static void getCatptcha(final Context context, final ImageView imageView,
                                   final ProgressBar progressCaptcha, final ImageView refCaptcha) {
        try {
            // With no connection, a dialog is shown and no request is sent.
            if (!new ConnectionDetector(context).hasConnection()) {
                new AlertDialog.Builder(context).
                        setMessage("Please Check Internet Connection.").setPositiveButton("OK", null).create().show();
                return;
            }
            String url = "";
            try {
                // The device id, with its app suffix, is sent as a query parameter, and spaces are
                // encoded as %20. If building the URL fails, the view states are restored before
                // returning.
                url = Configuration.Goa_ServerURL + API_Parameter_Model.API_Name.DriverCaptchaGOA + "?" + API_Class.API_Parameter.imei  // ServerURL+APIName
                        + "=" + StaticClass.GetIMEIFromStatic(context);
                url = url.replaceAll(" ", "%20");
                LogPrint("url", " DriverCaptchaGOA " + url);
            } catch (Exception ex) {
                try {
                    progressCaptcha.setVisibility(View.GONE);
                    refCaptcha.setVisibility(View.VISIBLE);
                } catch (Exception x) {
                }
                return;
            }
            try {
                // The spinner is shown and the refresh control hidden until a response or error
                // comes back.
                progressCaptcha.setVisibility(View.VISIBLE);
                refCaptcha.setVisibility(View.GONE);

            } catch (Exception ex) {
            }
            RequestQueue mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
            // POST with a null JSON body, so all data travels in the query string.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResults) {
                            LogPrint("url", " DriverCaptchaGOA Res : " + jsonResults);
                            try {
                                progressCaptcha.setVisibility(View.GONE);
                                refCaptcha.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                            try {

                                // ShResult is compared as text. The success value comes from
                                // StaticVerClass, while the update case uses the literal "121".
                                String res1 = jsonResults.getString("ShResult");
                                if (res1.equalsIgnoreCase(StaticVerClass.SUCCESS_WITH_DATA)) {
                                    // The key is stored for later use. The Captcha field is
                                    // Base64-decoded into bitmap bytes, and the result is shown in
                                    // imageView.
                                    keyCaptcha = jsonResults.getJSONObject("Data").getString("Key");
                                    byte[] decodedString = Base64.decode(jsonResults.getJSONObject("Data").getString("Captcha"), Base64.DEFAULT);
                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                                    imageView.setImageBitmap(decodedByte);
                                } else if (res1.equalsIgnoreCase("121")) {
                                    try {
                                        new AlertDialog.Builder(context).
                                                setMessage("" + jsonResults.getString("Message")).setCancelable(false).setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalroria.allmiles_driver"));
                                                    context.startActivity(i);
                                                } catch (Exception ex) {
                                                    FirebaseException(ex, TAG);
                                                }
                                            }
                                        }).show();

                                    } catch (Exception ex) {
                                        ex.getMessage();
                                        FirebaseException(ex, TAG);
                                    }
                                } else {
                                    // Any other result shows the server's Message text in a plain
                                    // dialog.
                                    new AlertDialog.Builder(context).setMessage("" + jsonResults.getString("Message")).setPositiveButton("OK", null).create().show();
                                }

                            } catch (Exception Ex) {
                                FirebaseException(Ex, TAG);
                                try {
                                    progressCaptcha.setVisibility(View.GONE);
                                    refCaptcha.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                progressCaptcha.setVisibility(View.GONE);
                                refCaptcha.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }
                    });
            // The timeout is 10 seconds with one retry. With the default backoff multiplier of 1,
            // the retry waits 10 + 10 × 1 = 20 seconds, so a failure can take about 30 seconds in
            // total.
            int socketTimeout = 10000; // 10s
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        } catch (Exception ex) {
            // An unexpected failure while setting up the request restores the same view states as
            // the error path.
            try {
                progressCaptcha.setVisibility(View.GONE);
                refCaptcha.setVisibility(View.VISIBLE);
            } catch (Exception x) {
            }
        }

    }

    // FireBase error record
    public static void FirebaseException(Exception ex, String TAG) {
        // Records the exception as a non-fatal issue in Crashlytics and logs its message through
        // LogPrint.
        try {
            Crashlytics.logException(ex);
            LogPrint("FirebaseException = ", ex.getMessage());
        } catch (Exception e) {
            LogPrint("FirebaseException1 = ", e.getMessage());
        }
    }
    //end

    public static void LogPrint(String TAG, String PrintLog) {
        // Writes to Logcat only when Configuration.app_Build_Type equals "Test", ignoring case; in
        // any other build type it does nothing.
        try {
            if (Configuration.app_Build_Type.equalsIgnoreCase(StaticClass.Test)) {
                Log.e("Log ", TAG + " " + PrintLog);
            }
        } catch (Exception ex) {
            LogPrint("Log = ", ex.getMessage());
        }
    }
    //end

    public static String createHashKey(String Key) {
        // Takes the MD5 digest of the ASCII bytes and returns it as 32 upper-case hex characters.
        // BigInteger with signum 1 treats the 16 bytes as positive, and %032x pads back any
        // leading zero bytes that BigInteger drops. Returns null if MD5 or ASCII is unavailable.
        try {
            byte[] tmpSource = Key.getBytes("ASCII");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(tmpSource);
            //converting byte array to Hexadecimal String
            Key = String.format("%032x", new BigInteger(1, messageDigest));
            Key = Key.toUpperCase();
            return Key;
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the simple Volley error class name, or an empty string for any other type. Order
     * matters: NoConnectionError extends NetworkError and is excluded from the first check.
     * ClientError extends ServerError, so it is tested before ServerError.
     */
    public static String VolleyErrorType(VolleyError error) {
        String errorType = "";
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            errorType = "NetworkError";
        } else if (error instanceof ClientError) {
            errorType = "ClientError";
        } else if (error instanceof ServerError) {
            errorType = "ServerError";
        } else if (error instanceof AuthFailureError) {
            errorType = "AuthFailureError";
        } else if (error instanceof ParseError) {
            errorType = "ParseError";
        } else if (error instanceof NoConnectionError) {
            errorType = "NoConnectionError";
        } else if (error instanceof TimeoutError) {
            errorType = "TimeoutError";
        }
        return errorType;
    }

    /**
     * Builds a dialog from the dialog_custom layout with the given title and message. builder.show
     * creates and displays it in one step.
     */
    public static void createAlertDialog(final AppCompatActivity context, String Title, String Message) {
        final android.support.v7.app.AlertDialog.Builder builder;
        builder = new android.support.v7.app.AlertDialog.Builder(context);
        // Get the layout inflater
        LayoutInflater inflater = context.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_custom, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);
        TextView heading_textTitle;
        heading_textTitle = (TextView) view.findViewById(R.id.heading_textTitle);
        TextView messageText;
        messageText = (TextView) view.findViewById(R.id.messageText);
        Button okBtnTv;
        okBtnTv = (Button) view.findViewById(R.id.okBtnTv);
        heading_textTitle.setText(Title);
        messageText.setText(Message);

        okBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        builder.show();
    }

    /**
     * Shows a non-cancellable update prompt whose only visible button opens the app's store
     * listing. It falls back to context1 when the context is null.
     */
    public static void UpdateAppPopup_AlertBox(Context _context) {
        try {
            if (_context == null) {
                if (context1 != null) {
                    _context = context1;

                }
            }
            final Context final_context = _context;
            final Dialog dialog = new Dialog(_context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.update_alert_box);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView title_status_alert;
            title_status_alert = (TextView) dialog.findViewById(R.id.title_status_alert);
            TextView message__alert;
            message__alert = (TextView) dialog.findViewById(R.id.message__alert);
            Button ok_alert;
            ok_alert = (Button) dialog.findViewById(R.id.ok_alert);
            Button cancel_alert;
            cancel_alert = (Button) dialog.findViewById(R.id.cancel_alert);
            // The cancel button is hidden, so its listener below cannot be reached from the
            // screen.
            cancel_alert.setVisibility(View.GONE);
            message__alert.setText("Please update latest version.");
            ok_alert.setText("Update Now");
            ok_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalroria.allmiles_driver"));
                        final_context.startActivity(i);
                    } catch (Exception ex) {
                        FirebaseException(ex, TAG);
                    }
                }
            });
            cancel_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        FirebaseException(ex, TAG);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.getMessage();
            LogPrint("url", " Exception" + ex.getMessage());
            FirebaseException(ex, TAG);
        }
    }

    /**
     * Same pattern as UpdateAppPopup_AlertBox, but with a different layout and text, and the
     * button opens the store page for the maps app.
     */
    public static void InstalledGoogleMAP_AlertBox(Context _context) {
        try {
            if (_context == null) {
                if (context1 != null) {
                    _context = context1;

                }
            }
            final Context final_context = _context;
            final Dialog dialog = new Dialog(_context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.update_alert_box_new);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            TextView title_status_alert;
            title_status_alert = (TextView) dialog.findViewById(R.id.title_status_alert);
            TextView message__alert;
            message__alert = (TextView) dialog.findViewById(R.id.message__alert);
            Button ok_alert;
            ok_alert = (Button) dialog.findViewById(R.id.ok_alert);
            Button cancel_alert;
            cancel_alert = (Button) dialog.findViewById(R.id.cancel_alert);
            cancel_alert.setVisibility(View.GONE);
            message__alert.setText("Please Install Google Map on Play Store.");
            ok_alert.setText("Install Now");
            ok_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps&hl=en"));
                        final_context.startActivity(i);
                    } catch (Exception ex) {
                        FirebaseException(ex, TAG);
                    }
                }
            });
            cancel_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        FirebaseException(ex, TAG);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            LogPrint("url", " Exception" + ex.getMessage());
            FirebaseException(ex, TAG);
        }
    }


    /**
     * parses given date in string format and returns in given date format
     *
     * @param inputFormat  formate of input date string parameter.
     * @param outputFormat formate of output date string parameter.
     * @param inputDate    date in string format
     * @return returns date in string of given format
     */
    public static String formattedDateFromString(String inputFormat, String outputFormat, String inputDate) {
        // Reformats a date string from one pattern to another. An empty pattern is replaced with a
        // default. A parse failure is logged and returns an empty string. For example, "yyyy-MM-dd
        // HH:mm:ss" to "ddMMyy HHmmss" moves the day to the front, keeps a two-digit year, and
        // drops the separators.
        String outputDate = "";
        try {
            // The default input pattern uses hh, a 12-hour field, unlike the HH that
            // chechServerTimeCurrentTimeDiff passes.
            if (inputFormat.equals("")) { // if inputFormat = "", set a default input format.
                inputFormat = "yyyy-MM-dd hh:mm:ss";
            }
            if (outputFormat.equals("")) { // if outputFormat = "", set a default output format.
                outputFormat = "EEEE d 'de' MMMM 'del' yyyy";
            }
            SimpleDateFormat df_input = new SimpleDateFormat(inputFormat);
            SimpleDateFormat df_output = new SimpleDateFormat(outputFormat);
            try {
                Date parsed = df_input.parse(inputDate);
                outputDate = df_output.format(parsed);
            } catch (Exception ex) {
                Log.e(TAG, "Exception in formateDateFromstring(): " + ex.getMessage());
            }
        } catch (Exception ex) {
        }
        return outputDate;
    }

    // open the date settings screen when location permission is granted
    public static void timeSetMethod(Context _cont) {
        // Opens the system date settings screen, but only when fine or coarse location permission
        // is granted. Without either permission nothing happens.
        try {
            if (_cont == null) {
                if (context1 != null) {
                    _cont = context1;

                }
            }
            LocationManager locMan = (LocationManager) _cont.getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(_cont, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(_cont, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The last network location is read only to log its timestamp; the result does not
                // affect the settings launch.
                Location networkLocn = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocn != null) Log.d("Date 123 ", networkLocn.getTime()+"");
                _cont.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a service using startForegroundService on API 26 and above. A service started that
     * way must call startForeground soon after, or the system stops it. Start failures are
     * swallowed.
     */
    public static void startService(Context context_, Intent it) {
        try {
            StaticClass.LogPrint("STARTSERVICE", it.getPackage() + "\t"+ it.getClass().toString());
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context_.startForegroundService(it);
            } else {
                context_.startService(it);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * An instance method, unlike the rest of the class, so it needs an object. The static helpers
     * here call Context.stopService directly instead.
     */
    public void stopService(Context context_, Intent it) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context_.stopService(it);
            } else {
                context_.stopService(it);
            }
        } catch (Exception ex) {
        }
    }
}

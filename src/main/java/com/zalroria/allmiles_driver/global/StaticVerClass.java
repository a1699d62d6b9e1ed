/*
 * Holds app-wide constants and mutable state in static fields. These cover device name fields,
 * driver status labels, server response codes, OTP and page flags, and cached lists of vehicles,
 * trips and settlement reports. Because every field is static, values set on one screen stay
 * visible to all others for the life of the process.
 */
package com.zalroria.allmiles_driver.global;

import com.zalroria.allmiles_driver.ModelPackage.CommanResponceVehicle;
import com.zalroria.allmiles_driver.ModelPackage.TripDetailsRsponse;
import com.zalroria.allmiles_driver.model.LstSettlmentDtlsModel;
import com.zalroria.allmiles_driver.model.SettlmentFromToDateDtlsModel;

import java.util.ArrayList;
import java.util.List;

public class StaticVerClass {
    public static String deviceName = "";
    public static String deviceMan = "";
    /**
     * Only this field is final. The rest, including the response codes, are plain static fields
     * that any code can reassign.
     */
    public static final String TRIP_API_STATUS = "#TRIP_API_STATUS";

    public  static String keyPwd = "KEY_PASSWORD_PLACEHOLDER";
    //Common
    public static  String Logout = "Logout";
    public static  String Offline = "Offline";
    public static String Online = "Online";


    //Response codes
    public static  String SUCCESS = "100";
    /**
     * The codes are strings, not ints, so compare them with equals. They run without gaps from 100
     * at SUCCESS to 123 at VEH_NOT_REGISTERED.
     */
    public static  String SUCCESS_WITH_DATA = "101";
    public static  String SUCCESS_WITHOUT_DATA = "102";
    public static  String EXCEPTION = "103";
    public static  String TIMEOUT = "104";
    public static  String BAD_REQUEST = "105";
    public static  String INVALID_LOGIN = "106";
    public static  String MEMBERSHIP_EXPIRED = "107";

    public static  String IMEI_NOT_EXIST = "108";
    public static  String PASSENGER_NOT_EXIST = "109";
    public static  String HASH_MISMATCH = "110";

    public static  String UN_AUTHORIZED_USER = "111";
    public static  String FAILED_DUE_TO_ALLREDY_LOGIN = "112";
    public static  String CODE_NOT_DEFINED = "113";
    public static  String PASS_TRANSACTION_FAILED = "114";
    public static  String INVALID_PARAMETER = "115";
    public static  String IMEI_BLOCKED = "116";
    public static  String FAILED = "117";
    public static  String DUPLICATE_REGISTRATION = "118";
    public static  String COMPANY_EMAIL_MISMATCH = "119";
    public static  String INVALID_OLD_PASSWORD = "120";
    public static  String VER_EXPIRED = "121";
    public static  String VER_OK = "122";
    public static  String VEH_NOT_REGISTERED = "123";
    /**
     * Unlike the numeric codes this one is a word, so it cannot clash with any value from 100 to
     * 123.
     */
    public static String NO_INTERNET_CONNECTION = "NO_INTERNET_CONNECTION";

    public static boolean flagForOtpClick = true;
    public static boolean isOtpVerfyEx = false;
    public static boolean isOtpPage = false;
    public static boolean isProfilePage = false;
    public static boolean isonline = true;
    public static boolean isonlineNoti = true;//used for notification
    /**
     * This is separate from Global.isGpsisOn, so setting one does not change the other.
     */
    public static boolean isGpsisOn = false;

   public static void CheckEnviron() {
   }


    /**
     * Each list starts empty rather than null, so code can iterate it before anything has been
     * added.
     */
    public static List<CommanResponceVehicle.LstVehicle> lstVehicleList = new ArrayList<>();
    public static List<TripDetailsRsponse.Datum> lstTripList = new ArrayList<>();
    public static List<LstSettlmentDtlsModel.Data.LstSettlmentDtl> lstSettleReportList = new ArrayList<>();
    public static List<SettlmentFromToDateDtlsModel.Datum> lstSettleFromToDateReportList = new ArrayList<>();
}

/*
 * Groups string constants for server endpoint names and request parameter keys into two nested
 * static classes; each value is spelled the same as its field name. The fields are public static
 * but not final, so an assignment anywhere changes the value for every later reader.
 */
package com.zalroria.allmiles_driver.utility;

public class API_Class {

    public static class API_Name {
         /**
          * The value is spelled with "OPT", so it is not the same string as DriverLoginRequestOTP
          * in API_Parameter_Model.
          */
         public static String DriverLoginRequestOPT="DriverLoginRequestOPT";
         public static String DriverLoginVerifyOTP="DriverLoginVerifyOTP";
         public static String BookingRequestB4Payment="BookingRequestB4Payment";
    }

    /**
     * Every key here also appears, with the same value, in API_Parameter_Model.Parameter.
     */
    public static class API_Parameter {
        public static String mobile = "mobile";
        public static String captcha = "captcha";
        public static String key = "key";
        public static String mnf = "mnf";
        public static String ver = "ver";
        public static String model = "model";
        public static String one_signal = "one_signal";
        public static String imei = "imei";
        public static String fcmToken = "fcmToken";
        public static String appcode = "appcode";
        public static String otp = "otp";
        public static String token = "token";
        public static String distance = "distance";
        public static String lat = "lat";
        public static String lng = "lng";
        public static String action_time = "action_time";
        public static String id_booking = "id_booking";
        public static String start_location = "start_location";
        public static String end_location = "end_location";
        public static String start_address = "start_address";
        public static String end_address = "end_address";
        public static String km = "km";
        public static String veh_type = "veh_type";
        public static String trip_duration = "trip_duration";
        public static String booking_type = "booking_type";
        public static String ontime = "ontime";
        public static String driverb = "driverb";
        public static String tidiness = "tidiness";
        public static String mobileapp = "mobileapp";
    }
}

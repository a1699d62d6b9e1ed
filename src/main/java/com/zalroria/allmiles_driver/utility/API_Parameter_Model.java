/*
 * Holds the endpoint names and query parameter keys used to build server request URLs, in two
 * nested static classes whose string values match their field names. A caller forms an endpoint
 * URL by appending an API_Name value to a configured base URL, as the FCM token service does with
 * update_drv_fcm, and then adding key=value pairs. The fields are public static and not final, so
 * a reassignment at run time changes every URL built from them afterwards.
 */
package com.zalroria.allmiles_driver.utility;

public class API_Parameter_Model {

    /**
     * Versioned pairs such as DriverLoginVerifyOTP and DriverLoginVerifyOTP_V1, or
     * ChooseVehicleAndMapDevice and ChooseVehicleAndMapDeviceV1, are distinct strings, so moving a
     * caller from one to the other changes which endpoint it reaches. Some names use the suffix
     * "_V1" and others "V1", so match each spelling exactly.
     */
    public static class API_Name {
        public static String DriverLoginRequestOTP = "DriverLoginRequestOTP";
        public static String DriverLoginVerifyOTP = "DriverLoginVerifyOTP";
        public static String DriverLoginVerifyOTP_V1 = "DriverLoginVerifyOTP_V1";
        public static String ResetDriverLoginRequestOTP = "ResetDriverLoginRequestOTP";
        public static String GetDriversVehicleList_V1 = "GetDriversVehicleList_V1";
        public static String ChooseVehicleAndMapDevice = "ChooseVehicleAndMapDevice";
        public static String ChooseVehicleAndMapDeviceV1 = "ChooseVehicleAndMapDeviceV1";
        public static String DriverCaptchaGOA = "DriverCaptchaGOA";
        public static String GetCurrentDutiesGOA = "GetCurrentDutiesGOA";
        public static String get_duties_on_noti = "get_duties_on_noti";
        public static String accept_reject_cancel_duty = "accept_reject_cancel_duty";
        public static String Duty_Accept_ACK_V1 = "Duty_Accept_ACK_V1";
        public static String UpdateDutyDetailsListGOA = "UpdateDutyDetailsListGOA";
        public static String start_stop_duty = "start_stop_duty";
        public static String PaymentCollectionStatus = "PaymentCollectionStatus";
        public static String UpdateDriverNextStatusGOA = "UpdateDriverNextStatusGOA";
        public static String DriverTripHistory = "DriverTripHistory";
        public static String GetDriverAndDutyCurrentStatus_V1 = "GetDriverAndDutyCurrentStatus_V1";
        public static String PanicActionDriver = "PanicActionDriver";
        public static String check_version = "check_version";
        public static String check_version_v1 = "check_version_v1";
        /**
         * The FCM token service appends this to Configuration.Goa_ServerURL_NewCheck when it
         * reports a refreshed token.
         */
        public static String update_drv_fcm = "update_drv_fcm";
        public static String update_get_duty_ack = "update_get_duty_ack";
        public static String GetDateWiseSettlement = "GetDateWiseSettlement";
        public static String GetSettlementReport = "GetSettlementReport";
        public static String init_call_bridge = "init_call_bridge";
        public static String HomeTripLastTrip = "HomeTripLastTrip";
        public static String OfflineDriver = "OfflineDriver";
        public static String OfflineDriverV1 = "OfflineDriverV1";
        public static String LogoutDriver = "LogoutDriver";
        public static String AuthenticateDriverGOA = "AuthenticateDriverGOA";
    }

    /**
     * Contains every key of API_Class.API_Parameter with the same value, plus field1, field2,
     * id_branch, id_driver, date and veh_no.
     */
    public static class Parameter {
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
        public static String field1 = "field1";
        public static String field2 = "field2";
        /**
         * The FCM token service writes "id_branch" and "id_driver" as literal text in its URL
         * instead of reading these fields, so changing a value here does not change that request.
         */
        public static String id_branch = "id_branch";
        public static String id_driver = "id_driver";
        public static String date = "date";
        public static String veh_no = "veh_no";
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

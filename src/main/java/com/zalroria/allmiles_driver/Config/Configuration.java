package com.zalroria.allmiles_driver.Config;

/**
 * Build settings: server addresses, socket ports, timers and labels. Every address comes from the
 * one host setting below ("allmiles.host", this machine by default); the ports count up from
 * "allmiles.port" (8790 by default): HTTP, tracking, notification, duty.
 */
public class Configuration {

    public static final String HOST = System.getProperty("allmiles.host", "127.0.0.1");

    public static final int HTTP_PORT = Integer.parseInt(System.getProperty("allmiles.port", "8790"));

    // REST bases; the endpoint name is appended directly, so each ends with "/".
    public static String Goa_ServerURL = "http://" + HOST + ":" + HTTP_PORT + "/api/driverapi/";
    public static String Goa_ServerURL_NewCheck = "http://" + HOST + ":" + HTTP_PORT + "/api/vehicleapi/";
    public static String Goa_ServerURL_NewCheckVersion = "http://" + HOST + ":" + HTTP_PORT + "/api/versionapi/";

    // GPS packet (tracking) socket; the SSL pair names the same endpoint.
    public static String URL = HOST;
    public static int port = HTTP_PORT + 1;
    public static String SSL_URL = HOST;
    public static int ssl_port = HTTP_PORT + 1;

    // Duty notification socket.
    public static String Noti_HOST_URL = HOST;
    public static int Noti_PORT = HTTP_PORT + 2;

    // Duty status socket.
    public static String Duty_HOST_URL = HOST;
    public static int Duty_PORT = HTTP_PORT + 3;

    /**
     * Stops the notification socket read loop when true.
     */
    public static boolean haltNotificationSocket = false;

    // "Test" (any case) turns on LogPrint and the app-name labels; any other value is a release.
    public static String app_Build_Type = "Release";
    public static String app_name = "AllMiles Driver";
    public static String appCode = "3";
    public static String ver_chk_code = "3";

    public static String LogoutNotiMessage = "You have been logged out because your account was signed in on another device.";

    // Tracking timers, in milliseconds.
    public static int packet_Send_Timer_If_Duty_StartedOrAccepted = 6000;
    public static int GPSSendIfHaltedTime = 300000;
    public static int GPSLastSyncCehckTimeDiff = 300000;
}

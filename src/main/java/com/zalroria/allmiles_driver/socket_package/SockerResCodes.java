/*
 * Holds, as strings, the reply codes that DutySocket compares against the text it reads from the
 * server, plus one non-numeric code that it broadcasts for unrecognised replies. Only 270, 265,
 * 205 and the ten 9xx duty codes have cases in DutySocket's switch. Any other code listed here
 * that arrives there falls to its default branch.
 */
package com.zalroria.allmiles_driver.socket_package;

public class SockerResCodes {
    /**
     * These must stay static final String literals, because Java requires compile-time constants
     * in the case labels that use them.
     */
    public static final String ST_TRP_NT_AVL = "270";//Trip not available
    public static final String ST_NO_LOCATION = "245";//No location
    public static final String FAIL = "117";//fail
    public static final String ST_CLOSE_CONNECTION = "261";//Close_Connection
    public static final String ST_PNG_LOC_SUCCESS = "240";//Ping_Location_Success
    public static final String ST_PNG_FOR_LOCA = "235";//Ping_For_Location
    public static final String ST_PNG_FOR_LOCA_NEAR_BY = "401";//Ping_For_Location_Near_By
    public static final String ST_FRT_PING = "215";//Freight_Ping
    public static final String ST_INVALID_LOGIN = "265";//Invalid_Login
    public static final String ST_CONN_SUCCESS = "205";//Connected_successfully
    public static final String SR_FRT_PNG_RES = "220";//Freight_Ping_Response

    //Duty request result code
    public static final String DUTY_SOCKET_DUTY_STARTED = "905";
    public static final String DUTY_SOCKET_CANCELLED_BY_USER = "909";
    public static final String DUTY_SOCKET_DUTY_ACCEPTED = "906";
    public static final String DUTY_SOCKET_DUTY_INVALID_DATA = "901";
    public static final String DUTY_SOCKET_DUTY_NO_VEHICLE_AVL = "902";
    public static final String DUTY_SOCKET_DUTY_WAIT = "903";
    public static final String DUTY_SOCKET_DUTY_CANCELLED_BY_USER = "908";
    public static final String DUTY_SOCKET_CANCELLED_BY_ADMIN = "913";
    public static final String DUTY_SOCKET_OTHER = "904";
    public static final String DUTY_SOCKET_DUTY_FORCE_DENIED = "907";

    /**
     * Not a server code; DutySocket puts it in the broadcast when a reply matches no case.
     */
    public static final String DEFAULT_SOCKET_HANDLER_CODE = "JABHOJA";


    /**
     * Each getter returns its constant unchanged. Getters exist for some ST and SR codes only,
     * with none for FAIL, the near-by ping code or the 9xx duty codes.
     */
    public static String getStTrpNtAvl() {//Trip not available
        return ST_TRP_NT_AVL;
    }

    public static String getSrFrtPngRes() {//Freight ping response
        return SR_FRT_PNG_RES;
    }

    public static String getStInvalidLogin() {
        return ST_INVALID_LOGIN;
    }

    public static String getStNoLocation() {//No location
        return ST_NO_LOCATION;
    }

    public static String getStConnSuccess() {
        return ST_CONN_SUCCESS;
    }//Connected_successfully

    public static String getStCloseConnection() {
        return ST_CLOSE_CONNECTION;
    }//close socket

    public static String getStPngLocSuccess() {
        return ST_PNG_LOC_SUCCESS;
    }//Ping_Location_Success

    public static String getStPngForLoca() {
        return ST_PNG_FOR_LOCA;
    }//Ping_For_Location

    public static String getStFrtPing() {
        return ST_FRT_PING;
    }//Freight Ping Request
}

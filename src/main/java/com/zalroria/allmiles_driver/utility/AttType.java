/*
 * Holds four global boolean flags, each false until some code assigns it.
 */
package com.zalroria.allmiles_driver.utility;

public class AttType {

    public static boolean AttTypeOTP=false;
    public static boolean AttTypeBeacon=false;
    public static boolean AttTypeQRCode=false;
    public static boolean IsDriverAppChecker=false;

}

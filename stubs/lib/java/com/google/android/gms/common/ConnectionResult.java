// Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult: the status
// code of a connection attempt of the GoogleApiClient stand-in.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + (statusCode == SUCCESS ? "SUCCESS" : statusCode == SERVICE_MISSING ? "SERVICE_MISSING" : "UNKNOWN(" + statusCode + ")") + "}";
    }
}

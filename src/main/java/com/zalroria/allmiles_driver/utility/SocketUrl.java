/*
 * Exposes the socket server's address and ports, plain and SSL, by returning the matching static
 * fields of Configuration unchanged.
 */
package com.zalroria.allmiles_driver.utility;

import com.zalroria.allmiles_driver.Config.Configuration;

public class SocketUrl {
    public static String getURL() {
        return Configuration.URL;
    }

    public static String getSslUrl() {
        return Configuration.SSL_URL;
    }

    public static int getPort() {
        return Configuration.port;
    }

    public static int getSsl_port() {
        return Configuration.ssl_port;
    }

}

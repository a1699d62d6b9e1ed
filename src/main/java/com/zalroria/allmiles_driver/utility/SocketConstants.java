/*
 * Declares a class with no members.
 */
package com.zalroria.allmiles_driver.utility;

public class SocketConstants {
}

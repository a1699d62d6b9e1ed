/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.zalroria.allmiles_driver.utility;

public class GoaMilesFirebaseMessagingService {
}

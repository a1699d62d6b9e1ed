/*
 * Declares an empty class with no fields or methods.
 */
package com.zalroria.allmiles_driver.sync_service;

public class SynkDataSend {
}

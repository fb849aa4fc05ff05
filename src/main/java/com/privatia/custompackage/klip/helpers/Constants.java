/*
 * Status and mode strings that the wallet AsyncTasks compare against and pass to their listeners.
 */
package com.privatia.custompackage.klip.helpers;

public class Constants {
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR = "ERROR";
    public static final String UNLOCK = "UNLOCK";
    public static final String LOCK = "LOCK";
}

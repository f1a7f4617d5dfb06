/*
 * Holds the query parameter names the upgrade request sends.
 */
package com.calsalio.version.api;

public class AppVersionKeys {
    public static final String APP_SIGN = "appSign";
    public static final String APP_TYPE = "appType";
}

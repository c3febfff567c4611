/*
 * Exposes one public, mutable static string holding the Bugly app ID.
 */
package com.ws.wsplus;

public class AppConfig {
    public static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}

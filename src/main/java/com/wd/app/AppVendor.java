/*
 * Two process-wide vendor strings that other code may overwrite.
 */
package com.wd.app;

/**
 * Vendor strings, upper-cased by LoadingActivity.
 */
public class AppVendor {
    public static String APP_VENDOR_INFO = "";
    public static String APP_VENDOR_INFO_OTHER = "";
}

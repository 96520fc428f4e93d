package com.cytavel.bundlelibrary.web;

/**
 * Settings of the web container.
 */
public class WebConstants {

    /** WebView content debugging (chrome://inspect); the app turns it on outside production. */
    public static boolean DEBUG = false;

    /** The env tag the app runs in (dev, fat, uat, vuat, pro). */
    private static String environment;

    /** Gateway used by the H5 pay bridge when the page names none. */
    public static final String DEFAULT_API_ADDRESS = "/api";

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void setEnvironment(String env) {
        environment = env;
    }
}

package com.cytavel.bundlelibrary.web;

/**
 * Settings of the web container.
 */
public class WebConstants {

    /** WebView content debugging (chrome://inspect); off in release. */
    public static final boolean DEBUG = false;

    /** Gateway used by the H5 pay bridge when the page names none. */
    public static final String DEFAULT_API_ADDRESS = "/api";
}

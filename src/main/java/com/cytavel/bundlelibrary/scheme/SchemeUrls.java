/*
 * Holds the deep-link scheme, host and bundle key; buildSchemeUrl appends path directly after the
 * host, so path needs its own leading slash.
 */
package com.cytavel.bundlelibrary.scheme;

public class SchemeUrls {
    public static final String SCHEME = "hellorover";
    public static final String HOST = "travelapp.example";
    public static final String SCHEME_PATH_KEY = "schemePath";

    public static String buildSchemeUrl(String path) {
        return SCHEME + "://" + HOST + path;
    }
}

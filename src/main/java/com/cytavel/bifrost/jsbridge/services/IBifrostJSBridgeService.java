package com.cytavel.bifrost.jsbridge.services;

import android.content.Context;

import java.util.HashMap;

/** The app's bifrost bridge service: the tiny-app API types and their plugin classes, and the UA. */
public interface IBifrostJSBridgeService {
    HashMap<String, String> loadTinyJSBridge();

    String getUA(Context context);
}

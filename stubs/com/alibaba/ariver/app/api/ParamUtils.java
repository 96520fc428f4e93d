// Stand-in for com.alibaba.ariver.app.api.ParamUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/** Puts an app's start parameters in their one form. */
public final class ParamUtils {
    private ParamUtils() {
    }

    /** Trims the key's string value (and drops it when empty and not kept). */
    public static void unify(Bundle params, String key, boolean keepEmpty) {
        if (params == null || !(params.get(key) instanceof String)) {
            return;
        }
        String value = params.getString(key).trim();
        if (value.isEmpty() && !keepEmpty) {
            params.remove(key);
        } else {
            params.putString(key, value);
        }
    }

    public static void unifyAll(Bundle params, boolean keepEmpty) {
        if (params == null) {
            return;
        }
        for (String key : new java.util.ArrayList<>(params.keySet())) {
            unify(params, key, keepEmpty);
        }
    }

    /** Copies the URL's "__"-prefixed query options (magic options) into the parameters, without the prefix. */
    public static void parseMagicOptions(Bundle params, String url) {
        if (params == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith("__") && name.length() > 2 && !params.containsKey(name.substring(2))) {
                params.putString(name.substring(2), uri.getQueryParameter(name));
            }
        }
    }
}

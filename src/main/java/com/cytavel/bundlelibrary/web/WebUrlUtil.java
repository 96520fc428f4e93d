/*
 * Classifies url schemes: one check defers to SchemeRouter's custom schemes, the other to a
 * whitelist stored as a JSON array under the "Platform" module config.
 */
package com.cytavel.bundlelibrary.web;

import android.text.TextUtils;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.router.SchemeRouter;

import java.util.HashSet;

import org.json.JSONArray;

public class WebUrlUtil {
    public static boolean isDeepLinkScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        String s = scheme.toLowerCase();
        return SchemeRouter.INSTANCE.isCustomScheme(s);
    }

    public static boolean isWhiteListedThirdScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        try {
            String s = scheme.toLowerCase();
            HashSet<String> schemeSet = new HashSet<>();
            // The scheme is lowercased but whitelist entries are not, so "MyApp" matches only an
            // entry written "myapp". A missing or malformed config string ends in the catch and
            // yields false.
            String schemes = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("deep_link_third_scheme_white_list", (String)null);
            JSONArray jsonArray = new JSONArray(schemes);
            for (int i = 0; i < jsonArray.length(); i++) {
                String scheme_item = jsonArray.optString(i);
                schemeSet.add(scheme_item);
            }
            return schemeSet.contains(s);
        } catch (Exception e) {
            return false;
        }
    }
}

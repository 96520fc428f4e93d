// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoScene of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

/** Which channel an app's info comes from: online, or a debug/trial/review build (the "nbsource" start parameter). */
public enum AppInfoScene {
    ONLINE, DEBUG, TRIAL, REVIEW;

    /** The scene named by a start bundle's "nbsource"; online when none or unknown. */
    public static AppInfoScene extractScene(Bundle startParams) {
        return parse(startParams == null ? null : startParams.getString("nbsource"));
    }

    /** The scene of a name in any case; online when none or unknown. */
    public static AppInfoScene parse(String scene) {
        if (scene != null) {
            for (AppInfoScene s : values()) {
                if (s.name().equalsIgnoreCase(scene)) {
                    return s;
                }
            }
        }
        return ONLINE;
    }

    /** Whether the app is started from a development channel (any scene other than online). */
    public static boolean isDevSource(Bundle startParams) {
        return extractScene(startParams) != ONLINE;
    }
}

// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoScene of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

/** Which channel an app's info comes from: online, or a debug/trial build (the "nbsource" start parameter). */
public final class AppInfoScene {
    public static final String ONLINE = "online";
    public static final String DEBUG = "debug";
    public static final String TRIAL = "trial";
    public static final String REVIEW = "review";

    private AppInfoScene() {
    }

    public static String extractScene(Bundle startParams) {
        String scene = startParams == null ? null : startParams.getString("nbsource");
        if (DEBUG.equalsIgnoreCase(scene)) {
            return DEBUG;
        }
        if (TRIAL.equalsIgnoreCase(scene)) {
            return TRIAL;
        }
        if (REVIEW.equalsIgnoreCase(scene)) {
            return REVIEW;
        }
        return ONLINE;
    }
}

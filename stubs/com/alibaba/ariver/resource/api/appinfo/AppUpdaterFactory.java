// Stand-in for com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Finds the updater of an app: the first registered rule that gives one. */
public final class AppUpdaterFactory {
    public interface Rule {
        IAppUpdater findUpdater(String appId, Bundle startParams);
    }

    private static final List<Rule> sRules = new ArrayList<>();

    private AppUpdaterFactory() {
    }

    public static synchronized void addRules(List<Rule> rules) {
        if (rules != null) {
            sRules.addAll(rules);
        }
    }

    public static synchronized IAppUpdater findUpdater(String appId, Bundle startParams) {
        for (Rule rule : sRules) {
            IAppUpdater updater = rule.findUpdater(appId, startParams);
            if (updater != null) {
                return updater;
            }
        }
        return null;
    }

    public static synchronized void clear() {
        sRules.clear();
    }
}

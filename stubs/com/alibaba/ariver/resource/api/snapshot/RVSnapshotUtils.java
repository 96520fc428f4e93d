// Stand-in for com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.model.AppConfigModel;

import java.util.List;

public final class RVSnapshotUtils {
    private RVSnapshotUtils() {
    }

    /** Saves the page's rendered snapshot for the app's next start: without a render engine there is none to save. */
    public static void handleSnapshotEvent(com.alibaba.ariver.app.api.Page page) {
    }

    /** Whether the url is the app's first page (app.json's first entry). */
    public static boolean isHomePage(App app, String url) {
        if (app == null || url == null) {
            return false;
        }
        AppConfigModel config = app.getData(AppConfigModel.class);
        if (config == null || config.getPages() == null || config.getPages().isEmpty()) {
            return false;
        }
        String home = config.getPages().get(0);
        int hash = url.indexOf('#');
        String path = hash >= 0 ? url.substring(hash + 1) : url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return home.equals(path) || ("/" + home).equals(path);
    }
}

// Stand-in for com.alibaba.ariver.tools.biz.RVToolsUrlHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsManager;

/** Url forms the tools compare resources by. */
public final class RVToolsUrlHelper {
    private RVToolsUrlHelper() {
    }

    /** The url without query and fragment. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = Math.min(cut, q);
        }
        if (h >= 0) {
            cut = Math.min(cut, h);
        }
        return url.substring(0, cut);
    }

    /** A url served from the device: the framework's ("https://appx/...") or the app package's (its virtual host). */
    public static boolean isLocalResourceUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("https://appx/") || url.startsWith("https://appx-ng/")) {
            return true;
        }
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        AppModel app = manager == null || manager.getContext() == null || manager.getContext().getStartParam() == null
                ? null : manager.getContext().getStartParam().getAppModel();
        String vhost = app == null || app.getAppInfoModel() == null ? null : app.getAppInfoModel().getVhost();
        return !TextUtils.isEmpty(vhost) && url.startsWith(vhost);
    }

    public static boolean isHashUrl(String url) {
        return url != null && url.contains("#");
    }
}

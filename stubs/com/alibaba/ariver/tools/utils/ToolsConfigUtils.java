// Stand-in for com.alibaba.ariver.tools.utils.ToolsConfigUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.utils;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;

/** Helpers of the tools: config switches, page names and thread checks. */
public final class ToolsConfigUtils {
    private ToolsConfigUtils() {
    }

    /** Whether socket messages are handled under thread control ("ta_rvtools_thread_control" config). */
    public static boolean isThreadControlOpen() {
        RVConfigService config = RVProxy.get(RVConfigService.class);
        return config != null && config.getConfigBoolean("ta_rvtools_thread_control", false);
    }

    public static void beginThreadControl() {
    }

    public static void endThreadControl() {
    }

    public static void initForApp(App app) {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The path of a url without its leading slash, e.g. "2021/index.js" of "https://h/2021/index.js". */
    public static String getUrlPath(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** The page's name: the hash of its url. */
    public static String getPageName(Page page) {
        if (page == null || page.getPageURI() == null) {
            return "";
        }
        String hash = UrlUtils.getHash(page.getPageURI());
        return hash == null ? "" : hash;
    }

    public static JSONObject getPageInfo(Page page) {
        JSONObject info = new JSONObject();
        info.put("pageName", getPageName(page));
        info.put("pageUrl", page == null ? null : page.getPageURI());
        return info;
    }

    /** Sends an event without data to the page's render. */
    public static void dispatchEvent(Page page, String event) {
        if (page == null || page.getRender() == null) {
            return;
        }
        EngineUtils.sendToRender(page.getRender(), event, new JSONObject(), null);
    }
}

/*
 * Helpers for mini-program pages that read launch parameters, page and app state, and a remote
 * config switch. The web-view tag in the start Bundle marks an embedded web view and, when
 * present, also serves as the app id. The page checks query the App's alive page count, its tab
 * bar and the snapshot home-page state. Name and icon lookups delegate to TinyappUtils.
 * isLogBlankScreen reads h5_logNewBlankScreenConfig and, as a side effect, fills the shared
 * MRTinyAppUtil.dslJs script when it is empty.
 */
package com.mpaas.mriver.integration.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.H5PatternHelper;
import com.mpaas.mriver.base.util.MRTinyAppUtil;

/**
 * 小程序Utils：只有小程序用的工具类
 */
public class H5TinyAppUtils {

    public static String getAppId(Bundle startParams) {
        // The web-view tag takes precedence; "appId" is read only when the tag is absent or empty.
        String appId = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        if (TextUtils.isEmpty(appId)) {
            appId = BundleUtils.getString(startParams, "appId");
        }
        return appId;
    }

    /**
     * 判断是否是小程序内嵌的webview
     */
    public static boolean isTinyWebView(Bundle startPrams) {
        String tag = BundleUtils.getString(startPrams, "MINI-PROGRAM-WEB-VIEW-TAG");
        return !TextUtils.isEmpty(tag);
    }

    public static boolean isDebugVersion(Page page) {
        if (page == null) {
            return false;
        }
        // Reads the scene from the page's start params and reports true only for the DEBUG scene.
        AppInfoScene version = AppInfoScene.extractScene(page.getStartParams());
        return AppInfoScene.DEBUG.equals(version);
    }

    public static boolean isFirstPage(Page page) {
        if (page == null) {
            return false;
        }
        App app = page.getApp();
        // A page that is the app's only alive page counts as first. Otherwise it counts only when
        // it is a tab page, and it is false when there is no app context or tab bar.
        if (app.getAlivePageCount() == 1) {
            return true;
        } else if (app.getAppContext() != null) {
            TabBar tabBar = app.getAppContext().getTabBar();
            return tabBar != null && tabBar.isTabPage(page);
        }
        return false;
    }

    /**
     * 是否是首页：快照判定的首页或者tab页面
     */
    public static boolean isHomePage(Page page) {
        // page must not be null here, because there is no null guard before page.getApp().
        App app = page.getApp();
        boolean isTabPage = false;
        if (app.getAppContext() != null) {
            TabBar tabBar = app.getAppContext().getTabBar();
            isTabPage = tabBar != null && tabBar.isTabPage(page);
        }

        // The page is home if the snapshot utility marks its URI as the app's home page, or if it
        // is a tab page.
        boolean isHome = RVSnapshotUtils.isHomePage(page.getApp(), page.getPageURI());
        return isHome || isTabPage;
    }

    /**
     * 获取小程序的名字
     */
    public static String getAppName(String appId, Page page) {
        return TinyappUtils.getAppName(appId, page);
    }

    public static String getAppIcon(String appId, Page page) {
        return TinyappUtils.getAppIcon(appId, page);
    }

    /**
     * isLogBlankScreen 判断页面是否需要dump日志，依据配置 h5_logNewBlankScreenConfig
     * 中的 enable、appId（正则匹配url）与 script
     */
    public static boolean isLogBlankScreen(String url) {

        // An absent config defaults to "", and if parsing gives null or an empty object the method
        // returns false.
        String blankScreenConfig = RVProxy.get(RVConfigService.class).getConfig("h5_logNewBlankScreenConfig", "");
        JSONObject blankScreenObj = JSONUtils.parseObject(blankScreenConfig);
        if (blankScreenObj == null || blankScreenObj.isEmpty()) {
            return false;
        }

        String enableConfig = JSONUtils.getString(blankScreenObj, "enable");
        String tinyAppId = JSONUtils.getString(blankScreenObj, "appId");

        // The script is stored before the enable and url checks, so it is filled even when the
        // method later returns false. It is filled only while the current value is empty.
        String dslScript = MRTinyAppUtil.dslJs;
        if (TextUtils.isEmpty(dslScript)) {
            MRTinyAppUtil.dslJs = JSONUtils.getString(blankScreenObj, "script");
        }

        if (TextUtils.isEmpty(enableConfig) || TextUtils.isEmpty(tinyAppId) || TextUtils.isEmpty(url)) {
            return false;
        }

        boolean enable = "yes".equalsIgnoreCase(enableConfig);
        // The config's appId value is used as a regular expression matched against the url, and
        // the enable value must equal "yes" ignoring case.
        boolean isMatchAppId = H5PatternHelper.matchRegex(tinyAppId, url);
        if (enable && isMatchAppId) {
            RVLogger.e("H5TinyAppUtils", "isLogBlankScreen true");
            return true;
        }

        return false;
    }
}

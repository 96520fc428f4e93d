/*
 * Builds the item list for a mini-program popup menu and turns a tapped item into an action. The
 * constructor loads base items for the app from MenuItemDataSource, or two defaults (share '1002'
 * and 'BACK_TO_HOME') when none come back. Each updateDisplayList call copies the base items into
 * a reused display list, removes share and back-to-home when page values or config say so, then
 * adds or relabels a debug-console toggle. invokeAction sends back-home and share as render
 * events, gives items carrying a ClickListener a Bundle, and runs any other item as a bridge call
 * injected into the page.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;

import java.util.ArrayList;
import java.util.List;

public class TinyMenuViewModel {

    private static final String TAG = "TinyMenuViewModel";
    private static final String BACK_TO_HOME_ACTION = "onBackHomeClick";
    private static final String ON_SHARE_EVENT = "onShare";
    private static final String OPEN_VCONSOLE = "打开调试";
    private static final String CLOSE_VCONSOLE = "关闭调试";

    private Context mContext;
    private Page mPage;
    private String mAppId;
    /**
     * Base items, built once in init and reused on every refresh; configDebugPanelMenu edits
     * console items here in place, so a relabel carries over to later refreshes.
     */
    private List<TinyMenuItemData> mMenusList = new ArrayList<>();
    /**
     * Cleared and refilled on each updateDisplayList call and returned as the same instance, so a
     * caller keeping the reference sees every later refresh.
     */
    private final List<TinyMenuItemData> mDisplayMenuList = new ArrayList<>();

    public TinyMenuViewModel(Context context, String appId, Page page) {
        mAppId = appId;
        mContext = context;
        mPage = page;
        // init reads mAppId and mContext, so they must be assigned before this call.
        init();
    }

    public String getAppId() {
        return mAppId;
    }

    public Page getPage() {
        return mPage;
    }

    private void init() {
        MenuItemDataSource menuItemDataSource = RVProxy.get(MenuItemDataSource.class);
        List<MriverMenuItem> infoList = menuItemDataSource.getDataSource(mAppId);
        // Fallback when the data source has nothing for this app: only share and back-to-home,
        // labelled from string resources and with no listener, so taps on them are routed by
        // invokeAction's id checks.
        if (infoList == null || infoList.isEmpty()) {
            TinyMenuItemData share = new TinyMenuItemData();

            share.mid = "1002";
            share.menuName = mContext.getString(MriverResourceIds.string.mriver_menu_text_share);
            mMenusList.add(share);

            TinyMenuItemData backToHome = new TinyMenuItemData();
            backToHome.mid = "BACK_TO_HOME";
            backToHome.menuName = mContext.getString(MriverResourceIds.string.mriver_menu_text_back_to_home);
            mMenusList.add(backToHome);
            return;
        }

        for (MriverMenuItem itemInfo : infoList) {
            mMenusList.add(convertMenuData(itemInfo));
        }
    }

    /**
     * The listener goes into the untyped extra field; invokeAction uses it only if it is a
     * MriverMenuItem.ClickListener.
     */
    private TinyMenuItemData convertMenuData(MriverMenuItem itemData) {
        TinyMenuItemData tinyMenuItemData = new TinyMenuItemData();
        tinyMenuItemData.menuName = itemData.getName();
        tinyMenuItemData.mid = itemData.getId();
        tinyMenuItemData.iconUrl = itemData.getIconUrl();
        tinyMenuItemData.h5MenuIcon = itemData.getIcon();
        tinyMenuItemData.extra = itemData.getListener();
        return tinyMenuItemData;
    }

    /**
     * Filters run on a fresh copy, so an item removed on one call returns on the next if the
     * conditions change; the debug item is handled after the removals.
     */
    public List<TinyMenuItemData> updateDisplayList() {
        mDisplayMenuList.clear();
        mDisplayMenuList.addAll(mMenusList);

        checkCanShowShareMenuItem();
        checkCanShowBackToHome();
        configDebugMenu();
        return mDisplayMenuList;
    }

    /**
     * 检测是否可以显示分享菜单
     */
    private void checkCanShowShareMenuItem() {
        try {
            if (mPage == null) {
                return;
            }

            // Both checks run independently; if the first already removed the item, the second
            // remove finds nothing and changes nothing.
            if (mPage.getIntValue("showShareMenu") == 1) {
                RVLogger.d(TAG, "checkCanShowShareMenuItem...DONOT show share menu");
                removeShareMenuItem();
            }

            RVConfigService configService = RVProxy.get(RVConfigService.class);
            // The config default is empty, so share stays hidden unless 'mr_showShareMenuItem' is
            // 'YES' in any letter case.
            if (!"YES".equalsIgnoreCase(configService.getConfig("mr_showShareMenuItem", ""))) {
                removeShareMenuItem();
            }
        } catch (Throwable throwable) {
            // An exception stops the remaining checks and leaves the display list as it stood at
            // that point.
            RVLogger.e(TAG, "checkCanShowShareMenuItem..e=" + throwable);
        }
    }

    private void removeShareMenuItem() {
        // List.remove(Object) drops the first element equal to this probe, which carries only the
        // mid '1002'; TinyMenuItemData.equals decides what counts as equal.
        mDisplayMenuList.remove(new TinyMenuItemData(null, null, null, "1002"));
    }

    /**
     * 检测是否可以展示返回首页的按钮
     */
    private void checkCanShowBackToHome() {
        // Without a page the back-to-home item stays visible.
        if (mPage == null) {
            return;
        }

        if (H5TinyAppUtils.isHomePage(mPage)) {
            removeBackToHomeMenu();
        }

        // Any non-zero 'shouldShowBackHome' value hides the item, as does being on the home page.
        if (mPage.getIntValue("shouldShowBackHome") != 0) {
            removeBackToHomeMenu();
        }
    }

    private void removeBackToHomeMenu() {
        mDisplayMenuList.remove(new TinyMenuItemData(null, null, null, "BACK_TO_HOME"));
    }

    /**
     * 调试入口也展示到菜单中
     */
    private void configDebugMenu() {
        if (shouldShowDebugMenu()) {
            configDebugPanelMenu();
        }
    }

    private void configDebugPanelMenu() {
        RVDebugConsoleProxy consoleProxy = RVProxy.get(RVDebugConsoleProxy.class);
        // isShow is whether the console toggle button is visible for this app; the menu item is
        // set to offer the opposite action.
        boolean isShow = consoleProxy.getToggleButtonVisible(mAppId);
        RVLogger.d(TAG, "show debug menu...vconsole=" + isShow);

        TinyMenuItemData openVConsoleItem = TinyMenuUtils.getItemDataById(mMenusList, "OPEN_VCONSOLE_ID");
        // A base-list open item is rewritten in place into a close item when the button is
        // visible; since this changes mMenusList itself, later refreshes find it under the close
        // id.
        if (isShow && openVConsoleItem != null) {
            openVConsoleItem.menuName = CLOSE_VCONSOLE;
            openVConsoleItem.mid = "CLOSE_VCONSOLE_ID";
            openVConsoleItem.params = "{showBtn: false}";
            openVConsoleItem.line = 2;
            openVConsoleItem.action = "shouldShowConsoleBtn";
            return;
        }

        TinyMenuItemData closeVConsoleItem = TinyMenuUtils.getItemDataById(mMenusList, "CLOSE_VCONSOLE_ID");
        // Mirror case: a base-list close item becomes an open item when the button is hidden.
        if (!isShow && closeVConsoleItem != null) {
            closeVConsoleItem.menuName = OPEN_VCONSOLE;
            closeVConsoleItem.mid = "OPEN_VCONSOLE_ID";
            closeVConsoleItem.params = "{showBtn: true}";
            closeVConsoleItem.line = 2;
            closeVConsoleItem.action = "shouldShowConsoleBtn";
            return;
        }

        // A new item is created only when the base list holds neither id; if it already holds the
        // item matching the current state (say a close item while visible), no branch changes
        // anything. New items go only into the display list, so they are recreated on every
        // refresh.
        if (openVConsoleItem == null && closeVConsoleItem == null) {
            TinyMenuItemData newMenuItem;
            if (isShow) {
                // The params text is a JS object literal spliced raw into the injected script.
                newMenuItem = new TinyMenuItemData("shouldShowConsoleBtn", "{showBtn: false}", null,
                    "CLOSE_VCONSOLE_ID");
                newMenuItem.menuName = CLOSE_VCONSOLE;
                newMenuItem.line = 2;
                mDisplayMenuList.add(newMenuItem);
            } else {
                newMenuItem = new TinyMenuItemData("shouldShowConsoleBtn", "{showBtn: true}", null,
                    "OPEN_VCONSOLE_ID");
                newMenuItem.menuName = OPEN_VCONSOLE;
                newMenuItem.line = 2;
                mDisplayMenuList.add(newMenuItem);
            }
        }
    }

    private boolean shouldShowDebugMenu() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // Three gates in order: this master switch must be 'YES'; then the show-to-all switch is
        // 'YES' or the page is a debug version; finally remote debugging must not be connected.
        // Both switches default to 'NO'.
        if (!"YES".equalsIgnoreCase(configService.getConfig("mriver_show_debug_menu", "NO"))) {
            return false;
        }

        if (!"YES".equalsIgnoreCase(configService.getConfig("mriver_show_debug_menu_all", "NO"))
            && !H5TinyAppUtils.isDebugVersion(mPage)) {
            return false;
        }

        // no debug menu while remote debugging is connected
        return !RemoteDebugUtils.isRemoteDebugConnected(mPage);
    }

    public void invokeAction(TinyMenuItemData tinyMenuItem) {
        MriverMenuItem.ClickListener clickListener = null;
        if (tinyMenuItem.extra instanceof MriverMenuItem.ClickListener) {
            clickListener = (MriverMenuItem.ClickListener) tinyMenuItem.extra;
        }

        String mid = tinyMenuItem.getMid();
        // The fixed ids are checked before the listener, so back-to-home and share go to render
        // events even if the item carries a listener.
        if ("BACK_TO_HOME".equals(mid)) {
            fireBackHomeEvent();
            return;
        }

        if ("1002".equals(mid)) {
            fireShareEvent();
            return;
        }

        if (clickListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("appId", mAppId);
            // The page value is the path part of the current page URL, as cut by
            // getPagePathFromUrl.
            bundle.putString("page", getPagePathFromUrl(getAppUrl()));
            clickListener.onClick(mContext, bundle);
            return;
        }

        // Items with neither a fixed id nor a listener fall through to an injected bridge call
        // built from their action, params and callback.
        generateNativeJsApiInvoke(tinyMenuItem);
    }

    private void generateNativeJsApiInvoke(TinyMenuItemData tinyMenuItem) {
        try {
            if (mPage == null) {
                return;
            }

            // The script waits for the bridge-ready event if the bridge object is not present yet,
            // then calls it with action, params and callback inserted as raw text; String.format
            // writes a null value as the text null, so an item without a callback passes null to
            // the bridge.
            String finalInvoke = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(function(){AlipayJSBridge.call('%s', %s, %s);});})();",
                tinyMenuItem.getAction(), tinyMenuItem.getParams(), tinyMenuItem.getCallback());
            RVLogger.d(TAG, "generateNativeJsApiInvoke finalInvoke " + finalInvoke);
            if (mPage != null) {
                LoadParams loadParams = new LoadParams();
                loadParams.url = finalInvoke;
                mPage.getRender().load(loadParams);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    private void fireShareEvent() {
        JSONObject param = new JSONObject();
        param.put("useNativeShare", true);
        MREngineUtils.sendToRender(mPage.getRender(), ON_SHARE_EVENT, param, null);
    }

    private void fireBackHomeEvent() {
        MREngineUtils.sendToRender(mPage.getRender(), BACK_TO_HOME_ACTION, null, null);
    }

    private String getAppUrl() {
        String appUrl = "";
        if (mPage != null) {
            // Prefers the page URI and falls back to the 'url' start parameter; with no page the
            // result is empty.
            appUrl = mPage.getPageURI();
            if (TextUtils.isEmpty(appUrl)) {
                Bundle bundle = mPage.getStartParams();
                appUrl = BundleUtils.getString(bundle, "url");
            }
        }
        return appUrl;
    }

    private String getPagePathFromUrl(String pageUrl) {
        String path = "";

        if (TextUtils.isEmpty(pageUrl)) {
            return path;
        }

        // Takes the text after the first '#', ending before the two-character sequence '?$' if it
        // follows. Example: 'index.html#pages/a/b?$x=1' gives 'pages/a/b', while '#pages/a?x=1'
        // keeps 'pages/a?x=1' because a plain '?' does not end it; a URL with no '#' is returned
        // whole.
        int startPos = pageUrl.indexOf("#");
        path = pageUrl;
        if (startPos != -1) {
            int endPos = pageUrl.indexOf("?$", startPos);
            if (endPos != -1) {
                path = pageUrl.substring(startPos + 1, endPos);
            } else {
                path = pageUrl.substring(startPos + 1);
            }
        }
        return path;
    }
}

/*
 * Static entry points for opening an app or an H5 page in a half-screen container, together with
 * the start-param keys and enum values they write. Every call is delegated to the
 * HalfScreenNavProxy registered with RVProxy. When no proxy is registered, the void calls do
 * nothing, the JS call returns UNKNOWN_ERROR and the offset call returns 0.
 */
package com.mpaas.mriver.integration.api;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

public final class HalfScreenNavUtils {

    /**
     * Not instantiable; only the static members are used.
     */
    private HalfScreenNavUtils() {}

    // ============================= Open APIs  =============================
    public static void startHalfScreenH5(String source, String url) {
        // Uses the default height constant and, through the null argument, the DIM_BG background
        // style.
        startHalfScreenH5(source, url, HALFSCREEN_HEIGHT_DEFAULT, null);
    }

    /**
     * H5 pages are opened as app 20000067 with the url in startParams, and scene params are always
     * null here. A null height or style falls back to HEIGHT_PERCENT_85 and DIM_BG. The enum's int
     * value is stored: HEIGHT_PERCENT_50 writes 50 under halfscreenHeight, and GAUSS_BG writes 0
     * under halfscreenStyle.
     */
    public static void startHalfScreenH5(String source, String url, HalfScreenHeight height, HalfScreenBGStyle bgStyle) {
        Bundle startParams = new Bundle();
        startParams.putString("url", url);
        height = height == null ? HALFSCREEN_HEIGHT_DEFAULT : height;
        bgStyle = bgStyle == null ? HalfScreenBGStyle.DIM_BG : bgStyle;
        startParams.putInt(HALFSCREEN_HEIGHT, height.getHeight());
        startParams.putInt(HALFSCREEN_STYLE, bgStyle.getStyle());
        startHalfScreenApp(source, "20000067", startParams, null);
    }

    public static void startHalfScreenApp(String source, String appId, Bundle startParams, Bundle sceneParams) {
        HalfScreenNavProxy proxy = RVProxy.get(HalfScreenNavProxy.class);
        if (proxy != null) {
            proxy.startHalfScreenApp(source, appId, startParams, sceneParams);
        }
    }

    public static BridgeResponse startHalfScreenApp4JS(String source, JSONObject params, ApiContext context, Page page, App app) {
        HalfScreenNavProxy proxy = RVProxy.get(HalfScreenNavProxy.class);
        if (proxy != null) {
            return proxy.startHalfScreenApp4JS(source, params, context, page, app);
        }
        return BridgeResponse.UNKNOWN_ERROR;
    }

    // ============================= Custom APIs  =============================
    public static int getHalfScreenOffsetY(App app, Page page) {
        HalfScreenNavProxy proxy = RVProxy.get(HalfScreenNavProxy.class);
        if (proxy != null) {
            return proxy.getHalfScreenOffsetY(app, page);
        }
        return 0;
    }

    // ============================= Constants  =============================
    public static final String HALFSCREEN_OPEN_ACTION = "halfscreen_Open";
    public static final String HALFSCREEN_CLOSE_ACTION = "halfscreen_Close";
    public static final String HALFSCREEN_TO_FULL_ACTION = "halfscreen_ToFull";
    public static final String HALFSCREEN_TO_HALF_ACTION = "halfscreen_ToHalf";
    public static final String HALFSCREEN_HEIGHT = "halfscreenHeight";
    /**
     * Used whenever a caller passes no height.
     */
    public static final HalfScreenHeight HALFSCREEN_HEIGHT_DEFAULT = HalfScreenHeight.HEIGHT_PERCENT_85;
    public static final String HALFSCREEN_STYLE = "halfscreenStyle";
    public static final String HALFSCREEN_EXTRA_KEY = "halfScreenContainerActivityExtraParams";
    public static final String HALFSCREEN_MODE_KEY = "halfscreenMode";
    public static final String HALFSCREEN_MODE_LIVE = "live";
    public static final String HALFSCREEN_MODE_FIRST_PAGE = "firstPage";

    /**
     * 弹出半屏窗口高度枚举
     */
    public enum HalfScreenHeight {
        /**
         * Each constant stores the number shown in its own name, and getHeight returns it for the
         * start params.
         */
        HEIGHT_PERCENT_90(90),
        HEIGHT_PERCENT_85(85),
        HEIGHT_PERCENT_80(80),
        HEIGHT_PERCENT_75(75),
        HEIGHT_PERCENT_50(50),
        HEIGHT_PERCENT_35(35);

        private int mHeight;

        HalfScreenHeight(int height) {
            this.mHeight = height;
        }

        public final int getHeight() {
            return mHeight;
        }
    }

    /**
     * 半屏背景色样式枚举
     */
    public enum HalfScreenBGStyle {
        /**
         * getStyle returns the int written under halfscreenStyle, which is 0, 1 or 2 in
         * declaration order.
         */
        GAUSS_BG(0),
        DIM_BG(1),
        NONE(2);

        private int mStyle;

        HalfScreenBGStyle(int style) {
            this.mStyle = style;
        }

        public final int getStyle() {
            return mStyle;
        }
    }
}

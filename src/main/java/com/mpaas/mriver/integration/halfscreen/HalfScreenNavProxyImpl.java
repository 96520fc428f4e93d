/*
 * Opens a target mini app in half-screen form, either from native code or from a JS bridge call.
 * The native path stores the start params through HalfscreenUtils and starts the app on the top
 * activity, or on the application context when there is none. The JS path returns early when this
 * host already opened the target. Otherwise it copies referrerInfo.extraData into the start
 * params, records the host in HalfscreenCacheManager and may cache a screenshot of the host for
 * the Gaussian background. It then either starts the app normally or adds an embedded fragment,
 * depending on getEmbedHalfScreenType and the state of the activity.
 */
package com.mpaas.mriver.integration.halfscreen;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.api.HalfScreenNavProxy;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;
import com.mpaas.mriver.integration.halfscreen.embed.EmbedFragmentContainer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HalfScreenNavProxyImpl implements HalfScreenNavProxy {

    private static final String TAG = "HalfScreenNavProxyImpl";
    /**
     * Open-type values that startHalfScreenApp4JS compares against the result of
     * getEmbedHalfScreenType.
     */
    public static final int HALFSCREEN_TYPE_NORMAL = 0;
    public static final int HALFSCREEN_EMBED_ARIVER = 1;
    public static final int HALFSCREEN_EMBED_XRIVER = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HALFSCREEN_OPEN_TYPE{}

    @Override
    public void startHalfScreenApp(String hostAppId, String targetAppId, Bundle startParams, Bundle extras) {
        RVLogger.d(TAG, "startHalfScreenApp,  sourceAppId:" + hostAppId + " targetAppId:" + targetAppId);
        // A null bundle is replaced so that HALF_LPID can always be set.
        if (startParams == null) {
            startParams = new Bundle();
        }
        startParams.putInt("HALF_LPID", 0);
        HalfscreenUtils.setHalfScreenStartParams(startParams);
        // The top activity is preferred; the application context is the fallback when no activity
        // is on top.
        ContextWrapper activity = MRSetupComposer.current().getTopActivity();
        if (activity == null) {
            activity = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        }
        RVMain.startApp(activity, targetAppId, startParams, extras);
    }

    @Override
    public BridgeResponse startHalfScreenApp4JS(final String targetAppId, JSONObject params, ApiContext apiContext, Page page,App hostApp) {
        RVLogger.d(TAG, "startHalfScreenApp4JS,  targetAppId:" + targetAppId);
        // The check compares host instances, so a repeat call from the same host returns without
        // opening or drawing anything again.
        if (HalfscreenCacheManager.getInstance().hasAlreadyOpenEmbedAppId(targetAppId, hostApp)) {
            //该appid已经执行过绘制，不再重试
            return BridgeResponse.SUCCESS;
        }
        Bundle startParams = JSONUtils.toBundle(null, params);
        startParams.putInt("HALF_LPID", 0);
        String referrerInfoStr = BundleUtils.getString(startParams, "referrerInfo");
        // Each extraData entry is copied as a string to the top level of startParams and replaces
        // any key with the same name; for example, extraData {"a":1} puts "a" = "1".
        if (!TextUtils.isEmpty(referrerInfoStr)) {
            JSONObject referrerInfo = JSON.parseObject(referrerInfoStr);
            if (referrerInfo != null) {
                JSONObject extraData = referrerInfo.getJSONObject("extraData");
                if (extraData != null) {
                    for (String key : extraData.keySet()) {
                        startParams.putString(key, extraData.getString(key));
                    }
                }
            }
        }
        HalfscreenUtils.setHalfScreenStartParams(startParams);
        // Registering the host here is what makes later calls from the same host stop at the check
        // above.
        HalfscreenCacheManager.getInstance().putHostApp(targetAppId, hostApp);
        Activity activity = null;
        // Without a page context the activity stays null, and then neither the normal start nor
        // the embed branch runs.
        if (page.getPageContext() != null) {
            activity = page.getPageContext().getActivity();
        }
        // A missing halfscreenStyle counts as GAUSS_BG, so a screenshot is taken by default; a
        // null capture leaves no cache entry.
        int halfscreenStyle = BundleUtils.getInt(startParams, "halfscreenStyle", HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle());
        if (halfscreenStyle == HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle()) {
            Bitmap bitmap = HalfscreenUtils.captureHalfScreenAppHostScreen(activity);
            if (bitmap != null) {
                HalfscreenCacheManager.getInstance().putBlurImage(targetAppId, bitmap);
            }
        }
        int openType = getEmbedHalfScreenType(targetAppId);
        // Embed mode is set back to normal in two cases: the half screen comes from a live room,
        // or the activity has no embed container view.
        if (openType != HALFSCREEN_TYPE_NORMAL) {
            // Lives半屏，暂不走embed模式
            if (HalfscreenUtils.isHalfScreenFromLive(startParams)) {
                openType = HALFSCREEN_TYPE_NORMAL;
            }
            // 对应侧屏载体不能承载
            if (activity != null && activity.findViewById(MriverResourceIds.id.embeded_fragment_container) == null) {
                openType = HALFSCREEN_TYPE_NORMAL;
            }
        }
        RVLogger.d(TAG, "startHalfScreenApp4JS,  openType:" + openType);
        if (openType == HALFSCREEN_TYPE_NORMAL) {
            if (activity != null) {
                RVMain.startApp(activity, targetAppId, startParams, null);
            }
        } else if (openType == HALFSCREEN_EMBED_ARIVER) {
            //Embed的半屏容器
            if (activity != null && activity instanceof FragmentActivity) {

                FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
                EmbedFragmentContainer targetView = EmbedFragmentContainer.newInstance(hostApp, targetAppId, startParams, null);
                // commitAllowingStateLoss lets the add go through even after the activity saved
                // its state, at the cost of losing the fragment if that state is restored.
                fm.beginTransaction().add(MriverResourceIds.id.embeded_fragment_container, targetView, "embed_fragment_container").show(targetView).commitAllowingStateLoss();
            }
        }

        return BridgeResponse.SUCCESS;
    }

    @Override
    public int getHalfScreenOffsetY(App hostApp, Page page) {
        int offsetY = 0;
        if (HalfscreenUtils.isHalfScreenApp(hostApp) && HalfscreenUtils.getHalfScreenMode(hostApp) != 2) {
            offsetY = HalfscreenUIUtils.getHalfScreenOffsetY(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), hostApp.getStartParams());
        }
        return offsetY;
    }

    /**
     * Example: with config {enable:true, blackList:["x"]}, "x" gets NORMAL and any other id gets
     * EMBED_ARIVER; a missing config or enable=false gives NORMAL for every id.
     */
    public static int getEmbedHalfScreenType(String appId) {
        //ta_halfscreen_embedded的结构 ：{enable:false, blackList:[]}
        JSONObject config = JSONUtils.parseObject(RVProxy.get(RVConfigService.class).getConfig("ta_halfscreen_embedded", null));
        if (config != null) {
            boolean enable = JSONUtils.getBoolean(config, "enable", false);
            if (enable) {
                JSONArray blacklist = JSONUtils.getJSONArray(config, "blackList", null);
                if (blacklist != null && blacklist.contains(appId)) {
                    return HALFSCREEN_TYPE_NORMAL;
                }
                return HALFSCREEN_EMBED_ARIVER;
            }
        }
        return HALFSCREEN_TYPE_NORMAL;
    }

}

/*
 * Decides, when a page exits, whether to run a blank-screen DSL check before letting the exit
 * proceed. A remote config "h5_logNewBlankScreenConfig" gates the check by an enable flag, an
 * appId regex and a script. The script is cached in the shared MRTinyAppUtil.dslJs field. While a
 * check runs, the waitCheckDsl flag is set, and either the check result or a 500 ms main-thread
 * timeout completes the exit.
 */
package com.mpaas.mriver.engine;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.ariver.engine.api.common.CommonExitPerform;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.H5PatternHelper;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.integration.point.DSLCheckCallback;
import com.mpaas.mriver.integration.point.WhiteScreenCheckPoint;

import java.util.concurrent.atomic.AtomicBoolean;

public class MRCommonExitPerform extends CommonExitPerform {

    private static final String TAG = "MRCommonExitPerform";
    private MRRender mRender;
    private Page mPage;

    /**
     * True only while a DSL check is outstanding. A call to checkDslErrorAndExit during that time
     * returns without running a check or invoking its callback.
     */
    private boolean waitCheckDsl;

    public MRCommonExitPerform(MRRender worker, Page page) {
        super(worker);
        mRender = worker;
        mPage = page;
    }

    @Override
    protected boolean needCheckDslError() {
        return MRTinyAppUtil.isCloseCheckDsl();
    }

    @Override
    protected void checkDslErrorAndExit(final ExitCallback callback) {
        // The config must exist, the page must belong to an App, "enable" must equal "yes"
        // ignoring case, and the app id must match the "appId" regex. A script must also be
        // available. If any of these fails, the exit continues at once with afterProcess(false).
        if (!waitCheckDsl) {
            JSONObject config = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_logNewBlankScreenConfig");
            App app = mPage.getApp();
            if (config == null || config.isEmpty() || app == null) {
                callback.afterProcess(false);
                return;
            }
            String enable = JSONUtils.getString(config, "enable");
            String appIdRegex = JSONUtils.getString(config, "appId");
            // The script is only filled from config while the shared field is empty, so the first
            // non-empty script seen stays cached for later pages.
            if(TextUtils.isEmpty(MRTinyAppUtil.dslJs)){
                MRTinyAppUtil.dslJs = JSONUtils.getString(config, "script");
            }
            if (TextUtils.isEmpty(enable) || TextUtils.isEmpty(appIdRegex) || TextUtils.isEmpty(app.getAppId())
                    || !"yes".equalsIgnoreCase(enable) || !H5PatternHelper.matchRegex(appIdRegex, app.getAppId())
                    || TextUtils.isEmpty(MRTinyAppUtil.dslJs)) {
                callback.afterProcess(false);
                return;
            }
            // Set before starting the check and cleared by whichever of the result or the
            // timeout below arrives first.
            waitCheckDsl = true;
            // Shared by the check callback and the timeout so that exactly one of them calls
            // afterProcess, whichever wins the compareAndSet.
            final AtomicBoolean finished = new AtomicBoolean(false);
            WhiteScreenCheckPoint checkPoint = ExtensionPoint.as(WhiteScreenCheckPoint.class).node(mPage).create();
            checkPoint.checkDSLError(mPage, mRender.getWebView(), true, new DSLCheckCallback() {
                @Override
                public void onDSLCheckFinish(boolean error) {
                    if (!finished.compareAndSet(false, true)) {
                        return;
                    }
                    waitCheckDsl = false;
                    // A detected error only leads to a log line when the page did not show
                    // loading. Every outcome still ends in afterProcess(false).
                    if(error){
                        EventTrackStore trackStore = mPage.getData(EventTrackStore.class, true);
                        if(!trackStore.isShowLoading){
                            RVLogger.d(TAG, "not show loading");
                        }
                    }
                    callback.afterProcess(false);
                }
            });
            // Timeout guard for the check. If the check has not reported within 500 ms, for
            // example because the web view never answers, the flag is cleared and the exit
            // continues anyway.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (finished.compareAndSet(false, true)) {
                        RVLogger.d(TAG, "check dsl overtime : " + waitCheckDsl);
                        waitCheckDsl = false;
                        callback.afterProcess(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    protected boolean needCollectDestroyJsApi() {
        return false;
    }

    @Override
    protected void handleCollectedApi(String id, JSONObject data) {
    }
}

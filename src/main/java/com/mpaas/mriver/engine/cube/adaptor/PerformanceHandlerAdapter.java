/*
 * Receives Cube performance measurements and logs each one by type. For app-context creation and
 * the two render milestones, it also records KTracer stubs. The measurement's app and page
 * instance ids locate the target node, and that node's "ktoken" scene parameter selects the
 * tracer. Milestone times are converted to wall-clock milliseconds before use. The first-element
 * measurement additionally builds a key=value summary, sends it as the "MiniPage_Load_T2" APM
 * event and stores the timestamp in the app's start params.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.tracer.KTracer;
import com.antfin.cube.platform.common.CKPerformance;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.HashMap;
import java.util.Map;

public class PerformanceHandlerAdapter implements ICKPerformanceHandler {

    private static final String TAG = "NebulaX.AriverEngine:PerformanceHandlerAdapter";

    @Override
    public void commit(PerformanceType performanceType, CKPerformance ckPerformance, Map<String, String> map) {
        Node targetNode = CubeUtils.getTargetNode(ckPerformance.getAppInstanceId(), ckPerformance.getPageInstanceId());
        long time = ckPerformance.getTimeCost();
        // The value stays -1 when the target is neither an App nor a Page; a node without "ktoken"
        // yields 0.
        long miniContext = -1;
        if (targetNode instanceof App) {
            miniContext = ((App) targetNode).getSceneParams().getLong("ktoken", 0L);
        } else if (targetNode instanceof Page) {
            miniContext = ((Page) targetNode).getSceneParams().getLong("ktoken", 0L);
        }
        KTracer tracer = KTracerContainer.getNonNull(miniContext);
        long timeReal;
        switch (performanceType) {
            // Most types only log the time cost; only the three milestone cases below record
            // anything else.
            case CKAnalyzerJSNodeCreateTime:
                RVLogger.d(TAG, "js node create " + time);
                break;
            case CKAnalyzerPageCreateBlock:
                RVLogger.d(TAG, "ck page create block " + time);
                break;
            case CKAnalyzerFsRenderTime:
                RVLogger.d(TAG, "ck FsRender block " + time);
                break;
            case CKAnalyzerSDKInitExecuteTime:
                RVLogger.d(TAG, "app create cost " + time);
                break;
            case CKAnalyzerJSFMInitTime:
                RVLogger.d(TAG, "init jsfm " + time);
                break;
            case CKAnalyzerAppCreateTime:
                RVLogger.d(TAG, "create app context " + time);
                // The formula treats getLastTimeMillion as an elapsedRealtime reading and shifts
                // it to wall-clock time. For example, a reading of 50,000 with elapsed 60,000 and
                // wall clock 1,000,000,000 gives 999,950,000.
                tracer.stub("OTHER_C_CKAPP_END", ckPerformance.getLastTimeMillion() + System.currentTimeMillis() - SystemClock.elapsedRealtime());
                break;
            case CKAnalyzerAppCreateBlock:
                RVLogger.d(TAG, "ck app create block " + time);
                break;
            case CKAnalyzerInitBridgeBlock:
                RVLogger.d(TAG, "ck bridge block " + time);
                break;
            case CKAnalyzerInitCoreBlock:
                RVLogger.d(TAG, "ck core block " + time);
                break;
            case CKAnalyzerInitPlatformBlock:
                RVLogger.d(TAG, "ck platform block " + time);
                break;
            case CKAnalyzerLoadBridge:
                RVLogger.d(TAG, "load bridge " + time);
                break;
            case CKAnalyzerLoadCore:
                RVLogger.d(TAG, "load core " + time);
                break;
            case CKAnalyzerLoadPlatform:
                RVLogger.d(TAG, "load platform " + time);
                break;
            case CKAnalyzerLoadNativeBitmap:
                RVLogger.d(TAG, "lib native bitmap " + time);
                break;
            case CKAnalyzerLoadCPlus:
                RVLogger.d(TAG, "lib c++ time " + time);
                break;
            case CKAnalyzerPreload:
                RVLogger.d(TAG, "cube idle preload time " + time);
                break;
            case CKAnalyzerLibInitTime:
                RVLogger.d(TAG, "lib init time " + time);
                break;
            case CKAnalyzerBridgeReadyTime:
                RVLogger.d(TAG, "bridge ready " + time);
                break;
            case CKAnalyzerPageRenderFirstScreenTime:
                RVLogger.d(TAG, "page render first screen " + time);
                timeReal = ckPerformance.getLastTimeMillion() + System.currentTimeMillis() - SystemClock.elapsedRealtime();
                tracer.stub("RENDER_T2_FINISH", timeReal);
                break;
            case CKAnalyzerPageRenderFirstElementTime:
                RVLogger.d(TAG, "page render first element " + time);
                timeReal = ckPerformance.getLastTimeMillion() + System.currentTimeMillis() - SystemClock.elapsedRealtime();
                Map<String, String> extData = new HashMap<>();
                // This case relies on the target being a PageNode, as both the cast and the getApp
                // calls below require.
                PageNode pageNode = (PageNode) targetNode;
                extData.put("appId", pageNode.getApp().getAppId());
                extData.put("appVer", pageNode.getApp().getAppVersion());
                extData.put("appPage", pageNode.getPageURI());

                boolean isFirstPage = false;
                try {
                    // The check compares references to the active page and page index 0. Any
                    // exception during the lookup leaves isFirstPage false.
                    isFirstPage = (pageNode.getApp().getActivePage() == pageNode.getApp().getPageByIndex(0));
                } catch (Exception e) {
                    RVLogger.w(TAG, "", e);
                }
                extData.put("renderTime", Long.toString(ckPerformance.getTimeCost()));
                extData.put("renderTS", Long.toString(timeReal));
                extData.put("isFirstPage", Boolean.toString(isFirstPage));
                Bundle startParams = pageNode.getApp().getStartParams();
                // Without start params, startTs stays empty. With them, the T2 timestamp is also
                // written back into that same Bundle as "mini_t2_ts", where later readers of the
                // start params can find it.
                String startTs = "";
                if (startParams != null) {
                    startTs = BundleUtils.getString(startParams, "miniapp_start_ts");
                    startParams.putLong("mini_t2_ts", timeReal);
                }
                extData.put("miniappStartTS", startTs);
                // Passes extData together with the start params, which may be null, before
                // serialization.
                MRTinyAppUtil.putStartData(extData, startParams);

                // Joins the entries as key=value pairs separated by "^", with no separator before
                // the first pair, for example "appId=a^appVer=1". Because extData is a HashMap,
                // the key order is not fixed.
                StringBuilder ext = new StringBuilder();
                boolean needSplitter = false;
                for (String key : extData.keySet()) {
                    if (needSplitter) {
                        ext.append("^");
                    }
                    ext.append(key).append("=").append(extData.get(key));
                    needSplitter = true;
                }
                // The event is sent with its three middle arguments null; all detail travels in
                // the ext string.
                RVProxy.get(PrepareNotifyProxy.class).apmEvent("MiniPage_Load_T2", null, null, null, ext.toString());

                // The first-element time is stubbed as RENDER_T1_FINISH, while the first-screen
                // time above is stubbed as RENDER_T2_FINISH.
                tracer.stub("RENDER_T1_FINISH", timeReal);
                break;
        }
    }
}

// Stand-in for com.antfin.cube.platform.handler.ICKPerformanceHandler of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

import com.antfin.cube.platform.common.CKPerformance;

import java.util.Map;

/** Where the Cube engine's timings go. */
public interface ICKPerformanceHandler {
    enum PerformanceType {
        CKAnalyzerAppCreateBlock, CKAnalyzerAppCreateTime, CKAnalyzerBridgeReadyTime, CKAnalyzerFsRenderTime,
        CKAnalyzerInitBridgeBlock, CKAnalyzerInitCoreBlock, CKAnalyzerInitPlatformBlock, CKAnalyzerJSFMInitTime,
        CKAnalyzerJSNodeCreateTime, CKAnalyzerLibInitTime, CKAnalyzerLoadBridge, CKAnalyzerLoadCPlus, CKAnalyzerLoadCore,
        CKAnalyzerLoadNativeBitmap, CKAnalyzerLoadPlatform, CKAnalyzerPageCreateBlock, CKAnalyzerPageRenderFirstElementTime,
        CKAnalyzerPageRenderFirstScreenTime, CKAnalyzerPreload, CKAnalyzerSDKInitExecuteTime
    }

    void commit(PerformanceType performanceType, CKPerformance performance, Map<String, String> extra);
}

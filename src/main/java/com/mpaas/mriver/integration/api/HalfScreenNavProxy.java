package com.mpaas.mriver.integration.api;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

/**
 * Pluggable half-screen launcher looked up through RVProxy. HalfScreenNavUtils treats a missing
 * implementation as a no-op or an error result.
 */
public interface HalfScreenNavProxy extends Proxiable {

    /**
     * 原生接口调用半屏
     * @param source App ID，用来标识调用的功能
     * @param appId 半屏上显示的小程序APPID
     * @param startClientBundle 启动参数
     * @param sceneParams 场景参数
     */
    void startHalfScreenApp(String source, String appId, Bundle startClientBundle, Bundle sceneParams);

    /**
     * H5调用半屏接口
     * @param source App ID，用来标识调用的功能
     * @param params jsAPI参数
     * @param apiContext jsAPI调用上下文
     */
    BridgeResponse startHalfScreenApp4JS(String source, JSONObject params, ApiContext apiContext, Page handler, App app);

    /**
     * HalfScreenNavUtils returns 0 for this when no implementation is registered.
     */
    int getHalfScreenOffsetY(App sourceApp, Page sourcePage);
}

/*
 * Static entry points into the container engine: registering bridge extensions, sending messages
 * to a page's render, and setting the user agent, debug menu and an error-page interceptor through
 * Mriver config, proxies and points. Each call changes shared engine state rather than anything
 * held in this class.
 */
package com.mpaas.mriver.api.engine;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.Scope;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.ExtEnvironmentProxy;
import com.mpaas.mriver.integration.resource.MriverDefaultResourceInterceptorPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 容器引擎相关服务
 */
public final class MriverEngine {

    private MriverEngine() {

    }

    /**
     * 注册 Bridge
     *
     * @param bridge 需要注册的 BridgeExtension 子类
     */
    public static void registerBridge(Class<? extends BridgeExtension> bridge) {
        // Without a scope the bridge is registered for App, the same as calling the two-argument
        // form with App.class.
        RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry().register(bridge, App.class);
    }

    /**
     * 注册 Bridge
     *
     * @param bridge 需要注册的 BridgeExtension 子类
     * @param scopeClass Bridge 所属的 Scope
     */
    public static void registerBridge(Class<? extends BridgeExtension> bridge, Class<? extends Scope> scopeClass) {
        RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry().register(bridge, scopeClass);
    }

    /**
     * Send a JSONObject to render asynchronous
     *
     * @param page Page
     * @param event message name
     * @param params message params
     * @param onCallBack callback
     */
    public static void sendToRender(Page page, String event, JSONObject params, SendToRenderCallback onCallBack) {
        // A missing page or render cannot take a message; the callback, if any, gets
        // {"result":"error"} at once instead, and with no callback the call just returns.
        if (page == null || page.getRender() == null) {
            if (onCallBack == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(
                    "result",
                    "error"
            );
            onCallBack.onCallBack(jsonObject);
            return;
        }
        JSONObject sendObject = null;
        // Params are wrapped as {"data": params}; null params send a null object rather than an
        // empty one.
        if (params != null) {
            sendObject = new JSONObject();
            sendObject.put("data", params);
        }
        EngineUtils.sendToRender(page.getRender(), event, sendObject, onCallBack);
    }

    /**
     * 设置自定义 UA
     * @param ua 自定义 UA
     */
    public static void setUserAgent(final String ua) {
        // The anonymous proxy keeps the given string and returns it for each user agent request;
        // each call registers a new proxy built around its own string.
        Mriver.setProxy(ExtEnvironmentProxy.class, new ExtEnvironmentProxy() {
            @Override
            public String getUserAgent() {
                return ua;
            }
        });
    }

    /**
     * 启用 Mriver Debug console，方便调试
     */
    public static void enableDebugConsole() {
        Mriver.setConfig("mriver_show_debug_menu", "YES");
        // Adds this fixed package id to the global package pool together with turning on the debug
        // menu config.
        GlobalPackagePool.getInstance().add("68687029");
    }

    /**
     * 打开 WEB 页面拒绝错误页面
     */
    public static void enableWebDeniedErrPage() {
        // The interceptor point is registered for a single extension, the resource load point,
        // identified by its class name.
        List<String> list = new ArrayList<String>(1);
        list.add(ResourceLoadPoint.class.getName());
        Mriver.registerPoint(MriverDefaultResourceInterceptorPoint.class.getName(), list);
    }
}

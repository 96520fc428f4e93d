/*
 * Injects a HybridControl into the page's WebView under the JavaScript name AppFunctions when the
 * container is about to load a URL, so hybrid pages can call native APIs. Activity results from
 * the container reach that control through a listener registered in onInitialize and removed in
 * onRelease, which also destroys the control. lastWebView and isLoaded limit injection to once per
 * WebView: a different WebView clears the flag, so the next h5PageShouldLoadUrl injects again.
 * Pages whose params carry bifrost_is_h5_View set to YES are skipped entirely.
 */
package com.dalbelio.hybrid.plugin

import android.util.Log
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.activity.H5ActivityResultManager
import com.alipay.mobile.nebula.activity.OnH5ActivityResult
import com.alipay.mobile.nebula.webview.APWebView
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridDefaultHost
import com.dalbelio.hybrid.host.HybridHost
import com.cytavel.bifrost.services.BiFrostServiceManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: 通过H5插件实现hybrid相关功能
 */
class JSAPIAdapterPlugin : H5SimplePlugin() {

    /**
     * Holds the context of the event that caused the latest injection; the shown code only writes
     * it.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    /**
     * True once AppFunctions is injected into lastWebView; cleared when an event comes from a
     * different WebView.
     */
    private val isLoaded = AtomicBoolean(false)
    private var lastWebView: APWebView? = null

    private var hybridControl: HybridControl? = null

    /**
     * Until the first injection creates hybridControl, results reaching this listener are dropped.
     */
    var onH5ActivityResult = OnH5ActivityResult { requestCode, resultCode, data ->
        hybridControl?.handleOnActivityResult(requestCode, resultCode, data)
    }

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)
        H5ActivityResultManager.getInstance().put(onH5ActivityResult)
    }

    override fun onRelease() {
        super.onRelease()
        // The listener is removed before the control is destroyed, so no result reaches a
        // destroyed control.
        H5ActivityResultManager.getInstance().remove(onH5ActivityResult)
        hybridControl?.onDestroy()
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        filter.addAction("h5PageShouldLoadUrl")
    }

    /**
     * 注入C端AppFunctions 供Hybrid页面调用
     * @return
     * true：表示中断该事件的分发；false：表示将整个h5事件体系中其他监听该event的plugins也都响应到
     */
    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        Log.d(
            "BiFrostPluginIntercept",
            "JSAPIAdapterPlugin params?.size() ${event.h5page?.params?.size()} \n bifrost_is_h5_View : ${
                event.h5page?.params?.get("bifrost_is_h5_View")
                    ?: "NO"
            } ")
        // With no page, params or key this is an empty string, so the page is handled like any
        // value other than "YES".
        val isFromBifrost = event.h5page?.params?.get("bifrost_is_h5_View") ?: ""
        if (isFromBifrost == "YES") {
            return false
        }
        // 切换到新的WebView时需要重新注入
        lastWebView?.let {
            // On the first event lastWebView is null, so isLoaded keeps its current value.
            if (it != event.h5page.webView) {
                isLoaded.set(false)
            }
        }
        lastWebView = event.h5page.webView
        if ("h5PageShouldLoadUrl" == event.action) {
            //此插件只需要加载一个实例的
            if (isLoaded.compareAndSet(false, true)) {
                h5BridgeContext = context
                // If the bridge context has no activity, the last activity known to the BiFrost
                // service is used.
                val activity = context?.activity ?: BiFrostServiceManager.getBiFrostService().getLastActivity()
                // A found activity is wrapped in HybridActivityHost; otherwise HybridDefaultHost
                // receives null.
                val host: HybridHost = if (activity != null) {
                    HybridActivityHost(activity)
                } else {
                    HybridDefaultHost(activity)
                }
                // The control gets context?.activity directly, not the fallback, so it can receive
                // null while the host has an activity.
                hybridControl = HybridControl(context?.activity, host, event.h5page.webView, event.h5page)
                event.h5page?.pageData?.appId
                //自定义H5上下文类，添加实现给Hybrid页面调用的原生API
                event.h5page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
            }
        }
        // Always false, so other plugins listening for this event also get it.
        return false
    }

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }


}

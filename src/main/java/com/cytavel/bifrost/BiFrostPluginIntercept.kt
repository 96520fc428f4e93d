/*
 * Registers three Nebula H5 plugins through MPNebula. As an H5SimplePlugin, it also subscribes to
 * the "bifrost" and "shareTinyAppMsg" events. registerPlugin must run before the container
 * dispatches events, or those plugins take no part. The initialize, intercept and handle overrides
 * only defer to the base class, so this plugin adds nothing beyond its filter.
 */
package com.cytavel.bifrost

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.plugin.BiFrostStartupPlugin
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import com.dalbelio.hybrid.plugin.SessionListenerPlugin
import com.mpaas.nebula.adapter.api.MPNebula

/**
 * 注册并拦截bifrost相关事件
 */
class BiFrostPluginIntercept : H5SimplePlugin() {

    companion object {

        private const val BIFROST: String = "bifrost" //event名字
        private const val SHARE = "shareTinyAppMsg" //分享组件

        /**
         * 注册BiFrost的扩展点
         */
        fun registerPlugin() {
            // Each call passes the plugin class name, null, a "page" or "session" string, and the
            // action list that plugin answers to.
            MPNebula.registerH5Plugin(
                SessionListenerPlugin::class.java.name,
                null,
                "page",  //actions  拦截类型
                SessionListenerPlugin.ACTIONS
            )
            MPNebula.registerH5Plugin(
                JSAPIAdapterPlugin::class.java.name,
                null,
                "session",  //actions  拦截类型
                arrayOf("h5PageShouldLoadUrl")
            )
            MPNebula.registerH5Plugin(
                BiFrostStartupPlugin::class.java.name,
                null,
                "session",  //actions  拦截类型
                BiFrostStartupPlugin.PERFORMANCE_ACTION
            )
        }
    }

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // A null filter skips both registrations, which leaves this plugin subscribed to no
        // action.
        filter?.run {
            addAction(BIFROST)
            addAction(SHARE)
        }
    }

    override fun interceptEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.interceptEvent(event, context)
    }

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }
}

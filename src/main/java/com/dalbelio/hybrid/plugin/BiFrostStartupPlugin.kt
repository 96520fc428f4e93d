/*
 * Reports the first page's start, render and finish events from the H5 container to
 * BifrostStartupManager for startup timing. onPrepare subscribes the filter to the three actions
 * in PERFORMANCE_ACTION, and interceptEvent maps each action to one manager call. After the first
 * h5PageFinished, a flag stops all further reporting, so only the first page's timeline is
 * recorded. The plugin never consumes an event.
 */
package com.dalbelio.hybrid.plugin

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: 监听jsBridge里面的相关事件,用于性能监控
 */
class BiFrostStartupPlugin : H5SimplePlugin() {
    companion object {
        val PERFORMANCE_ACTION = arrayOf(
            "h5PageStarted",
            "h5PageRender",
            "h5PageFinished",
        )
    }

    /**
     * Set by the first h5PageFinished and never reset, so later pages on this plugin instance
     * report nothing.
     */
    private val isFirstPageFinished = AtomicBoolean(false)

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)
    }

    /**
     * 注册需要监听的性能事件
     */
    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.apply {
            for (action in PERFORMANCE_ACTION) {
                addAction(action)
            }
        }
    }


    override fun interceptEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        if (isFirstPageFinished.get()) {
            return false
        }
        when (event?.action) {
            "h5PageStarted" -> {
                BifrostStartupManager.setH5PageStarted()
            }

            "h5PageRender" -> {
                BifrostStartupManager.setH5PageRender()
            }

            "h5PageFinished" -> {
                // compareAndSet lets only one caller win if two finish events race, so
                // setH5PageFinished runs once.
                val isFirstFinished = isFirstPageFinished.compareAndSet(false, true)
                if (isFirstFinished) {
                    BifrostStartupManager.setH5PageFinished()
                }
            }
        }
        // Returning false leaves the event to other plugins as well.
        return false
    }


    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

}

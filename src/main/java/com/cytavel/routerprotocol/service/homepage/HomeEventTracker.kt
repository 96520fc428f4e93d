package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页事件上报接口
 */
interface HomeEventTracker {

    /**
     * 上报事件
     */
    fun trackEvent(context: Context, actionType: Int, eventName: String, eventLabel: String)
}

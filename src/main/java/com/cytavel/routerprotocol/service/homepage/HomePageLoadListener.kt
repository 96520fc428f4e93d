package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页加载监听接口，用于接收首页加载后的回调
 */
interface HomePageLoadListener {

    /**
     * 首页加载后事件
     */
    fun afterHomePageLoad(context: Context)
}

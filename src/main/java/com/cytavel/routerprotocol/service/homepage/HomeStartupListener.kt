package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页启动监听接口
 */
interface HomeStartupListener {

    /**
     * 启动事件
     */
    fun onStartup(context: Context)
}

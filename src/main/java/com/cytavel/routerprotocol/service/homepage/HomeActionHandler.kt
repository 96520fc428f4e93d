package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页 Action 处理接口
 */
interface HomeActionHandler {

    /**
     * 处理首页 Action
     */
    fun handleAction(context: Context, action: String)
}

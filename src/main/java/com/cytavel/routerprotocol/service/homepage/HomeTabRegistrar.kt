package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页 Tab 注册接口
 */
interface HomeTabRegistrar {

    /**
     * 注册 Tab 基础信息
     */
    fun registerTabBasicInfo(context: Context?)

    /**
     * 注册 Page Tab
     */
    fun registerPageTab(context: Context?)
}

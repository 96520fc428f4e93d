package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页生命周期回调接口
 */
interface HomeLifecycleCallbacks {

    /**
     * 组件创建事件
     */
    fun onCreate(context: Context) {
    }

    /**
     * 组件销毁事件
     */
    fun onDestroy(context: Context)
}

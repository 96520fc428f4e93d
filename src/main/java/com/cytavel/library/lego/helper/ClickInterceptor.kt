package com.cytavel.library.lego.helper

import android.content.Context

/**
 * Implementations return true to consume the click; a null context must be accepted.
 */
interface ClickInterceptor {
    /**
     * @param context 支持 null
     * @param url 点击跳转
     * @param legoUrl 默认为空串
     * @param legoDataSourceType 多源头类型, 默认为 null
     * @return 是否拦截了事件
     */
    fun interceptClick(context: Context?, url: String?, legoUrl: String? = "", legoDataSourceType: Any? = null): Boolean
}

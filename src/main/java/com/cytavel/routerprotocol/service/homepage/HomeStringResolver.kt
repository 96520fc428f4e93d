package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页字符串提供接口，用于根据 key 获取对应的字符串
 */
interface HomeStringResolver {

    /**
     * 根据 key 获取首页字符串
     */
    fun resolve(context: Context, key: String): String
}

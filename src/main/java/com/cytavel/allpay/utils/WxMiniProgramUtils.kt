/*
 * Picks the WeChat mini-program variant named in the pay title. getWxMiniProgramTitle asks
 * getWxMiniProgramRequestType for an index from 0 to 2 and maps it to a release, development or
 * preview label.
 */
package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.init.PayComponentsHolder

/**
 * 微信小程序工具类，用于读取微信小程序请求类型配置并生成对应的标题
 *
 * 微信小程序的请求类型配置通过 SharedPreferences 持久化存储，
 * 支持正式版、开发版和预览版三种显示模式
 *
 * @see Context
 * @see SharedPreferences
 */
object WxMiniProgramUtils {

    /**
     * 获取微信小程序请求类型配置索引
     *
     * 从 SharedPreferences 中读取已保存的小程序请求类型配置，
     * 仅当组件已初始化且未启用时读取存储值，否则返回 0
     *
     * @param context 上下文对象，用于访问 SharedPreferences
     * @return 配置索引：0 正式版，1 开发版，2 预览版
     */
    @JvmStatic
    fun getWxMiniProgramRequestType(context: Context): Int {
        // 组件未初始化或已启用时，直接使用缺省值
        val providerEnable = PayComponentsHolder.components?.enabled ?: true
        // A missing components holder counts as enabled, so the stored value is read only when
        // enabled is false.
        if (providerEnable) return 0

        val context = context.getSharedPreferences("HBWxMiniProgram", Context.MODE_PRIVATE)
        val index = context.getInt("wxMiniProgramRequestTypeIndex", 0)
        // Stored values outside 0..2 fall back to 0, so a saved 5 produces the release-version
        // title.
        return if (index in 0..2) index else 0
    }

    /**
     * 根据请求类型配置生成微信支付标题
     */
    fun getWxMiniProgramTitle(context: Context, channelName: String?): String {
        val requestTypeIndex = getWxMiniProgramRequestType(context)

        return when (requestTypeIndex) {
            0 -> {
                "微信($channelName)-正式版小程序"
            }
            1 -> {
                "微信($channelName)-开发版小程序"
            }
            2 -> {
                "微信($channelName)-预览版小程序"
            }
            else -> {
                "微信"
            }
        }
    }

}

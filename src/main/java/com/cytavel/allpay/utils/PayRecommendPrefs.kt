package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.init.PayComponentsHolder

/**
 * 支付推荐策略偏好设置管理
 *
 * 提供支付推荐策略的本地读取功能，获取用户的支付推荐策略偏好。
 * 推荐策略索引值通过 SharedPreferences 持久化存储。
 *
 *
 * @see PayComponentsHolder
 */
object PayRecommendPrefs {

    /**
     * 获取支付推荐策略索引
     *
     * 从 SharedPreferences 中读取已保存的推荐策略索引值，
     * 仅当组件已初始化且未启用时读取存储值，否则直接返回 -1。
     *
     * @param context 上下文对象，用于访问 SharedPreferences
     * @return 推荐策略的索引值，不在 0..2 范围内时返回 -1
     */
    @JvmStatic
    fun getPayRecommend(context: Context): Int {
        // 组件未初始化或已启用时，直接使用缺省值
        val providerEnable = PayComponentsHolder.components?.enabled ?: true
        // Stored values are consulted only when components exist and report disabled;
        // uninitialized defaults to -1 like enabled.
        if (providerEnable) return -1

        val context = context.getSharedPreferences("HBPayCommonDebug", Context.MODE_PRIVATE)
        val index = context.getInt("payRecommend", -1)
        // Out-of-range stored values (e.g. 3 or -5) collapse to -1, so callers only ever see -1,
        // 0, 1 or 2.
        return if (index in 0..2) index else -1
    }
}

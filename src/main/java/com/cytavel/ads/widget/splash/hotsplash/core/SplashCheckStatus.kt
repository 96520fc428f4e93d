/*
 * Integer codes that HotSplashDataCollector writes to each creative's
 * _localSplashCreativeCheckState; 0 means passed, and codes from 1001 record which check rejected
 * it.
 */
package com.cytavel.ads.widget.splash.hotsplash.core

object SplashCheckStatus {
    // 成功
    const val SUCCESS = 0
    // 投放时间校验失败
    const val STATE_time_invalid = 1001
    // 频次校验失败（疲劳度限制或活动时间不符）
    const val STATE_frequency_invalid = 1002
    // 素材无效/未缓存成功/无资源映射
    const val STATE_material_invalid = 1003
    // 已有更高优先级的可用素材，本素材忽略
    const val STATE_material_low_pri = 1004
    // 其他无效状态
    const val STATE_other_invalid = 1005
}

package com.cytavel.mapbundle.util

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 定位模块的功能开关，读自配置中心（Platform 模块）下发的配置，未下发时全部关闭。
 */
object FeatureFlags {

    private const val KEY_CORRECTION = "location_correction"
    private const val KEY_CACHE_SDK = "location_cache_sdk"
    private const val KEY_CACHE_LAST_KNOWN = "location_cache_last_known"
    private const val KEY_ONCE_LATEST = "location_once_latest"
    private const val KEY_PURPOSE_TRANSPORT = "location_purpose_transport"
    private const val KEY_CONSUME_RECORD = "location_consume_record"

    /** Off until the configuration centre is up and delivers the flag. */
    private fun flag(context: Context, key: String): Boolean = runCatching {
        ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean(key, false)
    }.getOrNull() ?: false

    /** 是否开启定位纠偏 */
    fun isCorrectionEnabled(context: Context): Boolean = flag(context, KEY_CORRECTION)

    /** first：SDK 定位缓存是否开启；second：无效定位时是否回退到 getLastKnownLocation */
    fun getCacheConfig(context: Context): Pair<Boolean, Boolean> =
        Pair(flag(context, KEY_CACHE_SDK), flag(context, KEY_CACHE_LAST_KNOWN))

    /** first：单次定位是否取最近 3s 内精度最高的结果；second：定位场景是否设为出行（Transport） */
    fun getLocationModeConfig(context: Context): Pair<Boolean, Boolean> =
        Pair(flag(context, KEY_ONCE_LATEST), flag(context, KEY_PURPOSE_TRANSPORT))

    /** 定位调用计数（LocationConsumeRecorder）是否开启 */
    fun isFeatureOpen(context: Context): Boolean = flag(context, KEY_CONSUME_RECORD)
}

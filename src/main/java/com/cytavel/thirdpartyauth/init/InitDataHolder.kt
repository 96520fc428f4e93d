package com.cytavel.thirdpartyauth.init

import android.content.Context
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * 初始化相关数据信息
 */
object InitDataHolder {
    /**
     * 上下文
     */
    var context: Context? = null

    /**
     * 所有的配置信息
     */
    var configMap =
        mutableMapOf<String, PlatformConfig>()

    /**
     * 所有的platform
     */
    var platformMap =
        mutableMapOf<String, BasePlatform<*>>()

    /**
     * 注解的ServiceName与PlatformClass的关系
     */
    var annotationClassMap =
        mutableMapOf<String, Class<BasePlatform<*>>>()
}

package com.cytavel.userbundle.business.wallet.homev2.model.entity

import com.google.gson.JsonObject
import java.io.Serializable

/**
 * 说明: Lego动态化组件
 */
data class LegoEntity(

        /**
         * 唯一标识
         */
        var key: String? = null,

        /**
         * 名称
         */
        var name: String? = null,

        /**
         * 是否需要求缓存
         */
        var needCache: Boolean? = null,

        /**
         * 动态化的配置地址url
         */
        var dslUrl: String? = null,

        /**
         * dsl模版拓展数据
         */
        var dslExtend: JsonObject? = null,

        /**
         * 需要动态化的dsl模版页面：这里先使用泛型，因为不知道dsl模版需要多少数据
         */
        var moduleData: Any? = null,

        /**
         * 神策埋点数据
         */
        var trackParam: Any? = null

) : Serializable

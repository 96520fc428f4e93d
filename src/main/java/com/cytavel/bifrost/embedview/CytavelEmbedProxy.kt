package com.cytavel.bifrost.embedview

import com.mpaas.mriver.integration.embed.RVEmbedProxy

//hello bike 实现的 embedview 的proxy
/**
 * 提供embedview 的注册服务
 *
 * 按注册类型值查找对应的自定义 embedview 类
 */
class CytavelEmbedProxy : RVEmbedProxy{
    companion object{
        /**
         * Keys may be null, so a type registered as null is found again by a null lookup; a second
         * registration of the same type replaces the earlier class.
         */
        var embedMap: HashMap<String?,Class<*>> = hashMapOf()
        /**
         * 添加注册的embedview
         * @param type  注册的embedview 类型(注册类型值)
         * @param kClass 该类型对应的自定义类
         */
        fun addRegisterEmbedView(type: String?,kClass: Class<*>){
            embedMap[type] = kClass
        }
        /**
         * 删除注册的embedview
         * @param type  注册的embedview 类型(注册类型值)
         */
        fun removeRegisterEmbedView(type: String?){
            embedMap.remove(type)
        }
    }

    override fun getEmbedViewClass(type: String?): Class<*>? {
        // Returns null for any type never registered or already removed.
        return embedMap[type]
    }
}

/*
 * Describes one page module as a serializable holder. The constructor properties carry the key,
 * viewer name, cache flag, payload, page key and UI version, while body fields carry the
 * fixed-layout flags, cache timing and layout type. The companion factories build a module from
 * its key and then set those body fields. Equality and hash use only moduleKey, so two entities
 * with the same key match in sets and maps whatever their other fields hold. Header text is read
 * from moduleData only when it is a Map.
 */
package com.cytavel.library.lego.api.model

import java.io.Serializable

/**
 * 模块封装实体类
 */
data class ModuleEntity(
        /**
         * 模块类型标识
         */
        var moduleKey: String? = null,
        /**
         * 对应的Viewer名
         */
        var moduleName: String? = null,
        /**
         * 是否滑出屏幕后，还需要保存之前状态的数据
         */
        var needCache: Boolean? = null,
        /**
         * 具体的模块数据
         */
        var moduleData: Any? = null,
        /**
         * 不展现到UI上，当前页面特定的值，区分不同页面使用的相同模块
         */
        var pageKey: String? = null,
        /**
         * 不展现到UI上, 根据ui版本组装模块
         */
        var uiVersion: String? = null
) : Serializable {

    /**
     * Holds three groups of members: the layout type values 1 to 7 for moduleType, the map keys
     * read from moduleData, and the factories that preset the fixed-module fields.
     */
    companion object {

        /**
         * 一个button的布局
         */
        const val NORMAL_ONE_ITEM_LAYOUT = 1

        /**
         * 一个动态View, 一般是一行的布局
         */
        const val DYNAMIC_ONE_ITEM_LAYOUT = 2

        /**
         * 一个可线性滑动的view
         */
        const val DYNAMIC_LINEAR_LAYOUT = 3

        /**
         * banner的布局
         */
        const val BANNER_LAYOUT = 4

        /**
         * 可以设置间距和列数的布局
         */
        const val GRID_LAYOUT = 5

        /**
         * 业务独立模块
         */
        const val DEPEND_LAYOUT = 6

        /**
         * NPS
         */
        const val NPS_LAYOUT = 7

        /**
         * 标题的key
         */
        const val MODULE_TITLE = "moduleTitle"
        /**
         * Map key that getHeaderDesc reads from moduleData.
         */
        const val MODULE_DESC = "moduleDesc"

        /**
         * 标题的moduleUrl
         */
        const val MODULE_URL = "moduleUrl"

        /**
         * Builds a fixed module at FIXED_INDEX_HEADER, so isFixedHeader returns true. Every
         * constructor property except moduleKey stays null.
         */
        fun ofFixedHeaderModule(moduleKey: String, placeHolderOnly: Boolean = false) =
                ModuleEntity(moduleKey).apply {
                    isFixedModule = true
                    fixedPlaceholder = placeHolderOnly
                    fixedIndex = FIXED_INDEX_HEADER
                }

        /**
         * Builds a module that is also fixed but sits at FIXED_INDEX_NORMAL, so isFixedHeader
         * returns false.
         */
        fun ofFixedModule(moduleKey: String, placeHolderOnly: Boolean = false) =
                ModuleEntity(moduleKey).apply {
                    isFixedModule = true
                    fixedPlaceholder = placeHolderOnly
                    fixedIndex = FIXED_INDEX_NORMAL
                }

        /**
         * 需要定时刷新的
         */
        fun ofCachedTimeModule(moduleKey: String, cacheTimeS: Long): ModuleEntity {
            // cacheTimeS is stored unchanged as seconds in cacheTime, and fixedPlaceholder keeps
            // its default of false.
            return ModuleEntity(moduleKey).apply {
                isFixedModule = true
                fixedIndex = FIXED_INDEX_NORMAL
                cacheTime = cacheTimeS
            }
        }

        /**
         * 头部模块索引
         */
        const val FIXED_INDEX_HEADER = -1

        /**
         * 默认模块索引
         */
        const val FIXED_INDEX_NORMAL = 0
    }

    /**
     * 有固定布局的模块
     */
    var isFixedModule = false

    /**
     * 单位秒
     */
    var cacheTime = 0L

    /**
     * 最后一次网络更新的时间
     */
    var netUpdateTime = 0L

    /**
     * 固定的是占位容器
     */
    var fixedPlaceholder = false

    /**
     * 固定模块的位置索引
     */
    var fixedIndex = FIXED_INDEX_NORMAL

    @Deprecated("不再建议使用, 移动到moduleData")
    var dslUrl: String? = null

    @Deprecated("不再使用, 移动到moduleData")
    var trackParam: Any? = null

    /**
     * 模块的布局类型
     * 1. 一个button的布局
     * 2. 一个动态View, 一般是一行的布局
     * 3. 一个可线性滑动的view
     * 4. banner的布局
     * 5. 可以设置间距和列数的布局
     * 6. 业务独立模块
     * 7. NPS
     */
    var moduleType: Int = NORMAL_ONE_ITEM_LAYOUT

    /**
     * This replaces the data class equality and compares only moduleKey. Entities that differ in
     * data or fixedIndex are still equal, and two entities whose keys are both null are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ModuleEntity) {
            return false
        }
        return moduleKey == other.moduleKey
    }

    /**
     * Stays consistent with equals by hashing only moduleKey. A null key gives 0.
     */
    override fun hashCode(): Int {
        return moduleKey?.hashCode() ?: 0
    }

    fun getHeaderTitle(): String? {
        // Yields null when moduleData is not a Map, lacks the key or maps it to null. Other values
        // go through toString, so the number 5 becomes "5".
        return (moduleData as? Map<*, *>)?.get(MODULE_TITLE)?.toString()
    }

    fun getHeaderDesc(): String? {
        return (moduleData as? Map<*, *>)?.get(MODULE_DESC)?.toString()
    }

    fun withHeader(): Boolean {
        // An empty string counts as absent, so a title of "" with a null desc gives false.
        return getHeaderTitle().isNullOrEmpty().not() || getHeaderDesc().isNullOrEmpty().not()
    }

    fun isFixedHeader() = FIXED_INDEX_HEADER == fixedIndex

    /**
     * Builds a debug tag. For example, key "a", fixedIndex -1, cacheTime 30, netUpdateTime 0,
     * placeholder and fixed both true give "a_-1_CT30_NT0_PH_Fix". A null key is appended as
     * "null".
     */
    override fun toString(): String {
        val s = StringBuilder()
        s.append(moduleKey)
        s.append("_$fixedIndex")
        s.append("_CT").append(cacheTime)
        s.append("_NT").append(netUpdateTime)
        if (fixedPlaceholder) {
            s.append("_PH")
        }
        if (isFixedModule) {
            s.append("_Fix")
        }
        return s.toString()
    }
}

/*
 * One shared map from tab type to the tab's original model. cacheTabs fills it and getModel reads
 * it, returning null for an uncached type.
 */
package com.cytavel.bundlelibrary.business.tab

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.bundlelibrary.model.Model
import kotlin.jvm.JvmStatic

/**
 * @brief 保存列表的信息
 */
object TabModelCache {

    private val tabModels = HashMap<Int, Model>() // type与Model

    @JvmStatic
    fun cacheTabs(list: List<TabItem>?) {
        // A null list is ignored; for a repeated type, the model of its last tab wins.
        list?.forEach { tabItem ->
            tabModels[tabItem.type] = tabItem.originData
        }
    }

    @JvmStatic
    fun getModel(type: Int) : Model? = tabModels[type]
}

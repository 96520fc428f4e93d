@file:JvmName("TabItemConverter")

package com.cytavel.bundlelibrary.business.tab

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * Converts a list of Model to a list of TabItem, keeping each original Model in TabItem.originData.
 */
fun wrapTabItems(list: List<Model>?): List<TabItem> {
    // A null input list yields an empty list, never null.
    return list?.let {
        val json = JsonUtils2.toJson(it)
        // Round-trips through JSON so each TabItem is built from the same fields as its Model;
        // indices line up only while the parsed list keeps the input order and length.
        JsonUtils2.fromJsonList(json, TabItem::class.java)
            ?.mapIndexed { index, tabItem ->
                // Keep the original Model at the same position
                tabItem.originData = it[index]
                // originData links each tab back to its source Model for later lookup by type.
                tabItem
            }
    } ?: emptyList()
}

/**
 * Converts model JSON to TabItem JSON
 */
fun modelsToTabJson(source: String): String {
    // The source is parsed twice, once as Model and once as TabItem, so originData can be set by
    // matching index.
    val modelList = JsonUtils2.fromJsonList(source, Model::class.java)
    return modelList?.let {
        // If either parse fails the result is an empty string rather than null.
        JsonUtils2.fromJsonList(source, TabItem::class.java)?.mapIndexed { index, tabItem ->
            tabItem.originData = modelList[index]
            tabItem
        }?.let { tabItemList ->
            JsonUtils2.toJson(tabItemList) ?: ""
        }
    } ?: ""
}

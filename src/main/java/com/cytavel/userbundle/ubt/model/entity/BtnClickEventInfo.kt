package com.cytavel.userbundle.ubt.model.entity

import java.io.Serializable

/**
 * 按钮点击事件info
 */
data class BtnClickEventInfo(
    val categoryID: String? = null,//活动id 或者Tab
    val pageID: String? = null,//页面名
    val buttonName: String? = null,//按钮名称
    val businessInfo: HashMap<String?, String?>? = null//扩展字段名称
) : Serializable

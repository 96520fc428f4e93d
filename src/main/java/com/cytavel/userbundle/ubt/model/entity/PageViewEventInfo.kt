package com.cytavel.userbundle.ubt.model.entity

import java.io.Serializable

/**
 *  页面浏览事件info
 */

data class PageViewEventInfo(
    val category: String? = null,//活动id 或者 Tab
    val page: String? = null,//页面名称
    val businessInfo: HashMap<String?, String?>? = null//扩展字段名称
) : Serializable

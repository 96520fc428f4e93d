/*
 * One serializable announcement entry with content, jump link, id and type.
 */
package com.cytavel.library.announcement.model

import java.io.Serializable

data class AnnouncementModel(
    val content: String? = "",
    var skipUrl: String? = "",
    var id: Long = 0,
    var type: Int = 0
):Serializable

/*
 * Immutable serializable skin: a picture URL, a background URL, and the time window it applies to.
 */
package com.cytavel.middleware.tablibrary.entity

import java.io.Serializable

data class NewTabSkin(
    val picUrl: String? = null, // 皮肤url
    val tab3Bg: String? = null, // 背景皮肤url
    val startTime: Long? = null, // 皮肤开始时间
    val endTime: Long? = null, // 皮肤过期时间
) : Serializable

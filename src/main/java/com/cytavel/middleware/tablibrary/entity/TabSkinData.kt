package com.cytavel.middleware.tablibrary.entity

/** The tab bar's animated background: a Lottie (json) or image url and its file suffix. */
data class TabSkinData(
    var picUrl: String? = null,
    var suffix: String? = null,
    var endTime: Long? = null
)

/*
 * Pairs an image URL with a link URL, both empty strings by default.
 */
package com.cytavel.middle.securitycenter.net.result

data class LessonItem(
        var imageUrl: String? = "",
        var url: String? = ""
)

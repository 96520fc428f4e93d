/*
 * A titled list of lessons; the list defaults to null, not empty.
 */
package com.cytavel.middle.securitycenter.net.result

data class SecurityCenterLessons(
        var title: String? = "",
        var lessonList: List<LessonItem>? = null
)

/*
 * Business entry: a name, a type defaulting to -1, a selected flag and an optional label list.
 */
package com.cytavel.userbundle.business.feedback.model.entity

data class BizEntity(
    var name: String = "",
    var type: Int = -1,
    var select: Boolean = false,
    var commonType: ArrayList<String>? = null
)

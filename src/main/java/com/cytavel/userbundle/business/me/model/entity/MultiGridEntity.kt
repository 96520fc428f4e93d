package com.cytavel.userbundle.business.me.model.entity

/**
 * Only 1 and 2 have constants. Type 0 and any other value give an empty title.
 */
class MultiGridEntity {
    /**
     * 0：空判断
     * 1：推荐
     * 2：更多
     */
    var type = 0

    var list: List<GridInfo>? = null

    // Unless set, follows the current type
    var title: String? = null
        get() = field ?: when (type) {
        TYPE_RECOMMEND -> "推荐参与"
        TYPE_MORE -> "更多"
        else -> ""
    }

    /**
     * These values are compared against type when the title is chosen.
     */
    companion object {
        const val TYPE_MORE = 2
        const val TYPE_RECOMMEND = 1
    }

}

/*
 * List item for a multi-type adapter: getItemType returns the type given at construction,
 * TYPE_IMAGE or TYPE_ADD, and path holds an optional image location.
 */
package com.cytavel.userbundle.business.feedback.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeedBackImageItem(
    private var _itemType: Int
) : MultiItemEntity {
    var path: String? = null

    override fun getItemType(): Int {
        return _itemType
    }

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_ADD = 2
    }
}

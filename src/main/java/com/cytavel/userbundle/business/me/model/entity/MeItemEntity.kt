/*
 * Wraps one Me page row for a multi-type adapter. getItemType returns type, and the default of 0
 * matches none of the three constants.
 */
package com.cytavel.userbundle.business.me.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Me页面数据
 */
class MeItemEntity(var type: Int = 0) : MultiItemEntity {

    companion object {
        const val ITEM_TYPE_HEADER = 1

        const val ITEM_TYPE_TRAVEL_DATA = 2

        const val ITEM_TYPE_MUlTI_GRID = 3
    }

    var headerItemEntity: MeHeaderItemEntity = MeHeaderItemEntity()

    var multiGridEntity: MultiGridEntity? = null

    override fun getItemType(): Int = type

}

/*
 * Base type for floor list entries: getItemType gives the adapter a view type taken from the type
 * field, and the companion holds the three codes that the subclasses return.
 */
package com.cytavel.vehicle.ui.elevator.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * 楼层项基类model
 */
open class FloorBaseModel(
    open var type: Int? = null,
    open var index: Int? = null,
    open var selected: Boolean? = null
) : MultiItemEntity, Serializable {

    override fun getItemType(): Int {
        // A null type becomes 0, which matches none of the three codes.
        return type ?: 0
    }

    companion object {

        /**
         * 普通车辆分布楼层项
         */
        const val FLOOR_TYPE_NORMAL: Int = 1

        /**
         * 附近没有车楼层项
         */
        const val FLOOR_TYPE_NEARBY_NO_CAR: Int = 2

        /**
         * 不可推荐（不可搜索）楼层项
         */
        const val FLOOR_TYPE_UNAVAILABLE: Int = 3
    }
}

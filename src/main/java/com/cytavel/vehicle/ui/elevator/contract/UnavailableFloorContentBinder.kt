/*
 * Lets callers fill an expanded unavailable floor's inner RecyclerView for a given floor index.
 */
package com.cytavel.vehicle.ui.elevator.contract

import androidx.recyclerview.widget.RecyclerView

/**
 * 替换默认样式，可折叠的楼层区域的内容布局自定义
 */
interface UnavailableFloorContentBinder {
    fun bindContentList(recyclerView: RecyclerView, floorIndex: Int)
}

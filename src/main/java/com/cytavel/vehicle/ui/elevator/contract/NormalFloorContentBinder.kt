/*
 * Lets callers fill a normal floor's inner RecyclerView for a given floor index.
 */
package com.cytavel.vehicle.ui.elevator.contract

import androidx.recyclerview.widget.RecyclerView

/**
 * 替换默认样式，对右侧普通楼层的内容布局自定义填充。
 */
interface NormalFloorContentBinder {
    fun bindContentList(recyclerView : RecyclerView, floorIndex:Int)
}

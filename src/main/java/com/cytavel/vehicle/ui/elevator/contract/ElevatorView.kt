/*
 * Describes a two-pane list component: a left "elevator" index list and a right list of floors.
 * The interface has four kinds of members: position and visibility queries for both lists, scroll
 * commands, layout and behavior switches, and setters for data, binders and callbacks. Callback
 * setters accept null.
 */
package com.cytavel.vehicle.ui.elevator.contract

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.vehicle.ui.elevator.model.ElevatorModel
import com.cytavel.vehicle.ui.elevator.model.FloorBaseModel
import com.cytavel.vehicle.ui.elevator.model.FloorUnavailableModel

import kotlin.Pair

/**
 * setFloorData takes the initial display index together with the data. getVisibleFloorIndex pairs
 * each Int with a list of Ints, using the given rectangle and threshold.
 */
interface ElevatorView {

    // 获取楼层列表测量高度
    fun getFloorMeasuredHeight(): Int

    // 右侧楼层的第一个可视Item
    fun getFloorFirstVisibleItemView(): View?

    // 右侧楼层列表第一个可视楼层Index
    fun getFloorFirstVisibleItemIndex(): Int

    // 右侧楼层列表最后一个可视楼层Index
    fun getFloorLastVisibleItemIndex(): Int

    // 右侧楼层列表中所有可视楼层Index
    fun getVisibleFloorIndex(limitationArea: Rect, threshold: Float): List<Pair<Int, List<Int>>>

    // 楼层列表中目标楼层下目标ChildItem的可见情况
    fun getTargetChildItemVisibility(floorIndex: Int, childIndex: Int): Boolean

    // 楼层列表中楼层内可视Child列表中的第一个Child Item Index
    fun getFloorFirstVisibleChildItemIndex(): Int

    // 楼层列表中楼层内可视Child列表中的最后一个Child Item Index
    fun getFloorLastVisibleChildItemIndex(): Int

    // 目标楼层中最后可见的Child Item
    fun scrollToLastVisibleChildPosition(floorIndex: Int, childIndex: Int)

    // 目标楼层刷新指定子视图
    fun refreshFloorItemDate(data: FloorBaseModel, pos: Int)

    // 获取电梯第一个可视Index
    fun getElevatorFirstVisibleItemIndex(): Int

    // 获取电梯最后一个可视Index
    fun getElevatorLastVisibleItemIndex(): Int

    // 获取电梯当前选中Index
    fun getElevatorCurrentSelectIndex(): Int

    // 楼层滑动到目标位置
    fun scrollFloorToTargetPosition(index: Int)

    // 设置右侧楼层是否首次向上滑动
    fun setFloorScrollFirstUpward(value: Boolean)

    // 设置右侧楼层是否首次向下滑动
    fun setFloorScrollFirstDownward(value:Boolean)

    // 设置电梯上下内边距
    fun setElevatorPaddingTopAndBottom(paddingTop:Int, paddingBottom:Int)

    // 是否允许下拉
    fun enableDropDown(enable: Boolean)

    // 是否允许楼层上滑
    fun enableFloorSlideUp(enable: Boolean)

    // 设置电梯宽度
    fun setElevatorWidth(width: Int)

    // 控制电梯是否可见
    fun setElevatorVisible(value: Boolean)

    // 设置左侧电梯数据源
    fun setElevatorData(data: List<ElevatorModel>)

    // 左侧电梯滑动选中监听
    fun setElevatorSelectedChangeCallback(callback: ((position: Int) -> Unit)?)

    //设置右侧楼层数据源及默认展示位置
    fun setFloorData(data: List<FloorBaseModel>, defaultDisplayIndex: Int)

    //自定义右侧普通楼层的内容布局Binder
    fun setNormalFloorContentBinder(binderInterFace: NormalFloorContentBinder)

    //右侧楼层的列表点击事件
    fun setFloorItemClickCallback(callback: ((position: Int, model: FloorBaseModel) -> Unit)?)

    //右侧楼层列表滑动结束监听
    fun setFloorScrollFinishCallback(callback: ((hasNext: Boolean) -> Unit)?)

    //自定义右侧不可用楼层的内容布局Binder
    fun setUnavailableFloorContentBinder(binderInterFace: UnavailableFloorContentBinder)

    //右侧不可用楼层头部点击事件
    fun setFloorUnavailableHeaderClickCallback(callback: ((position: Int, model: FloorUnavailableModel) -> Unit)?)

    /**
     * Both getters may return null, and they give direct access to the underlying lists.
     */
    fun getFloorRecyclerView(): RecyclerView?

    fun getElevatorRecyclerView(): RecyclerView?
}

/*
 * Numeric type ids for the dynamic view implementations, each with a short description.
 */
package com.cytavel.viewkit.atom.dynamicview

enum class AdViewType(val value: Int, val desc: String) {
    HBContainerAdView(1, "智能投放组件-容器组件"),
    HBCouponMallLayout(2, "券包组件"),
    HBPromoLayout(3, "权益决策组件"),
    DSlView(4, "dslView"),
    TaskCenter(5, "任务中心"),
    ImageView(6, "图片组件")
}

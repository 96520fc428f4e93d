/*
 * Pairs each dynamic dialog kind with its integer code, 1 to 5, and a description.
 */
package com.cytavel.viewkit.atom.dynamicdialog

enum class HLPHDynamicDialogType(val type: Int, val desc: String) {
    PH_HB_INSERT_AD_DIALOG(1, "智能投放组件-插屏广告"),
    PH_ADVERT_HELPER_DIALOG(2, "天降红包"),
    PH_DSL_BOTTOM_DIALOG(3, "底部弹窗"),
    PH_DSL_MIDDLE_DIALOG(4, "中部弹窗"),
    PH_COMMON_DIALOG(5, "通用弹窗")
}

/*
 * Codes and messages passed to a dialog listener's onError when showing fails.
 */
package com.rentatix.sinan.dialog

enum class ShowDialogErrorTypes(val errorCode: Int, val errorMsg: String) {
    DSL_URL_ERROR(-1001, "弹窗链接异常"),
    NPS_DATA_ERROR(-1002, "弹窗数据异常"),
    SHOW_AGAIN_ERROR(-1003, "重复弹出"),
    WUKONG_LOAD_FAIL(-1004, "悟空加载弹窗失败")
}

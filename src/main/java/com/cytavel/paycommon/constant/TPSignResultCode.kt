package com.cytavel.paycommon.constant

/**
 * 第三方签约结果码
 */
enum class TPSignResultCode(val resultCode:Int,val resultMsg:String) {
    /**
     * 可能签约成功，可能签约失败
     */
    UNKNOWN(-1,"签约失败"),
    /**
     * 未安装对应APP
     */
    NOT_INSTALL(-2,"您尚未安装该APP"),
    /**
     * 主动取消
     */
    CANCEL(-3,"已取消")
}

package com.cytavel.paycommon.constant

/**
 * 第三方支付结果码
 */
enum class TPPayResultCode(val resultCode:Int,val resultMsg:String) {
    /**
     * 可能支付成功，可能支付失败
     */
    UNKNOWN(-1,"支付失败"),
    /**
     * 未安装对应支付app
     */
    NOT_INSTALL(-2,"您尚未安装该支付APP"),
    /**
     * 用户主动取消支付
     */
    CANCEL(-3,"已取消支付")
}

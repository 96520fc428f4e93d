package com.cytavel.platform.balance.service.callback

/**
 * All hooks have empty defaults, so a caller overrides only the outcomes it cares about.
 */
abstract class WamDialogCallback {

    /**
     * 弹窗关闭返回
     * @param data
     */
    open fun onClose(data : Map<String, Any?>){

    }

    /**
     * 弹窗打开失败
     * @param code
     * @param msg
     */
    open fun onOpenError(code : Int, msg : String){}

    /**
     * 弹窗打开成功
     */
    open fun onOpenSuccess(){

    }


}

package com.cytavel.magiccube.v2.click

/**
 *  回调
 */
interface NativeCallback {
    /**
     * 成功回调
     * @param data 成功数据
     */
    fun onSuccess(data: Map<String, Any?>?)

    /**
     * 成功回调且不关闭可以多次回调
     * @param event 事件
     * @param data 额外的参数
     */
    fun onEvent (event: String, data: Map<String, Any?>?)

    /**
     * 失败回调
     * @param code 错误码
     * @param message 错误提示
     * @param data 错误携带数据
     */
    fun onFailure(code: Int, message: String, data: Map<String, Any?>?)
}

package com.cytavel.thirdpartypay.listener

/**
 * <pre>
 * desc   : 代扣监听器,简单错误
 * </pre>
 */
interface SignListener<T> {

    /**
     * 成功
     *
     */
    fun onSuccess(resultData: T?)

    /**
     * 失败
     * @param code   错误码
     * @param errMsg 错误消息
     */
    fun onFailed(code: Int, errMsg: String)
}

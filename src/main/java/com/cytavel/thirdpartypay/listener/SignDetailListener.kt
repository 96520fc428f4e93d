package com.cytavel.thirdpartypay.listener

import com.cytavel.paycommon.model.TPErrorSourceInfo

/**
 * <pre>
 * desc   : 代扣监听器，详细错误
 * </pre>
 */
abstract class SignDetailListener<T> : SignListener<T> {

    /**
     * 失败
     * @param code   错误码
     * @param errMsg 错误消息
     * @param sourceInfo 第三方返回的原始消息
     */
    open fun onDetailFailed(code: Int, errMsg: String,sourceInfo:TPErrorSourceInfo){}

    /**
     * 失败
     * @param code   错误码
     * @param errMsg 错误消息
     */
    override fun onFailed(code: Int, errMsg: String) {}
}

/*
 * Reports deletion-flow status as an integer code, optionally with a message.
 */
package com.cytavel.userbundle.business.deleteaccount.callback

interface DeleteAccountCallback {
    /**
     * 注销流程状态回调
     */
    fun onStatusChanged(token: Int)

    fun onStatusChangedWithMessage(errorCode: Int, message: String?)
}

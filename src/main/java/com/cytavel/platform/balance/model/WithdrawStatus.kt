/*
 * Groups withdrawal status codes: 0 and 1 are pending, 2 is success and 3 is failure.
 */
package com.cytavel.platform.balance.model

object WithdrawStatus {
    /**
     * 处理中
     */
    val STATUS_ING = arrayListOf(0, 1)

    /**
     * 成功
     */
    val STATUS_SUCCESS = arrayListOf(2)

    /**
     * 失败
     */
    val STATUS_FAILED = arrayListOf(3)
}

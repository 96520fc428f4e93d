/*
 * Holds the cashier status values as string constants, each equal to its own name, so statuses are
 * compared with plain string equality.
 */
package com.cytavel.allpay.paycomponent.model.contanst

/**
 * 收银台状态
 */
internal object CashierStatus {
    /**
     * Being const vals in an internal object, these values are inlined where they are used and
     * can't be seen outside the module.
     */
    const val INIT = "INIT"

    /**
     * 显示
     */
    const val DISPLAY = "DISPLAY"

    /**
     * 支付中
     */
    const val PAYING = "PAYING"

    /**
     * 查询成功结果中
     */
    const val QUERYING_SUCCESS_RESULT = "QUERYING_SUCCESS_RESULT"

    /**
     * 正在关闭
     */
    const val CLOSE_ING = "CLOSE_ING"

    /**
     * 已关闭
     */
    const val CLOSED = "CLOSED"
}

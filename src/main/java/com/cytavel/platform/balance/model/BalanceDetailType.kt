/*
 * Integer codes marking a balance entry as income (1) or expense (2).
 */
package com.cytavel.platform.balance.model

object BalanceDetailType {
    /**
     * 收入
     */
    const val IN_TYPE = 1
    /**
     * 支出
     */
    const val OUT_TYPE = 2
}

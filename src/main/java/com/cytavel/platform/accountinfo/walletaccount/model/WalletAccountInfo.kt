/*
 * Wallet state returned by both wallet loaders; deposit amounts are Double, while depositChoice
 * and redPacketBalance are strings defaulting to empty.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import java.io.Serializable

data class WalletAccountInfo(
        // 需要支付的保证金金额
        val needDeposit: Double = 0.0,
        // 账户余额
        val accountBalance: Double = 0.0,
        val deposit: Double = 0.0,
        val depositChoice: String = "",
        val redPacketBalance: String = ""
) : Serializable

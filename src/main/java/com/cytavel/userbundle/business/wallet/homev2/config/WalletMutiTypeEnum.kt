/*
 * Two page indexes, keys 0 and 1, each with a mutable description.
 */
package com.cytavel.userbundle.business.wallet.homev2.config

enum class WalletMutiTypeEnum(  var key:Int,  var desc:String) {
    WALLET_INDEX(0,"钱包索引索引"),
    LEND_INDEX(1,"借钱页面索引")
}

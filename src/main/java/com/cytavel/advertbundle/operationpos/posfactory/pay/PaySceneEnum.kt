/*
 * Four pay scenes, each with a display title and an index sent in banner requests.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay

import java.io.Serializable

enum class PaySceneEnum(val title: String, val index: Int) : Serializable {

    BALANCE_RECHARGE("余额充值", 0),
    BALANCE_WITHDRAWAL("余额提现", 1),
    RED_PACKET_WITHDRAWAL("红包提现", 2),
    SWITCH_TO_BALANCE("红包转入余额", 3)
}

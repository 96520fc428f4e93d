/*
 * Mutable holder for a wallet order's type, ids, result code and extras.
 */
package com.cytavel.user.service.services.walletb

import android.os.Bundle

class WalletState {
    var walletType: Int = 0
    var orderTitle: String = ""
    var orderId: String = ""//订单编号
    var remark: String? = ""//备注
    var resultCode: Int = -1  //状态码
    /**
     * A val, so the Bundle instance is fixed but its entries can change.
     */
    val extras: Bundle = Bundle()//附加数据
    var errorMessage: String? = ""  //返回的信息，比如错误信息等

}

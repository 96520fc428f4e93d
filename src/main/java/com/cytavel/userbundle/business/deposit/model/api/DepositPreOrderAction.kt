/*
 * Body for depositPreOrder in which every field is nullable except type, which starts at 0.
 */
package com.cytavel.userbundle.business.deposit.model.api

import com.cytavel.networking.http.core.BaseRequest2

class DepositPreOrderAction : BaseRequest2() {
    // 城市编码
    var cityCode: String? = null
    // 区域编码
    var adCode: String? = null
    // 金额
    var amount: String? = null
    // Deposit 类型
    var type: Int = 0
    // 额外参数
    var extraParams: HashMap<String, String>? = null
}

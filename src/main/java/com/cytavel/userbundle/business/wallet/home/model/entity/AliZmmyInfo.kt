package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable

/**
 * The user's credit-waiver (deposit-free) standing as the wallet service returns it: the credit
 * score, the guide texts, the signed order info, and the ride card the refund explanation names
 * (cardType 0 none, 1 with an end date, 2 other).
 */
class AliZmmyInfo : Serializable {
    var zmxyScore: Int = 0
    var zmxyText: String? = null
    var infoStr: String? = null
    var refundText: String? = null
    var cardType: Int = 0
    var cardEndDate: String? = null
}

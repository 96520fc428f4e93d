package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Signs a monthly auto-debit (the ride card renewal): the answer is the signing page's address.
 */
@ActionValue("user.account.agreementMonthlySign")
class WithholdMonthlyAction : BaseRequest2() {
    var systemCode: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var amount: String? = null
    var returnUrl: String? = null
    var requestFromUrl: String? = null
    var type: String? = null
    var cardInfoGuid: String? = null
    var packageId: String? = null
    var extraParams: String? = null
}

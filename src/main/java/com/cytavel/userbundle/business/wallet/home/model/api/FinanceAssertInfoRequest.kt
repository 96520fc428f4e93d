/*
 * Request tagged "user.config.getSpecificBorrowMoney" carrying an area code and a city code, both
 * empty by default.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.config.getSpecificBorrowMoney")
class FinanceAssertInfoRequest(
    var adCode: String = "",
    var cityCode: String = ""
) : BaseRequest2()

/*
 * Body for needToSign, whose city and area codes go out as empty strings unless they are set.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.needToSign")
class NeedToSignAction : BaseRequest2() {
    var cityCode: String = ""
    var adCode: String = ""
}

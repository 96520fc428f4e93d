/*
 * Body for signAndCertification, tagged with its action string, and its three values all default
 * to null.
 */
package com.cytavel.userbundle.business.deposit.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.signAndCertification")
class SignAndCertificationAction : BaseRequest2() {

    var cityCode: String? = null
    var adCode: String? = null
    var code: String? = null
}

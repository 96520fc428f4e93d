/*
 * Request for one medal's details, keyed by the required medalId; customerId is optional and
 * defaults to null.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("aquarius.user.medalDetail")
class MedalDetailRequest(val customerId: String? = null, val medalId: String) : BaseRequest2() {

}

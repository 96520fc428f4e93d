/*
 * Request tagged "user.wallet.topTab" with one mutable, nullable user id that starts as an empty
 * string.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.topTab")
class WalletTopTabRequest : BaseRequest2() {
    var userNewId: String? = ""
}

/*
 * Request tagged "user.wallet.deposit.data" with a user id and a uuid, both nullable and starting
 * empty.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.deposit.data")
class WalletSettingDepositRequest : BaseRequest2() {
    var userNewId: String? = ""
    var __uuid: String? = ""
}

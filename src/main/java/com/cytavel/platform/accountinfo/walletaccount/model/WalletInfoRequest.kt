/*
 * Request for the V1 wallet action; adCode and cityCode are non-null and start as empty strings.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.account")
class WalletInfoRequest : BaseRequest2() {

    var adCode: String = ""

    var cityCode: String = ""

}

/*
 * Receives account details where user info is required but wallet info may be null, or an error
 * code with an optional message.
 */
package com.cytavel.platform.accountinfo.callbacks

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

interface AccountInfoHandler {
    fun onAccountInfo(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo?)
    fun onError(errorCode: Int, errorMessage: String?)
}

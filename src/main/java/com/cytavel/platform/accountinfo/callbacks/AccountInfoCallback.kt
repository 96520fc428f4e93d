/*
 * Receives user and wallet account details together in one call; either value may arrive as null.
 */
package com.cytavel.platform.accountinfo.callbacks

import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo

interface AccountInfoCallback {
    fun onAccountInfo(userAccountInfo: UserAccountInfo?, walletAccountInfo: WalletAccountInfo?)
}

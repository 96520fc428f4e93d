/*
 * Returns the current account GUID, or empty when any link is null.
 */
package com.cytavel.identityverify.util

import com.cytavel.dbbundle.account.AccountManager

object UserGuidProvider {

    fun getUserGuid(): String {
        return AccountManager.getInstance()?.getUserInfo()?.getGuid() ?: ""
    }

}

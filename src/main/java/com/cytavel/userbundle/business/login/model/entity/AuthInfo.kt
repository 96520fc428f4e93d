package com.cytavel.userbundle.business.login.model.entity

/**
 * The signed order string (infoStr) the server returns for a wallet-app authorisation, handed as
 * it is to the wallet app's auth SDK.
 */
class AuthInfo {
    var infoStr: String? = null
}

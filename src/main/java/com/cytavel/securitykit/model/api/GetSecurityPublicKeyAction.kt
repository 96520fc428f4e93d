package com.cytavel.securitykit.model.api

/** Asks the server for a public key bound to this device's fingerprint. */
class GetSecurityPublicKeyAction(val fingerPrintHash: String?) {
    val action: String = "security.publicKey.get"
}

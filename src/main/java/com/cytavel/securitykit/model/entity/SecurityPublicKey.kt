package com.cytavel.securitykit.model.entity

/** The server's answer to a public key request. */
class SecurityPublicKey {
    var pubKey: String? = null
    var ktoken: String? = null
}

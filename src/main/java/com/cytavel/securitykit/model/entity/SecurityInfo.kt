package com.cytavel.securitykit.model.entity

/**
 * Encrypted texts, in input order, with the public key used and the token the server knows it by.
 */
class SecurityInfo(
    private val encryptList: ArrayList<String>,
    private val pubKey: String,
    private val ktoken: String
) {
    fun getEncryptList(): ArrayList<String> = encryptList

    fun getPubKey(): String = pubKey

    fun getKToken(): String? = ktoken
}

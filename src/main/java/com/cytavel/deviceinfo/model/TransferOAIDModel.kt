package com.cytavel.deviceinfo.model

/**
 * The OAID SDK certificate the server hands out: the PEM text, its MD5 and when it expires
 * (epoch milliseconds).
 */
class TransferOAIDModel {
    var certificate: String? = null
    var certificateMd5: String? = null
    var expirationTime: Long? = null
}

/*
 * Mutable identity-verification result: a required status plus an optional certificate type and
 * its name.
 */
package com.cytavel.user.service.services.alipayauth.model

class AutonymInfo(
    var certStatus: Int
) {
    var certType: String? = null
    var certificateTypeName: String? = null
}

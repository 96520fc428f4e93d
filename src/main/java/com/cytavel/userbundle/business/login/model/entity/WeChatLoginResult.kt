/*
 * Holds a WeChat login's returned mobile, guid, token, ticket and union id, each null by default.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

class WeChatLoginResult(
        var mobile: String? = null,
        var guid: String? = null,
        var token: String? = null,
        var ticket: String? = null,
        var unionId: String? = null
) : Serializable

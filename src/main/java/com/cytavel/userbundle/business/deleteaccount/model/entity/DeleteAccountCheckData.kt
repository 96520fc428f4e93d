/*
 * Serializable holder for a deletion-check response, with code starting at 101 and all text fields
 * empty.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import java.io.Serializable

/**
 *<pre>
 *  @description 注销账户验证
 *</pre>
 */
class DeleteAccountCheckData : Serializable {
    var code: Int = 101
    var msg: String = ""
    var redirectUrl: String = ""
    var authToken: String = ""
    var authUrl: String = ""
}

/*
 * Result of a sign operation: a success flag starting false, optional source and query info, and
 * an optional error code and message.
 */
package com.cytavel.allpay.sign.model.entity

class SignResultCommonBean {
    var isSuccess: Boolean = false
    var sourceInfo: ResultSourceInfo? = null
    var queryInfo: QueryResultInfo? = null
    var errorCode: Int? = null
    var errorMsg: String? = null
}

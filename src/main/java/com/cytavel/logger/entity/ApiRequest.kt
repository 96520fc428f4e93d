/*
 * Mutable record of one network request: its timing, action, network, outcome state (default
 * "ok"), body and error text.
 */
package com.cytavel.logger.entity

internal class ApiRequest {

    var duration: Long = 0
    var start: String = ""
    var end: String = ""
    var action: String = ""
    var network: String = ""
    var state: String = STATE_SUCCESS
    var body: String = ""
    var errorMSg: String = ""

    companion object {
        const val STATE_SUCCESS = "ok"
        const val STATE_FAILED = "failed"
    }

}

/*
 * Read-only intermediate pay status: a nullable code, a message and an extras map.
 */
package com.cytavel.allpay.init.callback

interface PayStatusInfo {
    fun getStatusCode(): Int?

    fun getStatusMessage(): String

    fun getExtras(): Map<String, Any>
}

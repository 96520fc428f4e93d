/*
 * Receives a single message string, which may be null.
 */
package com.cytavel.allpay.init

interface MessageCallback {
    fun onMessage(message: String?)
}

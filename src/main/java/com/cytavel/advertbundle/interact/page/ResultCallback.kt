/*
 * Receives a dialog id, or a code and message on failure.
 */
package com.cytavel.advertbundle.interact.page

interface ResultCallback {
    fun onEventId(eventId: String)
    fun onError(code: Int, msg: String)
}

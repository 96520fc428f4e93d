/*
 * Receives an updated message count together with a boolean activity status.
 */
package com.cytavel.user.service.services.pushmessage

interface MessageCountListener {
    fun onMessageCountChange(messageCount: Int, activityStatus: Boolean)
}

/*
 * Lazily creates and caches a session identifier, and refreshSessionId replaces it with a new one.
 * The identifier joins the account user ID with the creation time in milliseconds, or is a random
 * UUID when no user ID exists.
 */
package com.cytavel.mapbundle

import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import java.util.UUID

object SessionIdHolder {

    private var sessionId: String? = null

    /**
     * session生成时间，毫秒时间戳
     */
    private var sessionTime = 0L

    fun getSessionId(): String? {
        if (sessionId == null) {
            refreshSessionId()
        }
        return sessionId
    }

    fun refreshSessionId() {
        try {
            sessionTime = System.currentTimeMillis()
            val accountId = AccountManager.getInstance().getAccountInfo().getUserId()
            // For example, user "u1" at time 1000 gives "u1_1000".
            sessionId = if (!TextUtils.isEmpty(accountId)) {
                accountId + "_" + sessionTime
            } else {
                UUID.randomUUID().toString()
            }
        } catch (e: Exception) {
            // If the account lookup throws, the current millis plus "_E" is used instead, so
            // callers still receive a non-null value.
            sessionId = System.currentTimeMillis().toString() + "_E"
            e.printStackTrace()
        }
    }
}

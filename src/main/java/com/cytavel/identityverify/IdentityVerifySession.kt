/*
 * Holds the auth token and phone for one verification run in process-wide state, then opens the
 * verification screen; the hybrid service reads both back later.
 */
package com.cytavel.identityverify

import android.content.Context
import com.cytavel.identityverify.activity.IdentityVerifyActivity

object IdentityVerifySession {

    private var authToken: String? = null
    fun getAuthToken() = authToken
    fun setAuthToken(authToken: String?) {
        this.authToken = authToken
    }

    private var phone: String? = null
    fun getPhone() = phone
    fun setPhone(phone: String?) {
        this.phone = phone
    }

    /**
     * Overwrites both values even when phone is omitted, so an earlier phone is cleared to null.
     */
    fun start(context: Context, url: String, authToken: String, phone: String? = null, callback: VerifyCallback? = null) {
        this.authToken = authToken
        this.phone = phone
        IdentityVerifyActivity.start(context, url, callback)
    }

}

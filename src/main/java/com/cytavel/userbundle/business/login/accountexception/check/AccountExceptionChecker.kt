/*
 * Decides which captcha the identity check shows; for now it returns false for every context.
 */
package com.cytavel.userbundle.business.login.accountexception.check

import android.content.Context

object AccountExceptionChecker {

    fun isEnabled(context: Context): Boolean {
        return false
    }

}

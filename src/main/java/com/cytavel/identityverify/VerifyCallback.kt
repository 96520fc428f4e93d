/*
 * Reports a verification run's outcome with the page's token, possibly null.
 */
package com.cytavel.identityverify

interface VerifyCallback {
    fun onSuccess(authToken: String?)
    fun onFail(authToken: String?)
}

/*
 * Callback contract that receives a single string result through onResult.
 */
package com.cytavel.user.service.services.thirdauth.callback

interface AuthCallback {
    fun onResult(result: String)
}

/*
 * Applies a login response when invoked. On success, it stores the returned user as the service's
 * currentUser, logs that user's map guid and reports the stored user. On failure, it leaves
 * currentUser untouched and reports the userInfo given at construction.
 */
package com.eltatra.business.service

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.model.RoverUserInfo

internal class LoginResultLambda(
    private val response: HiResponse<RoverUserInfo>,
    private val service: RoverBusinessService,
    private val callback: (RoverUserInfo?) -> Unit,
    private val userInfo: RoverUserInfo?
) :
    Function0<Unit> {
    override fun invoke() {
        if (response.isSuccess()) {
            service.currentUser = response.data
            // The log reads currentUser back, so it shows what was just stored.
            Log.d("rover", "login guld = ${service.currentUser?.xinYuanData?.guid}")
            callback(service.currentUser)
        } else {
            callback(userInfo)
        }
    }
}

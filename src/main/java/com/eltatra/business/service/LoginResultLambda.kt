package com.eltatra.business.service

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.model.RoverUserInfo

/**
 * On success, stores the response user and reports the stored one; on failure, reports the
 * caller's fallback user unchanged.
 */
internal class LoginResultLambda(
    private val response: HiResponse<RoverUserInfo>,
    private val service: RoverBusinessService,
    private val callback: (RoverUserInfo?) -> Unit,
    private val userInfo: RoverUserInfo?
) :
    Function0<Unit> {
    override fun invoke() {
        if (response.isSuccess()) {
            service.setCurrentUser(response.data)
            // The log reads back through getCurrentUser, so it shows what setCurrentUser kept.
            Log.d("rover", "login guld = ${service.getCurrentUser()?.xinYuanData?.guid}")
            callback(service.getCurrentUser())
        } else {
            callback(userInfo)
        }
    }
}

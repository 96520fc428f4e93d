package com.cytavel.atlas.business.push.model

import com.cytavel.atlas.business.push.model.api.NotifyServiceApi
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The platform calls about pushes.
 */
interface PushService {

    /**
     * Tells the server that the user opened a push (the action and user come with the push).
     */
    @POST(".")
    fun pushClickApi(@Body request: NotifyServiceApi): Observable<HiResponse<Any>>
}

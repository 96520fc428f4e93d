/*
 * Retrofit endpoint that posts a ChangeNickNameAction body to the base URL and returns the
 * HiResponse through an RxJava Observable.
 */
package com.cytavel.userbundle.business.changenickname

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changenickname.model.api.ChangeNickNameAction

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ChangeNickNameApi {
    @POST(".")
    @MustLogin
    fun changeNickName(@Body request: ChangeNickNameAction): Observable<HiResponse<Any>>
}

/*
 * Declares Retrofit calls that post identity-photo request objects as bodies to the base URL
 * itself, so only the body type tells the three apart.
 */
package com.cytavel.userbundle.business.certificatephone.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UsersavePhotoIdAction

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserCertificatePhotoIdApi {

    @POST(".")
    fun savePhotoId(@Body action: UsersavePhotoIdAction):Call<HiResponse<Boolean>>

    /**
     * Unlike the other two, this returns an Observable, which Retrofit can build only with an
     * RxJava call adapter.
     */
    @POST(".")
    fun confirmPhotoId(@Body action: UserConfirmPhotoIdAction): Observable<HiResponse<Any>>

    @POST(".")
    fun ocrPhotoId(@Body request: UserOkrPhotoIdAction): Call<HiResponse<UserCertificatePhotoIdResult>>
}

/*
 * Declares Retrofit endpoints for real-name verification: personal details, results, auth
 * submission, rename checks, certificates, unbinding a secondary number, and ID-card intercept
 * info. Every method is marked MustLogin and POSTs its action object to the base URL. The action
 * object's type picks the operation. Methods returning Observable suit RxJava chains and send
 * nothing until subscribed. Methods returning Call must be executed or enqueued by the caller.
 * Auth submission and the certificate list appear in both forms with the same request type.
 */
package com.cytavel.userbundle.business.autonym

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo
import com.cytavel.userbundle.business.autonym.status.model.api.SecondaryNumberWithRiskUnbindAction
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AutonymApi {
    @MustLogin
    @POST(".")
    fun postAutonymPerson(@Body request: AutonymPersonAction): Observable<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun getAutonymResult(@Body request: AutonymResultAction): Observable<HiResponse<AutonymResult>>

    @MustLogin
    @POST(".")
    fun submitAutonymAuth(@Body request: AutonymAuthAction): Observable<HiResponse<AuthInfo>>

    /**
     * Same request as submitAutonymAuth, but returned as a Call for callers not using RxJava.
     */
    @MustLogin
    @POST(".")
    fun submitAutonymAuthCall(@Body request: AutonymAuthAction): Call<HiResponse<AuthInfo>>

    /**
     * The payload is itself a HiResponse, so callers unwrap two layers of status and data.
     */
    @MustLogin
    @POST(".")
    fun checkCanRename(@Body request: AutonymCanRenameAction): Call<HiResponse<HiResponse<Any>>>

    @MustLogin
    @POST(".")
    fun getCertificates(@Body request: AutonymGetCertificateAction): Call<HiResponse<ArrayList<CertificateInfo>>>

    @MustLogin
    @POST(".")
    fun setCertificate(@Body request: AutonymSetCertificateAction): Call<HiResponse<Any>>

    /**
     * Returns the same nested HiResponse shape as checkCanRename.
     */
    @MustLogin
    @POST(".")
    fun unbindSecondaryNumber(@Body request: SecondaryNumberWithRiskUnbindAction): Call<HiResponse<HiResponse<Any>>>

    /**
     * Same request and result as getCertificates, but returned as an Observable.
     */
    @MustLogin
    @POST(".")
    fun getCertificatesSingle(@Body request: AutonymGetCertificateAction): Observable<HiResponse<ArrayList<CertificateInfo>>>

    @MustLogin
    @POST(".")
    fun getInterceptIdCard(@Body request: AutonymInterceptAction): Observable<HiResponse<InterceptIdCardInfo>>
}

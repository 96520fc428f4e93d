/*
 * Retrofit interface that POSTs a CheckIdCardAction to the relative path "." and returns an RxJava
 * Observable of HiResponse wrapping CheckIdCardInfo. The method carries the @MustLogin marker.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface IdCardVerifyApi {

    /**
     * 校验用户身份证号是否正确
     */
    @MustLogin
    @POST(".")
    fun checkIdCard(@Body action: CheckIdCardAction): Observable<HiResponse<CheckIdCardInfo>>
}

package com.cytavel.userbundle.business.wallet.withhold

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdMonthlyAction
import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WithholdApi {

    /**
     * No path is given in the annotation, so the request URL must come from elsewhere for each
     * call.
     */
    @POST(".")
    @MustLogin
    fun fetchWithholdList(
            @Body action: WithholdListAction
    ): Observable<HiResponse<WithholdListData>>


    /**
     * Both calls need a logged-in user as marked by MustLogin; the monthly response body is a
     * plain string.
     */
    @POST(".")
    @MustLogin
    fun fetchWithholdMonthly(
            @Body action: WithholdMonthlyAction
    ): Observable<HiResponse<String>>


}

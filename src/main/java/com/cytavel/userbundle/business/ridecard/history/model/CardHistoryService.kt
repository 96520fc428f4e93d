/*
 * A Retrofit service that returns ride card and times card records as RxJava Observables. Both
 * calls post their action body to the same relative path ".", so only the body and the parsed
 * response type differ.
 */
package com.cytavel.userbundle.business.ridecard.history.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ridecard.history.model.api.RideCardRecordAction
import com.cytavel.userbundle.business.ridecard.history.model.api.TimesCardRecordAction
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardRecord
import com.cytavel.userbundle.business.ridecard.renewals.model.entity.RideCardRecord
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 *  Description: 骑行卡信息与购买记录
 */
interface CardHistoryService {

    /**
     * Nothing is sent until the returned Observable is subscribed.
     */
    @POST(".")
    @MustLogin
    fun getMonthCardRecord(@Body action: RideCardRecordAction): Observable<HiResponse<RideCardRecord>>

    @POST(".")
    @MustLogin
    fun getTimesCardRecord(@Body action: TimesCardRecordAction): Observable<HiResponse<TimesCardRecord>>
}

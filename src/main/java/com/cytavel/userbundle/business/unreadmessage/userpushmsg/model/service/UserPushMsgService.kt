/*
 * Declares two Retrofit endpoints for user push messages, both posting their body to the base URL:
 * a list fetch returned as a Call, and a query for MsgUserHasData returned as an RxJava
 * Observable.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.model.api.MsgUserHasAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MsgUserHasData
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.UserPushMsgData
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserPushMsgService {
    @MustLogin
    @POST(".")
    fun getUserPushMsgList(@Body request: ReadMessageAction): Call<HiResponse<UserPushMsgData>>

    /**
     * The request is sent only once the Observable is subscribed to.
     */
    @MustLogin
    @POST(".")
    fun queryUserPushMsg(@Body request: MsgUserHasAction): Observable<HiResponse<MsgUserHasData>>
}

/*
 * Declares the Retrofit endpoints for activity messages: fetching the list, reporting exposures
 * and clicks, deleting on click, and reading relation state. Every method posts its request object
 * as the body to the base URL itself ("."), so only the body tells the calls apart, and each reply
 * comes wrapped in HiResponse.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.model.api.MessageRelationAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageRelationData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadClickExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ActivityMsgService {

    /**
     * A Call sends nothing until execute or enqueue runs.
     */
    @MustLogin
    @POST(".")
    fun getActivityMsgList(@Body request: ActivityMsgRequest): Call<HiResponse<ActivityMsgData>>

    /**
     * This is the same request as getActivityMsgList, returned as an RxJava Observable, which
     * needs an Rx call adapter on the Retrofit instance.
     */
    @MustLogin
    @POST(".")
    fun getActivityMsgListObservable(@Body request: ActivityMsgRequest): Observable<HiResponse<ActivityMsgData>>

    /**
     * The payload is typed Any, so no typed data is read back here.
     */
    @MustLogin
    @POST(".")
    fun uploadActivityMsgExpose(@Body request: MsgUploadExposeRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun uploadActivityMsgClickExpose(@Body request: MsgUploadClickExposeRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun deleteActivityMsgClick(@Body request: DeleteActivityMsgClickRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun messageRelationState(@Body request: MessageRelationAction): Call<HiResponse<MessageRelationData>>
}

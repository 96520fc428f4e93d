package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.model.api.DeleteMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The message history requests on the platform gateway. */
interface MessageApi {
    @MustLogin
    @POST(".")
    fun readMessages(@Body action: ReadMessageAction): Observable<HiResponse<MessageList>>

    @MustLogin
    @POST(".")
    fun deleteMessage(@Body action: DeleteMessageAction): Observable<HiResponse<Any>>
}

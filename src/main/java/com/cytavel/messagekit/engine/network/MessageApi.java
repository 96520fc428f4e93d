/*
 * Retrofit service for the message backend, returning RxJava Observables of HiResponse. It fetches
 * a message for a page, reports messages as read, and reports a click. All three POST their
 * request body to the base path "." and are marked MustLogin.
 */
package com.cytavel.messagekit.engine.network;

import com.cytavel.messagekit.engine.model.HLMessageData;
import com.cytavel.messagekit.engine.network.request.HLClickMessageRequest;
import com.cytavel.messagekit.engine.network.request.HLPushMessageRequest;
import com.cytavel.messagekit.engine.network.request.HLReadMessageRequest;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface MessageApi {

    @POST(".")
    @MustLogin
    Observable<HiResponse<HLMessageData>> pushMessage(
            @Body HLPushMessageRequest getMsgListRequest
    );

    /**
     * MessageDispatcher calls this with a list of message ids and a type.
     */
    @POST(".")
    @MustLogin
    Observable<HiResponse<Object>> readMessage(
            @Body HLReadMessageRequest readMsgRequest
    );

    @POST(".")
    @MustLogin
    Observable<HiResponse<Object>> clickMessage(
            @Body HLClickMessageRequest toastClickMsgRequest
    );
}

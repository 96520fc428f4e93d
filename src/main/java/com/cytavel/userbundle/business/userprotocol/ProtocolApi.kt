/*
 * Retrofit calls for protocol change notices. One fetches ProtocolChangeInfo and the other
 * confirms a protocol. Both POST their action object to the base URL and carry the MustLogin
 * marker.
 */
package com.cytavel.userbundle.business.userprotocol

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolChangeAction
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ProtocolApi {
    @POST(".")
    @MustLogin
    fun requestProtocolChange(@Body action: ProtocolChangeAction): Observable<HiResponse<ProtocolChangeInfo>>

    /**
     * The result body is untyped; only the response envelope carries information.
     */
    @POST(".")
    @MustLogin
    fun confirmProtocol(@Body action: ProtocolConfirmAction): Observable<HiResponse<Any?>>

}

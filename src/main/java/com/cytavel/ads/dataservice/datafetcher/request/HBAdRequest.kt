/*
 * Request body for loading ads, tagged with the adx.ssp.show action, carrying optional extras, the
 * requested ad unit ids and a session id bound afterwards.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.networking.http.core.ActionValue

@ActionValue("adx.ssp.show")
class HBAdRequest(extras: Map<String, Any?>?, vararg adUnitIds:String)
    : BaseRequest(){
    var extendInfos = extras
        private set
    val impIds = arrayListOf<String>(*adUnitIds)
    var sessionId : String? = null
        private set

    fun bindSessionId(session: String){
        sessionId = session
    }

}

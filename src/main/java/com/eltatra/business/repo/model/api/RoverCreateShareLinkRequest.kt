/*
 * Request for the action rover.share.create, describing the shared object, its picture and content
 * text, and which sign and channel values apply.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.share.create")
class RoverCreateShareLinkRequest : BaseRequest2() {

    /**
     * These are not const, so Java reads them through the Companion getters.
     */
    companion object {
        val SHARE_SIGN_TOPICMAP = 1
        val SHARE_SIGN_CITYMAP = 2
        val SHARE_SIGN_POI = 5
        val SHARE_SIGN_STAR = 8


        /**
         * This one is a var that can change at runtime; it starts equal to SHARE_CHANNEL_COPY,
         * since both are 3.
         */
        var SHARE_CHANNEL_MYMAP = 3
        val SHARE_CHANNEL_COPY = 3
    }

    var objectId: String? = null
    var objectType: Int? = null
    var picUrl: String? = null
    var shareSign: Int? = null
    var shareChannel: Int? = null
    var content:String? = null


}

/*
 * Paged request for the annotated action, with start and limit defaulting to 0 and location codes
 * attached.
 */
package com.cytavel.advertbundle.business.messagelist.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getMessageList")
class MineMessageRequest(var start: Int = 0
                         , var limit: Int = 0) : BaseRequest2() {

    /**
     * Read once at construction, like adCode below.
     */
    val cityCode: String = LocationManager.getInstance().cityCode2

    val adCode: String = LocationManager.getInstance().adCode2


}

/*
 * Request parameters tagged with action "user.operationPos.getIndexOps": a business type,
 * defaulting to 0, plus two location codes.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *
 * @ClassName:      [BottomPosRequest]
 * @Description:     [底部位推广或双推位]
 */
@ActionValue("user.operationPos.getIndexOps")
class BottomPosRequest(var   businessType: Int = 0) : BaseRequest2() {

    /**
     * Both codes are read once, at construction, so later location changes don't update this
     * request.
     */
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2

}

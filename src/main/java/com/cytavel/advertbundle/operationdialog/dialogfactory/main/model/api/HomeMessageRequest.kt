/*
 * Request for the home-page popup message, sent under the action name in its annotation, carrying
 * the current city and area codes.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *
 * @description 首页弹窗请求
 */
@ActionValue("marketing.getHomePopupMessage")
class HomeMessageRequest : BaseRequest2() {
    /**
     * Both codes are read from LocationManager once, when the request is built.
     */
    val cityCode = LocationManager.getInstance().cityCode2
    val adCode = LocationManager.getInstance().adCode2
}

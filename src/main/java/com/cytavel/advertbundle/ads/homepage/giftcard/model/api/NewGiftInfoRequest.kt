/*
 * Request for the home-page package query action, carrying a channel, the city and area codes read
 * from LocationManager when the request is built, and activities to skip.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.homepage.queryPackage")
class NewGiftInfoRequest(
    var noPermActivityList: List<String>? = null  // 不获取权益类的活动
) : BaseRequest2() {
    val channelId: String = "4"

    val cityCode: String = LocationManager.getInstance().cityCode2

    val adCode: String = LocationManager.getInstance().adCode2

}

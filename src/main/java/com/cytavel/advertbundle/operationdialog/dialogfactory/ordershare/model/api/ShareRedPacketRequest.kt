package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 抢分享红包请求
 */
@ActionValue("activity.redpacket.applyPacket")
class ShareRedPacketRequest(orderId: String?) : BaseRequest2() {

    //订单ID
    var orderId = orderId

    //渠道ID
    val channelId = "4"

    // 当前城市编码
    val cityCode = LocationManager.getInstance().cityCode2

    // 当前行政区编码
    val adCode = LocationManager.getInstance().adCode2
}

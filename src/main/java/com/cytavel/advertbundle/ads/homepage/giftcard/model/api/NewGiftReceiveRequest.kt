/*
 * Request for the distribute action: names the activity and the receive method, and passes that
 * method's parameters as one JSON string.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.dispatcher.distribute")
class NewGiftReceiveRequest(
    var activityCode: String? = null, // 活动code
    var methodName: String? = null, // 领取方法名称
    var param: String? = null // 领取接口需要的参数列表(json对象格式)
) : BaseRequest2()

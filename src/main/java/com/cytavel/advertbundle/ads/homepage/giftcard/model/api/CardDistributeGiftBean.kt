/*
 * Serializable parameters naming the activity, component, city and mobile number for distributing
 * a card gift.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import java.io.Serializable

data class CardDistributeGiftBean(
    var activityCode: String? = null, // 活动code
    var componentKey: String? = null, // 组件key
    var cityCode: String? = null, // 城市code
    var mobile: String? = null // 手机号
) : Serializable

/*
 * Request body sent under the annotated action value, carrying optional city and ad codes and a
 * business type that defaults to 0.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.homePage.bannerPos")
class TopBannerRequest: BaseRequest2() {
    var cityCode:String? = null
    var adCode:String? = null
    var businessType = 0
}

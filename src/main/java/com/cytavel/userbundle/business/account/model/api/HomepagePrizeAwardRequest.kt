/*
 * Request body for the homepage prize award action. awardScene defaults to helloCommand, while
 * every other field is nullable and starts as an empty string.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("homepage.popupWindow.prize.award")
data class HomepagePrizeAwardRequest(
        var userNewId: String? = "",
        var awardScene: String = "helloCommand",
        var activityCode: String? = "",
        var cityCode: String? = "",
        var adCode: String? = "",
        var channelCode: String? = ""
):BaseRequest2()

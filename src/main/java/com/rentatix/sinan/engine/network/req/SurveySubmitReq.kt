/*
 * Request body for the save-common-data action: score starts at 0 and every other field starts as
 * an empty string.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.compass.saveCommonData")
class SurveySubmitReq : BaseRequest2() {
    var score = 0
    var surveyGuid = ""
    var optionGuid = ""
    var tagList = ""
    var extra = ""
    var templateKey = ""
}

/*
 * Request body for the survey-detail action, with a code key, survey id and user id that default
 * to empty strings.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.compass.getSurveyDetailNew")
class GetSurveyDetailReq : BaseRequest2() {
    var codeKey: String = ""
    var surveyId: String = "" // 问卷id
    var userNewId: String = "" // 用户id
}

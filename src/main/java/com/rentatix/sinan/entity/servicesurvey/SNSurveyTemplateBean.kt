package com.rentatix.sinan.entity.servicesurvey

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The service-survey template: a title, the three rates (satisfied, normal, dissatisfied) with
 * their tags, and the hint of the free-text box (extra).
 */
class SNSurveyTemplateBean : SNTemplateBaseBean() {
    var optionList: SurveyRateOptions? = null
}

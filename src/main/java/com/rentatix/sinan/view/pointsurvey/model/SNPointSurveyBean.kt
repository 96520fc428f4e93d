package com.rentatix.sinan.view.pointsurvey.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The point-survey template: title and content of the base bean.
 */
class SNPointSurveyBean : SNTemplateBaseBean()

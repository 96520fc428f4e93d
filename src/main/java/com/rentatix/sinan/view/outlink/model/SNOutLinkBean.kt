package com.rentatix.sinan.view.outlink.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The NPS out-link template: title and content of the base bean.
 */
class SNOutLinkBean : SNTemplateBaseBean()

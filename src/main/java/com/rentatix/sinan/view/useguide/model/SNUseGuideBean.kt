package com.rentatix.sinan.view.useguide.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The use-guide template: a title and the guide's items.
 */
class SNUseGuideBean : SNTemplateBaseBean() {
    var optionList: List<UseGuideOptionItem>? = null
}

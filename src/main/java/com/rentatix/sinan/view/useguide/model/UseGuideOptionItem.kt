package com.rentatix.sinan.view.useguide.model

import java.io.Serializable

/**
 * One line of a use guide.
 */
class UseGuideOptionItem : Serializable {
    var optionGuid: String? = null
    var optionName: String? = null
}

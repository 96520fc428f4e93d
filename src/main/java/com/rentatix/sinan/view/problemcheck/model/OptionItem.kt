package com.rentatix.sinan.view.problemcheck.model

import java.io.Serializable

/**
 * One answer of the problem check; isHasCheck is set when the user ticks it.
 */
class OptionItem : Serializable {
    var optionGuid: String? = null
    var optionName: String? = null
    var isHasCheck: Boolean = false
}

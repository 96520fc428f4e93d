package com.rentatix.sinan.entity

import java.io.Serializable

/**
 * One tag under a survey rate; isChecked is set when the user picks it.
 */
class OptionTag : Serializable {
    var tagGuid: String? = null
    var tagName: String? = null
    var isChecked: Boolean = false
}

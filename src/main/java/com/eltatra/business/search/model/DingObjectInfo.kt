/*
 * Serializable holder of a nullable count and a flag that defaults to false.
 */
package com.eltatra.business.search.model

import java.io.Serializable

class DingObjectInfo : Serializable {
    var dingNum: Int? = null
    var dingFlag: Boolean = false
}

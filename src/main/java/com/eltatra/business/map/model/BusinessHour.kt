/*
 * Serializable holder for a business-hours label and its list of day strings.
 */
package com.eltatra.business.map.model

import java.io.Serializable

/**营业时间**/
class BusinessHour : Serializable {

    var nextLabel: String? = null

    /**日期列表**/
    var days: List<String>? = null
}

/*
 * Serializable extension data pairing an optional BusinessHour structure with a guid.
 */
package com.eltatra.business.map.model

import java.io.Serializable

/**
 * 营业时间相关内容
 */
class ExtPoiInfo : Serializable {

    /**营业时间结构体**/
    var businessHour: BusinessHour? = null
    var guid: String? = null


}

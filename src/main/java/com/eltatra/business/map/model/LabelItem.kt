package com.eltatra.business.map.model

/**
 * A label (tag) shown on points, maps and topics. Numeric flags default to 0 when absent.
 */
class LabelItem {
    var guid: String? = null
    var labelName: String? = null
    var aliasName: String? = null
    var labelDesc: String? = null
    var cornerPic: String? = null
    var canSearch: Int = 0
    var usePlace: Int = 0
    var sortNum: Int = 0
}

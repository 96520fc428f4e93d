package com.eltatra.business.search.model

import java.io.Serializable

/**
 * A place found by the location search (not an operation point): name, address, position and its
 * pin state.
 */
class LbsPoint : Serializable {
    var guid: String? = null
    var name: String? = null
    var address: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var dingObjectInfo: DingObjectInfo? = null
}

package com.eltatra.business.search.model

import java.io.Serializable

/**
 * One point found by the home point search; passed to the gallery as a serializable list.
 */
class HomePointSearchResultItem : Serializable {
    var guid: String? = null
    var objectId: String? = null
    var objectType: Int = 0
    var lbsPoint: LbsPoint? = null
}

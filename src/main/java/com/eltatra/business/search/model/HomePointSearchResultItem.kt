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

    /** 10 for a place of the location search (name and address set here), else an operation point. */
    var type: Int = 0
    var name: String? = null
    var address: String? = null
    var dingObjectInfo: DingObjectInfo? = null
    var operationPoint: com.eltatra.business.map.model.OperationPoint? = null
}

/*
 * Result item with identifiers, an object type, an LbsPoint and an externally read-only
 * OperationPoint.
 */
package com.eltatra.business.search.model

import com.eltatra.business.map.model.OperationPoint

class MasterHomeSearchResultItem {
    var guid: String? = null
    var objectId: String? = null
    var objectType: Int = 0
    var lbsPoint: LbsPoint? = null
    var operationPoint: OperationPoint? = null
        private set

}

/*
 * Keyword search entry holding identifiers, an object type, an OperationPoint and a topic settable
 * only inside the class.
 */
package com.eltatra.business.search.model

import com.eltatra.business.map.model.OperationPoint

class PoiKeywordsData {
    var guid: String? = null
    var objectId: String? = null
    var objectType: Int = 0
    var operationPoint: OperationPoint? = null
    var topic: RoverTopicData? = null
        private set
}

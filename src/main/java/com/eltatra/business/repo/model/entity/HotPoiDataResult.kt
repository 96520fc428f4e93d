/*
 * Wraps a nullable, mutable list of operation points.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.OperationPoint

class HotPoiDataResult {
    var operationPointList: MutableList<OperationPoint>? = null
}

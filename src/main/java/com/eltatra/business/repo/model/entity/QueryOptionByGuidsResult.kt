/*
 * Wraps a nullable, read-only list of operation points.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.OperationPoint

class QueryOptionByGuidsResult {

    var dataList: List<OperationPoint>? = null

}

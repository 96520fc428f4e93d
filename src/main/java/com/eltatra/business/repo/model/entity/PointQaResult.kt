/*
 * Wraps a nullable, read-only list of OperationPointQaItem entries.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.OperationPointQaItem

class PointQaResult {
    var list: List<OperationPointQaItem>? = null
}

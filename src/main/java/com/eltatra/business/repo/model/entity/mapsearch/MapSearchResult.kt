/*
 * Groups a collect count with nullable lists of operation points and user map items.
 */
package com.eltatra.business.repo.model.entity.mapsearch

import com.eltatra.business.repo.model.entity.UserMapItemData

class MapSearchResult {
    var collectCount: Int = 0
    var operationPointSimpleList: List<OperationPointSimpleItem>? = null
    var userMapList: List<UserMapItemData>? = null
}

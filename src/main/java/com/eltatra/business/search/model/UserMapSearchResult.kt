package com.eltatra.business.search.model

import com.eltatra.business.repo.model.entity.UserMapItemData

/**
 * The user maps found by a search; a null list means none.
 */
class UserMapSearchResult {
    var data: List<UserMapItemData>? = null
}

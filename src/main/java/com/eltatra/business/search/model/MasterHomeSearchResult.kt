package com.eltatra.business.search.model

/**
 * The points found by the home search; a null list means none.
 */
class MasterHomeSearchResult {
    var data: List<MasterHomeSearchResultItem>? = null
}

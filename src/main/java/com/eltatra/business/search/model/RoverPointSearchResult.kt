/*
 * Point search response pairing a nullable list of result items with an LbsPoint.
 */
package com.eltatra.business.search.model

class RoverPointSearchResult {
    var data: List<HomePointSearchResultItem>? = null
    var lbsPoint: LbsPoint? = null
}

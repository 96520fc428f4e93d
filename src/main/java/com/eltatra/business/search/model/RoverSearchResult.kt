/*
 * Search response wrapping a UserMapSearchResult and a MasterHomeSearchResult, each of which may
 * be null.
 */
package com.eltatra.business.search.model

class RoverSearchResult {
    var userMapSearchResult: UserMapSearchResult? = null
    var masterHomeSearchResult: MasterHomeSearchResult? = null
}

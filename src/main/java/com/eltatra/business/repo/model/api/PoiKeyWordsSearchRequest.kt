/*
 * Search request for the action home.rover.search; apart from paging and objectTypes, every filter
 * stays null until the caller sets it.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("home.rover.search")
class PoiKeyWordsSearchRequest : BaseRequest2() {
    var searchKeyWord: String? = null
    /**
     * Declared as a List but started as a new ArrayList of [1]; it may still be set to null.
     */
    var objectTypes: List<Int>? = arrayListOf(1)
    /**
     * Paging defaults to the first page of 20 items.
     */
    var pageSize: Int = 20
    var pageNum: Int = 1
    var frontCityGuid: String? = null
    var searchKeyWordType: Int? = null
    var mapId: String? = null
    var visitTypes: List<Int>? = null
    var labelIds: List<String>? = null
    var options: List<Int>? = null
    var orderBy: String? = null
    var objectSubTypes: List<Int>? = null
    var useStatus: Int? = null
    var sceneType: Int? = null
    /**
     * lat and lon are separate nullable doubles; nothing here requires both to be set together.
     */
    var lat: Double? = null
    var lon: Double? = null
}

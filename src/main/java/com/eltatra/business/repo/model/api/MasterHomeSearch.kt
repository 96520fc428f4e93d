/*
 * A search parameter holder with non-null defaults: page 1 of ten, object types 1 and 2, keyword
 * type 5 and option 1004.
 */
package com.eltatra.business.repo.model.api

class MasterHomeSearch {
    var objectTypes: ArrayList<Int> = arrayListOf(1, 2)
    var pageSize: Int = 10
    var pageNum: Int = 1
    var frontCityGuid: String = ""
    var searchKeyWord: String = ""
    var searchKeyWordType: Int = 5
    var options: ArrayList<Int> = arrayListOf(1004)
    var guid: String = ""
    var mapId: String = ""
}

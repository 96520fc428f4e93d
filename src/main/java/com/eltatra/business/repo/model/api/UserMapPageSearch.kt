/*
 * Plain paging holder, not a request subclass; it starts at page 1 with size 10 and map types 1
 * and 2.
 */
package com.eltatra.business.repo.model.api

class UserMapPageSearch() {
    var frontCityGuid: String = ""
    var mapTypes = arrayListOf(1, 2)
    var pageNum = 1
    var pageSize = 10
}

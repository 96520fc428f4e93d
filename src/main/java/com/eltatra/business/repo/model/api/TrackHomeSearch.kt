/*
 * Nested search block held by RoverSearchRequest.trackHomeSearch. Its defaults ask for page 1 of 3
 * items of object type 7, with option 1004.
 */
package com.eltatra.business.repo.model.api

class TrackHomeSearch {
    var mapId: String = ""

    /**
     * 对象类型列表
     */
    var objectTypes: ArrayList<Int> = arrayListOf(7)

    /**
     * 每页条数
     */
    var pageSize: Int = 3

    /**
     * 页码
     */
    var pageNum: Int = 1

    var frontCityGuid: String = ""

    /**
     * 查询的选项
     */
    var options: ArrayList<Int> = arrayListOf(1004)

    /**
     * 对象子类型列表
     */
    var objectSubTypes: ArrayList<Int> = arrayListOf(100, 101, 102)
}

/*
 * Places one operation point in a track segment, with sort numbers, location names and codes, and
 * the travel distance and time between two points. Its operationPoint field embeds a full
 * RoverTrackItem.
 */
package com.eltatra.business.repo.model.entity.track

class RoverTrackPointRelationItem {
    var guid: String? = null
    var trackId: String? = null
    var trackSegmentId: String? = null
    var operationPointId: String? = null
    /**
     * originOperationPointId is stored beside operationPointId, in the same way as originGuid on
     * RoverTrackItem.
     */
    var originOperationPointId: String? = null
    var objectType: Int = 0
    var sortNum: Int = 0
    var segmentSortNum: Int = 0
    var segmentDesc: String? = null

    /**
     * 国家名
     */
    var countryName: String? = null

    /**
     * 城市名
     */
    var cityName: String? = null

    /**
     * 国家代码
     */
    var countryCode: String? = null

    /**
     * 城市代码
     */
    var cityCode: String? = null

    /**
     * 交通方式名称：1-公共交通，2-打车，3-飞机，4-火车，5-自驾，6-徒步：
     */
    var trafficTypeName: String? = null

    /**
     * 两个行程点距离
     */
    var trafficDistance: Int? = null

    /**
     * 两个行程点花费时间
     */
    var trafficTime: Int? = null
    /**
     * This RoverTrackItem can list segments that lead back to relation items, so the object graph
     * may be deep.
     */
    var operationPoint: RoverTrackItem? = null
}

/*
 * Describes one location error for reporting: which business line, scene and page it came from,
 * the error code, the most recent fixes, and which location type and manager kind produced it.
 */
package com.cytavel.mapbundle.ubt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.cytavel.map.location.HLLocation

data class LocationErrorEntity(
    @Expose(deserialize = false, serialize = false)
    val id: Long = 0L,
    /**
     * 业务类型
     */
    @SerializedName("businessType")
    @Expose
    var businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,
    /**
     * 业务标识
     */
    @SerializedName("businessIdentifier")
    @Expose
    var businessScene: String = "",
    /**
     * page id
     */
    @Expose
    var pageId: String = "",
    /**
     * 错误code。默认为""
     */
    @Expose
    var errorCode: String = "",
    /**
     * 最近的定位点集合
     */
    @Expose
    var lastLocations: List<HLLocation> = emptyList(),
    /**
     * 定位类型
     */
    @Expose
    var locationType: LocationConsumeType,
    /**
     * 定位实现类类型
     */
    @Expose
    var locationManagerType: LocationManagerType,
)

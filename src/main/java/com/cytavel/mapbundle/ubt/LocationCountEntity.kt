package com.cytavel.mapbundle.ubt

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 记录定位计数
 */
@Entity
data class LocationCountEntity(
    @PrimaryKey(autoGenerate = true)
    @Expose(serialize = false, deserialize = false)
    val id: Long = 0L,
    @SerializedName("businessType")
    @Expose
    var businessLine: LocationConsumeBusLine = LocationConsumeBusLine.UNKNOWN,
    @SerializedName("businessIdentifier")
    @Expose
    var businessScene: String = "",
    @Expose
    var pageId: String = "",

    @Expose
    var count: Double = 0.0,
    @Expose
    var startTimestamp: Long,
    @Expose
    var endTimestamp: Long,
    @Expose
    var locationType: LocationConsumeType,
    @Expose
    var locationManagerType: LocationManagerType,
)

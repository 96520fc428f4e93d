/*
 * Builds tracking events for location counts and location errors. Each function turns its whole
 * list into one JSON string under the records key of a single UbtEvent, logs it and hands it to
 * the UbtTracker instance.
 */
package com.cytavel.mapbundle.ubt

import android.util.Log
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent

const val UBT_CATEGORY_ID = "helloMap"

// 计数
const val UBT_POINT_ID_LOCATION_COUNT = "map.location.reference.count"

// 错误信息
const val UBT_POINT_ID_LOCATION_ERROR = "map.location.error"

/**
 * 定位计数上报，每条所有字段为该记录所属的业务线、类型、单接口/连续；计数为次数。
 */
fun locationCountUbt(entities: List<LocationCountEntity>) {
    val tracker = UbtTracker.getInstance()
    val event = UbtEvent(UBT_POINT_ID_LOCATION_COUNT, UBT_CATEGORY_ID)
    // If serialization throws, the event is still tracked, carrying the default string in place of
    // JSON.
    val records: String = runCatching {
        LocationConsumeRecorder.LOCATION_RECORDER_GSON.toJson(entities)
    }.getOrDefault("")
    event.put("records", records)
    Log.d("LocationConsumeRecorder", "locationCountUbt(${entities.size})=${event}")
    tracker.track(event)
}

/**
 * 上报错误，每条为一个错误
 */
fun locationErrorUbt(entities: List<LocationErrorEntity>) {
    val tracker = UbtTracker.getInstance()
    val event = UbtEvent(UBT_POINT_ID_LOCATION_ERROR, UBT_CATEGORY_ID)
    val records: String = runCatching {
        LocationConsumeRecorder.LOCATION_RECORDER_GSON.toJson(entities)
    }.getOrDefault("")
    event.put("records", records)
    Log.d("LocationConsumeRecorder", "locationErrorUbt(${entities.size})=${event}")
    tracker.track(event)
}

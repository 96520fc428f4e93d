/*
 * Builds user-behaviour tracking events for recommended pick-up points, hot spots and location
 * timing, and hands each one to the shared UbtTracker instance. Click and exposure events carry
 * their fields through putBusinessInfo, while the two APM reports use a plain UbtEvent filled
 * through putParam. Events whose category is hitch take their page name from resolvePageName, so
 * the caller's mapBusiness code decides the page, while the ecoexpress events use a fixed page.
 * The object keeps no state, and every report except reportRecommendSpots builds and tracks its
 * event on the caller's thread before returning.
 */
package com.cytavel.recommend.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapbundle.recommend.model.RecommendUbt
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.recommend.model.IRecommendPoi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 推荐点 UBT 埋点上报。
 */
object RecommendUbtTracker {

    /**
     * 起点地址类型点击上报。
     *
     * @param startLat 起点纬度。
     * @param startLon 起点经度。
     */
    fun reportStartAddressClick(startLat: String?, startLon: String?) {
        // The start address type is always the fixed string "3", and the coordinates are forwarded
        // unchanged, nullable strings included, with no check here.
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "ecoexpress",
                "component_default_page",
                "ecoexpress_addressType"
            ).apply {
                putBusinessInfo("start_ad_type", "3")
                putBusinessInfo("start_lat", startLat)
                putBusinessInfo("start_lon", startLon)
            }
        )
    }

    /**
     * 推荐上车点"移动起点"点击上报（hitch 场景）。
     *
     * @param poi 用户选定的推荐点。
     * @param mapBusiness 地图业务 code，用于解析当前页面。
     */
    fun reportRecommendPoiClick(poi: IRecommendPoi?, mapBusiness: Int) {
        // A null POI means there is nothing to report, so no event is built or tracked.
        if (poi == null) return
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "hitch",
                resolvePageName(mapBusiness),
                "move_from_recommended_starting_point"
            ).apply {
                // Only the map-side coordinates are sent here, whereas reportMapOperation also
                // sends the POI's own lon and lat.
                putBusinessInfo("lat", poi.mapLat)
                putBusinessInfo("lon", poi.mapLon)
                putBusinessInfo("POI_name", poi.shortAddr)
                putBusinessInfo("POI_id", poi.poiId)
            }
        )
    }

    /**
     * 推荐点集合曝光上报，事件在协程中构造后上报。
     *
     * @param ubtRecommendSpots 当前页展示的推荐点。
     * @param mapBusiness 地图业务 code。
     */
    fun reportRecommendSpots(ubtRecommendSpots: List<RecommendUbt>?, mapBusiness: Int) {
        // Construction runs on Dispatchers.Default so the JSON serialisation of the spot list stays off the
        // launching dispatcher; tracking then resumes on Dispatchers.Main. Callers return immediately and
        // the event is sent later.
        GlobalScope.launch(Dispatchers.Main) {
            val event = withContext(Dispatchers.Default) {
                ExposeEvent(
                    "hitch",
                    resolvePageName(mapBusiness),
                    "recommended_starting_point",
                    "recommended_starting_point",
                    1
                ).also {
                    // The whole list, as given, is serialised into one JSON string under
                    // display_point, so the event grows with the number of spots shown.
                    val json = JsonUtils2.toJson(ubtRecommendSpots)
                    // If toJson returns null the field is still written, holding an empty string.
                    it.putBusinessInfo("display_point", json ?: "")
                }
            }
            // Runs back on the main dispatcher after the background build, and since the coroutine
            // lives in GlobalScope it is not cancelled when the calling screen goes away.
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * 上报推荐点定位耗时。
     */
    fun reportRecommendPointTiming(
        locationSuccessMs: Int,
        pageType: Int,
        mapLocationSuccessMs: Int,
        locationTime: Long,
        resultTime: Long,
        startTime: Long,
        reserved1: Int,
        reserved2: Int
    ) {
        // Milliseconds become seconds as a Double and negatives clamp to zero, so 1500 gives 1.5
        // and -20 gives 0.0 rather than a negative duration.
        val ecoLocationSec = (locationSuccessMs / 1000.0).let { if (it < 0) 0.0 else it }
        val mapLocationSec = (mapLocationSuccessMs / 1000.0).let { if (it < 0) 0.0 else it }
        UbtTracker.getInstance().track(
            ExposeEvent(
                "ecoexpress",
                "component_default_page",
                "ecoexpress_recommendpoint_timelenth",
                "ecoexpress_recommendpoint_timelenth",
                1
            ).apply {
                putBusinessInfo("locationsuccess_timelength", ecoLocationSec)
                putBusinessInfo("pagetype", pageType)
                putBusinessInfo("maplocationsuccess_timelength", mapLocationSec)
                // The three timestamps are sent as strings, and each is written twice, under its
                // plain key and its Org key, with the same value.
                putBusinessInfo("locationTime", locationTime.toString())
                putBusinessInfo("resultTime", resultTime.toString())
                putBusinessInfo("startTime", startTime.toString())
                putBusinessInfo("locationOrgTime", locationTime.toString())
                putBusinessInfo("resultOrgTime", resultTime.toString())
                putBusinessInfo("startOrgTime", startTime.toString())
            }
        )
    }

    /**
     * 上报推荐点 APM 性能。
     */
    fun reportRecommendLoadApm(
        pageType: Int,
        locationTime: Long,
        resultTime: Long,
        startTime: Long,
        loadRt: Int,
        locationRt: Int,
        result: Int
    ) {
        // Negative round-trip times clamp to 0 before being turned into strings, so -5 is sent as
        // "0", while the raw timestamps below are not clamped.
        val recommendLoadRt = if (loadRt < 0) 0 else loadRt
        val recommendLocationRt = if (locationRt < 0) 0 else locationRt
        UbtTracker.getInstance().track(
            UbtEvent(
                "apm_map_recommend",
                "ecoexpress"
            ).apply {
                putParam("recommendLoadRt", recommendLoadRt.toString())
                putParam("recommendLocationRt", recommendLocationRt.toString())
                // pagetype is the only parameter here passed as an Int rather than a string.
                putParam("pagetype", pageType)
                putParam("result", result.toString())
                putParam("locationTime", locationTime.toString())
                putParam("resultTime", resultTime.toString())
                putParam("startTime", startTime.toString())
                putParam("locationOrgTime", locationTime.toString())
                putParam("resultOrgTime", resultTime.toString())
                putParam("startOrgTime", startTime.toString())
            }
        )
    }

    /**
     * [reportRecommendPointTiming] 的简化重载，末两个参数取 0。
     */
    fun reportRecommendPointTimingDefault(
        locationSuccessMs: Int,
        pageType: Int,
        mapLocationSuccessMs: Int,
        locationTime: Long,
        resultTime: Long,
        startTime: Long
    ) = reportRecommendPointTiming(
        locationSuccessMs,
        pageType,
        mapLocationSuccessMs,
        locationTime,
        resultTime,
        startTime,
        0,
        0
    )

    /**
     * 上报热门点 APM 耗时。
     */
    fun reportHotSpotApm(sceneFrom: Int, actionFrom: Int, startTime: Long, endTime: Long, result: Int) {
        UbtTracker.getInstance().track(
            UbtEvent(
                "apm_map_hot_spot",
                "ecoexpress"
            ).apply {
                putParam("sceneFrom", sceneFrom)
                putParam("actionFrom", actionFrom)
                putParam("startTimeLength", startTime.toString())
                putParam("endTimeLength", endTime.toString())
                // rt is the span in seconds between the two times, so start 1000 and end 3500 give
                // "2.5", and no clamping is applied to it.
                putParam("rt", ((endTime - startTime) / 1000.0).toString())
                putParam("result", result)
                // startOrgTime and endOrgTimeLength repeat the start and end values already sent
                // above.
                putParam("startOrgTime", startTime.toString())
                putParam("endOrgTimeLength", endTime.toString())
            }
        )
    }

    /**
     * 上报推荐点反馈状态。
     *
     * @param errorCode 错误码（`null` 时不上报该字段）。
     * @param exception 异常标识。
     * @param currPos 当前坐标。
     */
    fun reportRecommendFeedback(errorCode: Int? = null, exception: Int, currPos: HLLatLonPoint) {
        UbtTracker.getInstance().track(
            ExposeEvent(
                "ecoexpress",
                "component_default_page",
                "ecoexpress_recommendpoint_feedback",
                "ecoexpress_recommendpoint_feedback",
                1
            ).apply {
                // When errorCode is null the errorcode key is left out entirely, not sent as an
                // empty value.
                errorCode?.let { putBusinessInfo("errorcode", it) }
                putBusinessInfo("exception", exception)
                putBusinessInfo("current_lon", currPos.lng)
                putBusinessInfo("current_lat", currPos.lat)
            }
        )
    }

    /**
     * 地图推荐点操作上报。
     *
     * @param poi 操作目标 POI。
     * @param mapBusiness 地图业务 code。
     */
    fun reportMapOperation(poi: IRecommendPoi?, mapBusiness: Int) {
        if (poi == null) return
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "hitch",
                resolvePageName(mapBusiness),
                "map_operation"
            ).apply {
                // Both the map coordinates and the POI's own lon and lat are sent, under separate
                // keys.
                putBusinessInfo("lon", poi.mapLon)
                putBusinessInfo("lat", poi.mapLat)
                putBusinessInfo("POI_name", poi.shortAddr)
                putBusinessInfo("POI_id", poi.poiId)
                putBusinessInfo("POI_lon", poi.lon)
                putBusinessInfo("POI_lat", poi.lat)
            }
        )
    }

    /**
     * 把地图业务 code 映射为当前业务页标识。
     */
    private fun resolvePageName(mapBusiness: Int): String = when (mapBusiness) {
        // Codes 1, 2 and 6 are the only ones with a page name, and any other code, such as 3,
        // yields an empty string that the hitch events then carry as their page.
        1 -> "pax_homepage_new"
        2 -> "ecoexpress_ck_homepage"
        6 -> "app_homepage_new"
        else -> ""
    }
}

/*
 * First step of the map load chain: on success it stores the returned points on the fragment,
 * merges them into the map's point list, builds an optional summary item and then requests styles,
 * whose callback goes on to load tracks. On failure nothing else runs, so neither styles nor
 * tracks are loaded.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.MapContentResultData

class MapContentLoadedCallback(
    private val fragment: RoverMapDetailFragment,
    private val afterRemoveData: Boolean
) : (Boolean, MapContentResultData?) -> Unit {
    override fun invoke(success: Boolean, content: MapContentResultData?) {
        if (success) {
            fragment.pointItems = content?.data
            fragment.mergePointList(fragment.mapData?.pointList, content?.data)
            val detailData = fragment.mapData
            val list = ArrayList<PointItem>()
            // Only map types 1, 2 and 7 get a summary entry of view type 1, filled from the map's
            // own details and placed at the first point's coordinates when a point exists.
            if (detailData?.mapType == 1 || detailData?.mapType == 7 || detailData?.mapType == 2) {
                val item = PointItem()
                item.viewType = 1
                item.iconPic = fragment.mapData?.coverUrl
                item.title = fragment.mapData?.name
                item.subTitle = fragment.mapData?.description
                item.guid = fragment.mapData?.mapId
                item.dingState = fragment.mapData?.dingObjectInfo
                item.relId = item.guid
                item.mapType = fragment.mapData?.mapType
                fragment.mapData?.pointList?.firstOrNull()?.let {
                    item.lat = it.lat
                    item.lon = it.lon
                }
                list.add(item)
            }
            fragment.dataService.loadMapStyles(fragment.mapId, StyleLoadedCallback(fragment, list, afterRemoveData))
        }
    }
}

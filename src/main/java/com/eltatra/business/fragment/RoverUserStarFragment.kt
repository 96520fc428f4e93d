/*
 * Extends the map detail fragment so merged points and tracks always end up with ding info flagged
 * true. Every point also gets an operation point built from its own fields; only values that are
 * missing are filled in. The fragment reports finished camera moves to the share view. It keeps
 * its own id-keyed view cache, which is cleared when the view is destroyed.
 */
package com.eltatra.business.fragment

import android.view.View
import com.amap.api.maps.model.CameraPosition
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.search.model.DingObjectInfo

class RoverUserStarFragment(viewAtFirst: Boolean) : RoverMapDetailFragment(viewAtFirst) {

    override fun mergePointList(
        oldList: ArrayList<PointItem>?,
        newList: ArrayList<PointItem>?
    ): ArrayList<PointItem>? {
        // A null merge result stays null; otherwise the same list is filled in place and returned.
        return super.mergePointList(oldList, newList)?.let {
            fillOperationInfo(it)
            return@let it
        }
    }

    override fun mergeTrackDingState(tracks: List<RoverTrackItem>?, items: ArrayList<PointItem>?): List<RoverTrackItem>? {
        return super.mergeTrackDingState(tracks, items)?.let {
            it.forEach { item ->
                item.dingObjectInfo ?: let {
                    item.dingObjectInfo = DingObjectInfo().apply { dingFlag = true }
                }
            }
            return@let it
        }
    }

    private fun fillOperationInfo(items: ArrayList<PointItem>) {
        items.forEach { item ->
            item.dingObjectInfo ?: let {
                item.dingObjectInfo = DingObjectInfo().apply { dingFlag = true }
            }

            item.operationPoint ?: let {
                item.operationPoint = OperationPoint().apply {
                    title = item.title
                    name = item.title
                    lat = item.lat
                    lon = item.lon
                    guid = item.guid
                    dataType = item.contentType
                    dingObjectInfo = item.dingObjectInfo
                }
            }
        }
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // Passes 0 as the width when the map view is not yet available.
        getShareView()?.mapTouchFinish(mapView?.width ?: 0, aMap)
    }

    // 按 id 缓存已查找过的 View
    private val viewCache = mutableMapOf<Int, View>()

    override fun findViewCached(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        // Misses are not cached, so a null result is looked up again on the next call.
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

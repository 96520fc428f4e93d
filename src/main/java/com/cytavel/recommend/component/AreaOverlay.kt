/*
 * Draws one area polygon on an AMap from an AoiInfo shape string, styled by the optional areaStyle
 * of ComponentSpotOptions, and later answers whether a coordinate lies inside it. The polygon is
 * built once in the constructor. reset and clearPolygon remove it from the map, and after that
 * containsPoint returns false because nothing here rebuilds it.
 */
package com.cytavel.recommend.component

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.pickupspot.AreaInfo
import com.cytavel.map.model.recommend.AoiInfo

class AreaOverlay(
        private val context: Context?,
        private val aMap: AMap,
        recommendSpotOptions: ComponentSpotOptions, aoi: AoiInfo?
) {

    private var fillColor = (0x5969BDFF).toInt()
    private var strokeColor = (0xE54B9EFF).toInt()
    private var strokeWidth = 1
    private var polygon: Polygon? = null
    private var areaInfo: AreaInfo? = null
    private var pointList: MutableList<AreaPoint>? = null

    /**
     * Any parse failure, such as a non-numeric coordinate, is caught at the end and printed, and
     * no polygon is added.
     */
    init {
        try {
            recommendSpotOptions.areaStyle?.let {
                fillColor = it.fillColor
                strokeColor = it.strokeColor
                strokeWidth = it.strokeWidth
            }
            if(pointList == null){
                pointList = ArrayList()
            }
            val content = aoi?.shape
            if (content != null) {
                // shape 形如 "...((lng lat,lng lat,...))"，取最内层括号中的坐标
                var start = content.lastIndexOf("(")
                var end = content.indexOf(")")
                // This guard skips shapes that have no content between the innermost brackets.
                if (start + 1  < content.length && end <= content.length && start + 1  < end) {
                    val substring = content.substring(start + 1, end)
                    val split = substring.split(",")
                    val points = ArrayList<LatLng>()
                    for (local in split) {
                        val latLng = local.split(" ")
                        // Entries that do not split into exactly two space-separated parts are
                        // dropped. The first part is longitude and the second is latitude, and
                        // LatLng takes them in the reverse order.
                        if (latLng.size != 2) {
                            continue
                        }
                        points.add(
                            LatLng(
                                latLng[1].toDouble(),
                                latLng[0].toDouble()
                            )
                        )
                    }
                    if (polygon==null){
                        polygon = aMap.addPolygon(PolygonOptions().addAll(points).fillColor(fillColor)
                            .strokeColor(strokeColor).strokeWidth(strokeWidth.toFloat()))
                    }else{
                        polygon!!.points = points
                    }


                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun reset() {
        areaInfo = null
        clearPolygon()
    }

    fun clearPolygon() {
        polygon?.remove()
        polygon = null
    }

    /**
     * 判断坐标点是否在区域内
     */
    @Synchronized
    fun containsPoint(lng: LatLng?): Boolean {
        // The polygon is null when it was never built or has been cleared, and then the result is
        // false.
        return polygon?.contains(lng) ?: false
    }

    companion object {
        private const val TAG = "HLAreaOverlay"
    }

}

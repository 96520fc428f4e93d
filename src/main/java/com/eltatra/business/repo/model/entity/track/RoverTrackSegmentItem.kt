/*
 * Holds one track segment's length, times, polyline text and drawing style. makeRoverPosList
 * lazily turns the polyline string into amap LatLng points, so it must run before roverPosList is
 * read.
 */
package com.eltatra.business.repo.model.entity.track

import com.amap.api.maps.model.LatLng
import com.hello.rover.R
import com.cytavel.magiccube.utils.StringUtils2

class RoverTrackSegmentItem {
    var guid: String? = null
    var trackId: String? = null
    var segmentDesc: String? = null
    var sortNum: Int = 0

    /**
     * 预估总里程
     */
    var overallLength: Long = 0

    /**
     * 预估总时间
     */
    var totalTime: Int = 0
    var tourTime: Int = 0
    var polyline: String? = null
    var polylineUrl: String? = null

    var polyLineIconRes: Int = R.drawable.rover_map_line_1

    var polyLineColor: String? = null
    var roverPosList: ArrayList<LatLng>? = null
    var trackPointRelationList: List<RoverTrackPointRelationItem>? = null

    fun makeRoverPosList() {
        // Parsing runs only once, and a list that was already built is kept, even if it is empty.
        if (roverPosList != null) {
            return
        }
        try {
            if (StringUtils2.hasText(polyline)) {
                // polyline is "lon,lat;lon,lat;..."
                val posList = polyline?.split(";")
                roverPosList = posList?.map {
                    val pos = it.split(",")
                    // Each pair is written lon,lat, so index 1 becomes the latitude: "116.4,39.9"
                    // gives LatLng(39.9, 116.4).
                    LatLng(pos[1].toDouble(), pos[0].toDouble())
                }?.toCollection(ArrayList())
            }
        } catch (e: Exception) {
            // One malformed pair resets the whole list to null, so a later call parses the string
            // again.
            roverPosList = null
        }
    }
}

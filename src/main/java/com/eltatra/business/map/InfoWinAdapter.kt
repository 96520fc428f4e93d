/*
 * Gives AMap a custom info window for each marker. getInfoWindow inflates the marker layout and
 * puts the marker's title into it, while getInfoContents only logs and returns null.
 */
package com.eltatra.business.map

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.hello.rover.R

class InfoWinAdapter(val context: Context) : AMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View {
        Log.d("mapdebug","getInfoWindow ${marker.title}")

        // A new view is inflated with no parent on every call, so no window view is shared between
        // markers.
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_layout, null)
        bindTitleView(marker, view)
        return view
    }

    override fun getInfoContents(marker: Marker): View? {
        Log.d("mapdebug","getInfoContents ${marker.title}")
        return null
    }

    fun bindTitleView(marker: Marker, view: View) {
        val markerTitle = view.findViewById<TextView>(R.id.marker_title)
        markerTitle.setText(marker.title)
    }


}

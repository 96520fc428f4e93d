/*
 * Builds a scrolling list of stops for one track segment. For each track point relation, initData
 * inflates a row into the track_day_detail_group LinearLayout. It loads the point picture with
 * Glide and sets the title, optional opening time, subtitle and recommend reason, plus travel
 * distance and time. That group must already be inflated inside this view, and each call appends
 * rows without removing earlier ones.
 */
package com.eltatra.business.track.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.widget.RoundImageView

class RoverTrackDayDetailView : ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    fun initData(data: RoverTrackSegmentItem) {
        val viewGroup = findViewById<LinearLayout>(R.id.track_day_detail_group)
        // index counts rows already added; it only advances when the row number is written below,
        // so the first and last checks see the zero-based position.
        var index = 0
        data.trackPointRelationList?.forEach {
            val child = LayoutInflater.from(context).inflate(R.layout.rover_track_day_pos_item, viewGroup, false)
            Glide.with(context).load(it.operationPoint?.mainPic).into(child.findViewById<RoundImageView>(R.id.rover_track_pos_image))
            child.findViewById<TextView>(R.id.track_pos_title).text = it.operationPoint?.title
            // The first row hides its header and the line above it, so the list does not start
            // with a dangling connector.
            if (index == 0) {
                ViewUtil.hide(child.findViewById<View>(R.id.track_day_item_header))
                ViewUtil.invisible(child.findViewById<View>(R.id.track_simle_entry_top_line))
            }
            // The last row (size minus one) hides the line below it; with a single relation, both
            // this and the first-row branch apply to the same row.
            if (index == (data.trackPointRelationList?.size?.minus(1) ?: 0)) {
                ViewUtil.invisible(child.findViewById<View>(R.id.track_simle_entry_bottom_line))
            }

            val openTimeGroup = child.findViewById<ViewGroup>(R.id.track_pos_open_time_group)
            val openTimeDesc = it.operationPoint?.extPoiInfo?.businessHour?.nextLabel
            // Optional groups are only switched on when data exists; otherwise they keep the
            // visibility the row layout gives them.
            if (openTimeDesc != null) {
                ViewUtil.show(openTimeGroup)
                child.findViewById<TextView>(R.id.track_pos_open_time).text = openTimeDesc
            }

            val openDesc1Group = child.findViewById<ViewGroup>(R.id.track_pos_open_desc1_group)
            if (StringUtils2.isNotEmpty(it.operationPoint?.subTitle)) {
                ViewUtil.show(openDesc1Group)
                child.findViewById<TextView>(R.id.track_pos_desc1).text = it.operationPoint?.subTitle
            }

            val openDesc2Group = child.findViewById<ViewGroup>(R.id.track_pos_open_desc2_group)
            if (StringUtils2.isNotEmpty(it.operationPoint?.recommendReason)) {
                ViewUtil.show(openDesc2Group)
                child.findViewById<TextView>(R.id.track_pos_desc2).text = it.operationPoint?.recommendReason
            }

            val distanceTx = child.findViewById<TextView>(R.id.track_day_distance)
            it.trafficDistance?.let {
                // trafficDistance is divided by 1000 and shown with one decimal as kilometres,
                // e.g. 1500 becomes "1.5".
                val wholeDistance = String.format("%.1f", it / 1000f)

                distanceTx.text = "距离约$wholeDistance" + "公里"
            }

            val timeTx = child.findViewById<TextView>(R.id.track_day_time)
            it.trafficTime?.let { gTime ->
                val wholeTime = String.format("%.1f", gTime / 60f)
                timeTx.text = "${it.trafficTypeName}约${wholeTime}分钟"
            }

            // Pre-increment makes the displayed numbers start at 1 and also moves index on for the
            // next row's checks.
            child.findViewById<TextView>(R.id.track_pos_index).text = (++index).toString()
            viewGroup.addView(child)
        }
    }
}

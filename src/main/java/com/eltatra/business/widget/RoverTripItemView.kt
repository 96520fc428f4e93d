/*
 * Shows one trip as a card: it inflates a fixed layout once in every constructor, and initTripView
 * then fills the cover image, the title and a summary line from a TrackItemData.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.business.repo.model.entity.TrackItemData

class RoverTripItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }


    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.rover_user_trip_item, this, true)
    }

    fun initTripView(item: TrackItemData) {
        // Glide loads mainPic into the rounded image view from the inflated layout.
        Glide.with(context).load(item?.mainPic)
            .into(findViewById<RoundImageView>(R.id.user_trip_cover_img))

        var title = findViewById<TextView>(R.id.user_trip_title)
        title?.text = item.title

        // The place count is the number of trackPointRelationList entries, separate from
        // totalSegmentNum, which drives the day text.
        val pointCount = item.trackPointRelationList.size
        // One segment reads as a one-day trip; n segments read as n days and n−1 nights, e.g. 3
        // gives 3天2晚. Zero segments give 0天0晚.
        val daysStr = if (item.totalSegmentNum == 1) {
            "${item.totalSegmentNum}日游"
        } else {
            "${item.totalSegmentNum}天${(item.totalSegmentNum - 1).coerceAtLeast(0)}晚"
        }

        // Joins both parts, e.g. 3 segments and 5 entries give 3天2晚 | 5个地点, while 1 segment and 2
        // entries give 1日游 | 2个地点.
        findViewById<TextView>(R.id.user_trip_desc)?.apply {
            this.text = "$daysStr | ${pointCount}个地点"
        }

    }


}

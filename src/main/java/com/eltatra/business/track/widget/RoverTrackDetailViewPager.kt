/*
 * Stacks one overview panel and one panel per day segment in a single FrameLayout, showing only
 * one at a time. initData rebuilds every child and records each under its segmentDesc in hashMap,
 * then reveals the overview. showBySegment later switches the visible panel by that key.
 */
package com.eltatra.business.track.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.rover.R
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem

class RoverTrackDetailViewPager : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Keys are segmentDesc values, including null; a repeated description replaces the earlier
     * entry while that view stays in the layout.
     */
    val hashMap = HashMap<String?, View>()

    fun initData(
        rawData: RoverTrackItem,
        totalItem: RoverTrackSegmentItem?,
        list: List<RoverTrackSegmentItem>,
        clickCall: (type: String) -> Unit
    ) {
        // Removing the old children keeps repeated calls from stacking panels.
        removeAllViews()
        if (null != totalItem) {
            val total =
                (LayoutInflater.from(context).inflate(R.layout.rrover_track_total_detail_layout, this, false) as RoverTrackTotalDetailView).apply {
                    // Click types from the overview panel are forwarded to the caller unchanged.
                    initData(rawData, {
                        clickCall.invoke(it)
                    })
                }
            addView(total)
            hashMap[totalItem.segmentDesc] = total
        }
        list.forEach {
            val daylayout = (LayoutInflater.from(context).inflate(R.layout.rrover_track_day_detail_layout, this, false) as RoverTrackDayDetailView).apply {
                initData(it)
            }
            addView(daylayout)
            hashMap[it.segmentDesc] = daylayout
        }
        // Everything is hidden first; with a null totalItem, showBySegment does nothing and all
        // panels stay hidden.
        hideAll()
        showBySegment(totalItem?.segmentDesc)
    }

    fun showBySegment(segmentDesc: String?) {
        // A null description leaves the current visibility untouched rather than hiding
        // everything.
        segmentDesc?.let {
            hideAll()
            hashMap[it]?.visibility = View.VISIBLE
        }
    }

    fun hideAll() {
        hashMap.forEach {
            it.value.visibility = View.GONE
        }
    }
}

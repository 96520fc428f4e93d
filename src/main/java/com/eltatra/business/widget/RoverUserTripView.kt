/*
 * Lists the user's trips, inflated from rover_user_trip_layout, and switches between an empty view
 * and the list container. initUserTripView sets visibility based on whether tripList is empty. It
 * then clears the list and adds one RoverTripItemView per entry, so each call fully replaces the
 * previous contents. No click handling is attached to trip items here. The refresh callback is
 * stored by setNeedRefreshCallback and fired later on the main looper by invokeCallback.
 */
package com.eltatra.business.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.eltatra.business.repo.model.entity.TrackItemData

/**
 * 我的行程列表
 */
class RoverUserTripView : FrameLayout {

    var activity: Activity? = null
    var refreshCallback: ((String) -> Unit)? = null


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
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.rover_user_trip_layout, this, true)
    }

    fun setNeedRefreshCallback(callback: (String) -> Unit) {
        refreshCallback = callback
    }

    /**
     * delayed is in milliseconds (default 500). Each call schedules one more run of whatever
     * callback is set at the time the post fires.
     */
    fun invokeCallback(state: String, delayed: Long = 500) {
        Handler(
            Looper.getMainLooper()
        ).postDelayed({ refreshCallback?.invoke(state) }, delayed)
    }

    fun initUserTripView(
        tripList: List<TrackItemData>
    ) {
        // An empty list shows user_trip_empty_view and hides user_trip_list; a non-empty list does
        // the reverse.
        if (tripList.isEmpty()) {
            findViewById<RelativeLayout>(R.id.user_trip_empty_view)?.apply {
                ViewUtil.show(this)
            }
            findViewById<LinearLayout>(R.id.user_trip_list)?.apply {
                ViewUtil.hide(this)
            }
        } else {
            findViewById<RelativeLayout>(R.id.user_trip_empty_view)?.apply {
                ViewUtil.hide(this)
            }
            findViewById<LinearLayout>(R.id.user_trip_list)?.apply {
                ViewUtil.show(this)
            }
        }

        // Cleared after the visibility switch and before adding, so an empty list also drops stale
        // items left from a previous call.
        findViewById<LinearLayout>(R.id.user_trip_list)?.removeAllViews()

        tripList.forEach { data ->
            val tripItem = RoverTripItemView(context)
            tripItem.initTripView(data)
            findViewById<LinearLayout>(R.id.user_trip_list)?.addView(tripItem)
        }
    }
}

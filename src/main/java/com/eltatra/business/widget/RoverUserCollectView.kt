/*
 * Shows a horizontal row of collection entries inflated from rover_user_collect_layout.
 * initUserCollectView clears the row, then builds one RoverCollectItemView per item and passes
 * each tap to the caller's click callback with that item's mapId. Separately, a host can store a
 * String callback with setNeedRefreshCallback and fire it later through invokeCallback, which
 * posts to the main looper after a delay.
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
import com.hello.rover.R
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.UserMapStatistic

class RoverUserCollectView : FrameLayout {

    var activity: Activity? = null
    /**
     * Nullable, so a delayed post does nothing if no callback is set when the post runs; the
     * latest callback set before then is the one invoked.
     */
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

    /**
     * attachToRoot is true, so the inflated views become children of this FrameLayout and
     * findViewById on this view can reach collect_horizontal_container.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.rover_user_collect_layout, this, true)
    }

    fun setNeedRefreshCallback(callback: (String) -> Unit) {
        refreshCallback = callback
    }

    /**
     * delayed is in milliseconds; with the default of 500 the callback runs about half a second
     * later on the main thread. Each call posts its own runnable, so two calls fire the callback
     * twice.
     */
    fun invokeCallback(state: String, delayed: Long = 500) {
        Handler(
            Looper.getMainLooper()
        ).postDelayed({ refreshCallback?.invoke(state) }, delayed)
    }

    fun initUserCollectView(
        collectList: List<UserMapItemData>,
        clickCallback: (String) -> Unit
    ) {
        // Shadows the parameter so that the empty case can swap in the placeholder list.
        var collectList = collectList

        // Clearing first keeps repeated calls from stacking old items next to new ones.
        findViewById<LinearLayout>(R.id.collect_horizontal_container)?.removeAllViews()

        // With no collections, show a single placeholder entry
        if (collectList.isEmpty()) {
            val placeholderList = ArrayList<UserMapItemData>()
            // The placeholder has no mapId set, so a tap on it reaches clickCallback with an empty
            // string.
            val item = UserMapItemData().apply {
                coverUrl = "https://cdn.example/cover_collect.png"
                name = "我的收藏"
                mapStatistic = UserMapStatistic().apply {
                    totalContentNum = 0
                }
            }
            placeholderList.add(item)
            collectList = placeholderList
        }
        collectList.forEach { data ->
            val collectItem = RoverCollectItemView(context)
            collectItem.initCollectView(data)
            collectItem.setOnClickListener {
                // A null mapId becomes an empty string, so clickCallback never receives null.
                clickCallback(data.mapId ?: "")
            }
            // The container is looked up on every pass; if the id is not in the layout, items are
            // built but never added.
            findViewById<LinearLayout>(R.id.collect_horizontal_container)?.addView(collectItem)
        }
    }
}

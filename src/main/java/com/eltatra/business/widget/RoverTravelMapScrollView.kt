/*
 * Shows map items in a scrolling two-column list, placing items alternately into a left and a
 * right LinearLayout from an inflated layout. Callers replace the content with updateView or add
 * to it with appendView, usually through appendViewExt, and getViewFromData turns each item into
 * either a plain image or a RoverMapDescItemView card. Cards are kept by mapId in hashMap so
 * updateCollectStateById can change one later, and their collect events are passed on to
 * collectCallback. A registered scroll-to-top button is shown or hidden as the scroll offset
 * crosses triggerHeight.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.vehicle.ui.utils.width
import com.eltatra.business.map.image.loadImageHeight
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.map.image.postDelay
import com.eltatra.business.map.image.setMargins
import com.eltatra.business.repo.model.entity.UserMapItemData

class RoverTravelMapScrollView : NestedScrollView {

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

    /**
     * Group holding both columns; shown when items arrive and hidden by clearSubViews.
     */
    var contentRootView: View? = null

    /**
     * Empty-state layout, shown only by clearSubViews and removed from layout whenever items are
     * added.
     */
    var emptyView: View? = null

    /**
     * Stays null until the first appendFootView call, and after that it also marks the footer as
     * already set up.
     */
    var footView: View? = null

    /**
     * Read at click time by each card's forwarder, so setting it after the cards exist still takes
     * effect.
     */
    var collectCallback: ((mapItem: UserMapItemData?) -> Unit)? = null

    /**
     * Filled in getViewFromData for card items only, so image items can never be found here.
     */
    val hashMap = hashMapOf<String, RoverMapDescItemView>()

    /**
     * Vertical scroll offset at or above which the scroll-to-top button is shown.
     */
    var triggerHeight = 400.width()

    private var scroll2TopView: View? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // t is the new vertical offset, e.g. t equal to triggerHeight shows the button and
        // anything below it hides it again.
        if (t >= triggerHeight) {
            scroll2TopView?.let {
                // The isShown check stops show() from running again on every scroll step past the
                // threshold.
                if (!it.isShown) {
                    it.show()
                }
            }
        } else {
            scroll2TopView?.let {
                it.hide()
            }
        }
    }

    /**
     * The view passed in is stored as the scroll-to-top button, and tapping it scrolls back to 0.
     */
    fun initScrollToTop(v: View?) {
        scroll2TopView = v
        scroll2TopView?.setOnClickListener {
            this@RoverTravelMapScrollView.smoothScrollTo(0, 0)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    fun configCollectCallback(callback: ((mapItem: UserMapItemData?) -> Unit)?) {
        collectCallback = callback

    }

    /**
     * Does nothing if no card was stored under this id, including image items.
     */
    fun updateCollectStateById(id: String, isCollect: Boolean) {
        var view = hashMap[id]
        view?.manuChangeDingNum(isCollect)
        view?.updateDingState(isCollect)
    }

    /**
     * Called from each constructor, so the columns and group views exist before any other method
     * runs; attachToRoot true makes the layout a child of this view.
     */
    private fun initView(context: Context) {
        var scrollView =
            LayoutInflater.from(context).inflate(R.layout.rover_travel_map_scroll_layout, this, true)

        contentRootView = scrollView.findViewById(R.id.rover_filter_content_group)

        emptyView = scrollView?.findViewById(R.id.user_map_tab_empty_layout)
    }


    /**
     * Only empties the columns and leaves the content and empty-state visibility as it was, unlike
     * clearSubViews.
     */
    fun clearView() {
        val children1 = findViewById<LinearLayout>(R.id.left_area)
        val children2 = findViewById<LinearLayout>(R.id.right_area)
        children1?.removeAllViews()
        children2?.removeAllViews()
    }

    /**
     * Because of the early return, only the first call sets the count, e.g. count 12 gives
     * 共12张地图，持续更新中, and later calls leave that text unchanged.
     */
    fun appendFootView(name: String, count: Int) {
        Log.d("rover11", "appendFootView = $name, ${footView}");
        if (footView != null) {
            return
        }

        footView = findViewById(R.id.rover_filter_footer_group)
        var footerText = footView?.findViewById<TextView>(R.id.rover_filter_footer_text)
        footerText?.text = "共${count}张地图，持续更新中"
        footView?.let {
            it.show()
        }
    }

    /**
     * Both paths return early on a null or empty list, so clear set to true with no items keeps
     * the old cards on screen.
     */
    fun appendViewExt(
        clear: Boolean,
        list: List<UserMapItemData>?,
        callback: (mapItem: UserMapItemData) -> Unit
    ) {
        Log.d("rover", "appendViewExt $clear, size = ${list?.size}")
        if (clear){
            updateView(list, callback)
        } else {
            appendView(list, callback)
        }

    }

    fun appendView(list: List<UserMapItemData>?, callback: (mapItem: UserMapItemData) -> Unit) {
        if (list.isNullOrEmpty()) {
            return
        }

        contentRootView?.apply {
            this.show()
        }

        emptyView?.apply {
            this.gone()
        }

        val children1 = findViewById<LinearLayout>(R.id.left_area)
        val children2 = findViewById<LinearLayout>(R.id.right_area)

        // Posting delays the work until the queue runs, so children1.width is read after layout
        // and not as 0 before the first measure.
        children1.post {
            // Column choice counts the cards already in both columns, so an odd-sized earlier
            // batch does not shift the alternation.
            val offset = children1.childCount + children2.childCount
            // Example: with two cards on the left and one on the right, offset is 3, so item 0
            // goes right and item 1 goes left.
            for (i in 0 until list.size) {
                // even positions go to the left column, odd ones to the right
                val layoutMode = (offset + i) % 2;

                val item = list[i]

                // Image items (object type 8) are built as images, like the refresh path.
                var itemView = getViewFromData(item, children1.width, callback)

                when (layoutMode) {
                    0 -> children1.addView(itemView);
                    1 -> children2.addView(itemView)
                }
            }
        }
    }

    fun clearSubViews() {
        val children1 = findViewById<LinearLayout>(R.id.left_area)
        val children2 = findViewById<LinearLayout>(R.id.right_area)
        children1?.removeAllViews()
        children2?.removeAllViews()

        contentRootView?.apply {
            this.hide()
        }

        emptyView?.apply {
            this.show()
        }

    }


    /**
     * Replaces every card; unlike appendView, the alternation restarts at the left column whatever
     * was shown before.
     */
    fun updateView(
        list: List<UserMapItemData>?,
        callback: (mapItem: UserMapItemData) -> Unit
    ) {
        if (list.isNullOrEmpty()) {
            return
        }

        contentRootView?.apply {
            this.show()
        }

        emptyView?.apply {
            this.gone()
        }

        val children1 = findViewById<LinearLayout>(R.id.left_area)
        val children2 = findViewById<LinearLayout>(R.id.right_area)

        children1.post {

            // Clearing inside the same posted block as the refill means the old cards are removed
            // only when the new ones are added.
            children1?.removeAllViews()
            children2?.removeAllViews()


            for (i in 0 until list.size) {
                // even positions go to the left column, odd ones to the right
                val layoutMode = i % 2

                val itemData = list[i]

                val itemView = getViewFromData(itemData, children1.width, callback)

                when (layoutMode) {
                    0 -> children1.addView(itemView)
                    1 -> children2.addView(itemView)
                }
            }
        }
    }

    /**
     * width is the left column's width and is used for items in both columns.
     */
    private fun getViewFromData(
        item: UserMapItemData,
        width: Int,
        callback: (mapItem: UserMapItemData) -> Unit
    ): View {

        // items of object type 8 are shown as a plain image sized to the loaded picture
        return if (item.objectType == 8) {

            // Only a starting value; it is overwritten by the height reported by loadImageHeight
            // before being used.
            var height = 200
            var url = item.detailList?.getOrNull(0)?.image ?: ""
            var imageView = ImageView(context)
            var marginLeft = 6.width()
            var marginTop = 6.width()
            var marginRight = 3.width()
            // Layout params, image loading, scale type and margins are all set only inside this
            // callback, so the view has none of them until it fires.
            url.loadImageHeight(context, width) {
                height = it
                imageView.layoutParams = LinearLayout.LayoutParams(
                    width, height
                )

                imageView.loadResizedWithPlaceholders(
                    url,
                    placeholderRes = R.mipmap.rover_tips_bg,
                    errorRes = R.mipmap.rover_tips_bg,
                )

                // FIT_XY stretches the picture to exactly the width and the loaded height set just
                // above.
                imageView.scaleType = ImageView.ScaleType.FIT_XY

                imageView.setMargins(
                    marginLeft,
                    marginTop,
                    marginRight,
                    0
                )
            }

            // The callback is tied to a click on the image, like the card branch.
            imageView.setOnClickListener { callback(item) }

            return imageView
        } else {

            var itemView = RoverMapDescItemView(context)
            // Passes each collect event on to whatever collectCallback holds when the event
            // happens.
            itemView?.configCollectCallback { mapItem ->
                collectCallback?.invoke(mapItem)
            }

            itemView?.myWidth = width
            itemView?.initMapDescView(item)

            itemView.setOnClickListener { callback(item) }

            // A missing mapId falls back to one shared key, so such cards replace each other in
            // the map.
            hashMap[item.mapId ?: ""] = itemView

            return itemView
        }
    }
}

/*
 * A two-column scrolling feed of map cards, with a scroll-to-top button and a footer. It inflates
 * a fixed layout with a content group and an empty-state layout, then places cards alternately
 * into two LinearLayout columns. Non-image cards are kept by map id in hashMap, so
 * updateCollectStateById can later change their collect state. The scroll-to-top button must be
 * registered through initScrollToTop before scrolling can show or hide it.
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
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.image.loadImageHeight
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.map.image.setMargins
import com.eltatra.business.map.image.setThrottledClickListener
import com.eltatra.business.repo.model.entity.UserMapItemData

class RoverTravelMapChildScrollView : NestedScrollView {

    var collectCallback: ((UserMapItemData?) -> Unit)? = null

    var contentRootView: View? = null

    var emptyView:View?=null

    var footView:View?=null

    var triggerHeight = DensityUtils.dp2px(400)

    private var scroll2TopView: View? = null

    //region 初始化方法
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // t is the vertical scroll offset, compared with triggerHeight, which is 400dp in pixels.
        // The isShown check calls show only when the button is not already visible.
        if (t >= triggerHeight) {
            scroll2TopView?.run {
                if (!isShown) {
                    ViewUtil.show(this)
                }
            }
        } else {
            scroll2TopView?.run {
                ViewUtil.hide(this)
            }
        }
    }

    /**
     * The view is hidden again whenever the offset drops below triggerHeight, and tapping it
     * smooth-scrolls back to the top.
     */
    fun initScrollToTop(v: View?) {
        scroll2TopView = v
        scroll2TopView?.run {
            setThrottledClickListener {
                smoothScrollTo(0, 0)
            }
        }
    }
    //endregion

    val hashMap = HashMap<String, RoverMapDescItemView>()

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    fun configCollectCallback(callback: ((UserMapItemData?) -> Unit)?) {
        this.collectCallback = callback
    }

    /**
     * Only cards stored by getViewFromData can be found. A null id or an image card matches
     * nothing, and the call then does nothing.
     */
    fun updateCollectStateById(id: String?, isCollect: Boolean) {
        val getCollectView = hashMap[id]
        getCollectView?.manuChangeDingNum(isCollect)
        getCollectView?.updateDingState(isCollect)
    }

    private fun initView(context: Context) {

        // With attachToRoot true, the layout is added under this view, and the returned root is
        // this view itself.
        val inflateView = LayoutInflater.from(context).inflate(R.layout.rover_travel_map_child_layout, this, true)
        contentRootView = inflateView.findViewById(R.id.rover_filter_content_group)
        emptyView = inflateView?.findViewById(R.id.user_map_tab_empty_layout)
    }

    /**
     * Unlike clearSubViews, this keeps the current content or empty visibility. Neither method
     * clears hashMap.
     */
    fun clearView(){
        val left = this.findViewById<LinearLayout>(R.id.left_area)
        val right = this.findViewById<LinearLayout>(R.id.right_area)
        left?.removeAllViews()
        right?.removeAllViews()
    }



    /**
     * Every constructor runs initView, so the content and empty views are looked up before any
     * list call.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initView(context)
    }

    //region 列表数据更新
    //底部加载的字段
    fun appendFootView(name:String?,count:Int){
        Log.d("rover11", "appendFootView = $name, ${footView}" )
        // Once footView is set, later calls return here, so the count text is written only on the
        // first call.
        if (footView != null){
            return
        }
        footView = this.findViewById<View>(R.id.rover_filter_footer_group)
        footView?.run {
            val textView = this.findViewById<TextView>(R.id.rover_filter_footer_text)
            textView?.text = "共"+count+"张地图，持续更新中"
        }
        footView?.run {
            ViewUtil.show(this)
        }

    }

    fun appendViewExt(clear:Boolean, list: List<UserMapItemData>?, callback: (UserMapItemData) -> Unit) {
        Log.d("rover", "appendViewExt ${clear}, size = ${list?.size}" )
        // When clear is true, both columns are replaced. Otherwise the new cards follow the ones
        // already shown.
        if (clear){
            updateView(list,callback)
        }else{
            appendView(list,callback)
        }
    }


    fun appendView(list: List<UserMapItemData>?, callback: (UserMapItemData) -> Unit) {
        // A null or empty list returns before any visibility change, so the empty layout appears
        // only through clearSubViews.
        if (list == null || list.isEmpty()) {
            return
        }
        contentRootView?.run {
            ViewUtil.show(this)
        }
        emptyView?.run {
            ViewUtil.hide(this)
        }
        val left = this.findViewById<LinearLayout>(R.id.left_area)
        val right = this.findViewById<LinearLayout>(R.id.right_area)
        // Posting waits until the columns are laid out, so left.width is the measured column width
        // handed to each card.
        left.post {
            // Column choice counts the cards already in both columns, so an odd-sized earlier
            // batch does not shift the alternation.
            val offset = left.childCount + right.childCount
            list.forEachIndexed { index, userMapItemData ->
                val mod = (offset + index) % 2
                // With two cards on the left and one on the right, the offset is 3. Item 0 gives
                // (3+0)%2=1 and goes right, and item 1 gives 0 and goes left.
                val mapDescItemView = getViewFromData(userMapItemData, left.width, callback)
                when (mod) {
                    0 -> {
                        left.addView(mapDescItemView)
                    }
                    1 -> {
                        right.addView(mapDescItemView)
                    }

                }
            }
        }
    }

    fun clearSubViews() {
        this.findViewById<LinearLayout>(R.id.left_area)?.removeAllViews()
        this.findViewById<LinearLayout>(R.id.right_area)?.removeAllViews()
        contentRootView?.run {
            ViewUtil.hide(this)
        }
        emptyView?.run {
            ViewUtil.show(this)
        }
    }

    fun updateView(list: List<UserMapItemData>?, callback: (UserMapItemData) -> Unit) {
        if (list == null || list.isEmpty()) {
            return
        }
        contentRootView?.run {
            ViewUtil.show(this)
        }
        emptyView?.run {
            ViewUtil.hide(this)
        }
        val left = this.findViewById<LinearLayout>(R.id.left_area)
        val right = this.findViewById<LinearLayout>(R.id.right_area)
        // Both columns are emptied inside the same posted block that refills them, so old and new
        // cards are never shown together.
        left.post {
            left?.removeAllViews()
            right?.removeAllViews()
            list.forEachIndexed { index, userMapItemData ->
                val mod = index % 2
                val mapDescItemView = getViewFromData(userMapItemData, left.width, callback)
                when (mod) {
                    0 -> left.addView(mapDescItemView)
                    1 -> right.addView(mapDescItemView)
                }
            }

        }

    }


    private fun getViewFromData(userMapItemData: UserMapItemData, width: Int, callback: (UserMapItemData) -> Unit): View {
        // An objectType of 8 builds a bare image card. These cards never enter hashMap, so their
        // collect state cannot be updated.
        if (userMapItemData.objectType == 8) {
            /**
             * 图片
             */
            val url = userMapItemData.detailList?.getOrNull(0)?.image ?: ""
            val inl = ImageView(this.context)
            // The image has no layout params until loadImageHeight reports a height for the given
            // width. At that point the params become width by that height, and this 200 is
            // replaced.
            var imgHeight = 200
            val left = DensityUtils.dp2px(6)
            val top = DensityUtils.dp2px(6)
            val right = DensityUtils.dp2px(3)
            url.loadImageHeight(this.context, width) {
                imgHeight = it
                inl.layoutParams = LinearLayout.LayoutParams(width, imgHeight)
                inl.loadResizedWithPlaceholders(
                    url,
                    placeholderRes = R.mipmap.rover_tips_bg,
                    errorRes = R.mipmap.rover_tips_bg
                )
                inl.scaleType = ImageView.ScaleType.FIT_XY
                setMargins(inl, left, top, right, 0)
            }
            inl.setThrottledClickListener {
                callback(userMapItemData)
            }
            return inl
        } else {
            val mapDescItemView = RoverMapDescItemView(this.context).apply {
                // collectCallback is read when the event fires, so a callback set later through
                // configCollectCallback still reaches cards built earlier.
                configCollectCallback {
                    this@RoverTravelMapChildScrollView.collectCallback?.run {
                        this.invoke(it)
                    }
                }
                myWidth = width
                initMapDescView(userMapItemData)
                setOnClickListener {
                    callback(userMapItemData)
                }
            }
            // A missing mapId is stored under an empty key. A later card with the same key
            // replaces the earlier entry, so only the newest view receives updates.
            hashMap[userMapItemData.mapId ?: ""] = mapDescItemView
            return mapDescItemView
        }
    }
    //endregion
}

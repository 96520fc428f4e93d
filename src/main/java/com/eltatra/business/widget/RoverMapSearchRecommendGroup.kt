/*
 * A sheet that the user drags up and down inside a RelativeLayout by changing its top margin, then
 * snaps to one of the margins stored in marginMap. dispatchTouchEvent records where each touch
 * starts. onInterceptTouchEvent takes drags away from the children. onTouchEvent moves the sheet
 * with moveTo and, on release, snaps it through checkAndAnimate and switchShowState.
 * updateViewInfo must have filled marginMap before a drag ends, because checkCurrentState reads
 * the SHOW_MEDIAN margin with !!. Buttons wired in initView report a CLICK_TYPE code to
 * clickCallback.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.support.scope.model.ProvinceItem
import kotlin.math.abs

class RoverMapSearchRecommendGroup : FrameLayout{
    companion object {
        const val SHOW_FULL : Int = 0
        const val SHOW_MEDIAN : Int = 1
        const val SHOW_SMALL : Int = 2
        /**
         * Multiplies finger movement in moveTo; at 1 the margin follows the finger pixel for
         * pixel.
         */
        const val SPEED_VALUE : Int = 1

        /**
         * Codes passed to clickCallback by the listeners set in initView.
         */
        const val CLICK_TYPE_FIND : Int = 1
        const val CLICK_TYPE_NEWLINE : Int = 2
        const val CLICK_TYPE_AI_RECOMMEND : Int = 3
    }

    var findView: RoverMapSearchFindGroupView? = null
    var subScrollView: NestedScrollView? = null

    var currentState: Int = SHOW_FULL
    /**
     * Top margin in pixels for each SHOW_ state, written by updateViewInfo and read when moving
     * and snapping.
     */
    val marginMap: HashMap<Int, Int> = HashMap()

    /**
     * -1f means no position has been recorded yet.
     */
    var lastMoveY = -1f
    var downTouchY = -1f
    /**
     * Set in dispatchTouchEvent, so the start point is known even when a child ends up handling
     * the gesture.
     */
    var lastDownY = -1f
    var lastDownX = -1f

    private var stateSwitchCallback:((Int) -> Unit)? = null
    private var clickCallback:((Int) -> Unit)? = null

    fun setStateSwitchCallback(stateSwitchCallback:((Int) -> Unit)?){
        this.stateSwitchCallback = stateSwitchCallback
    }

    fun getStateSwitchCallback() = stateSwitchCallback

    fun setClickCallback(clickCallback: ((Int) -> Unit)?){
        this.clickCallback = clickCallback
    }

    fun getClickCallback() = clickCallback

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(event?.action == MotionEvent.ACTION_DOWN){
            this.lastMoveY = event.y
            this.downTouchY = event.y
            return true
        }else if(event?.action == MotionEvent.ACTION_MOVE){
            // After interception, a move can arrive without a down seen here, so tracking starts
            // from this event.
            if(downTouchY == -1f){
                downTouchY = event.y
                lastMoveY = event.y
            }
            moveTo(event.y)
            return true
        }else if(event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL){
            // A release within 3dp of the start skips the snap, so small moves are not treated as
            // drags.
            if(abs(event.y - downTouchY) > DensityUtils.dp2px(3)){
                moveTo(event.y)
                checkAndAnimate(event.y)
            }
            downTouchY = -1f
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev?.action == MotionEvent.ACTION_DOWN){
            lastDownY = ev.y
            lastDownX = ev.x
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Outside the full state, any move of 2dp or more from the down point is taken from the
        // children.
        if((currentState != SHOW_FULL) && event?.action == MotionEvent.ACTION_MOVE){
            if(abs(event!!.y - lastDownY) >= DensityUtils.dp2px(2)){
                return true
            }
        }
        // In the full state, only a downward pull while the inner scroll view sits at its top is
        // taken, so the list keeps its own scrolling.
        if(currentState == SHOW_FULL) {
            subScrollView?.let {
                if( it.scrollY == 0 && (event!!.y - lastDownY) > 0){
                    return true
                }
            }
        }
        // Falls back to the default touch interception.
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Adds the finger movement since the last event to the top margin.
     */
    fun moveTo(to: Float){
        if(lastMoveY == -1f){
            lastMoveY = to
        }else{
            val diff = to - lastMoveY
            // In the full state, upward movement is ignored, so the sheet cannot rise above its
            // full margin.
            if(currentState != SHOW_FULL || diff >= 0){
                // The parent must be a RelativeLayout, or this cast throws.
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = layoutParams.topMargin + (diff * SPEED_VALUE).toInt()
                requestLayout()
                // Only the whole pixels applied are added, so fractions carry over: from 100 to
                // 100.6 adds 0 and lastMoveY stays 100.
                lastMoveY += (diff * SPEED_VALUE).toInt().toFloat() / SPEED_VALUE
            }
        }
    }

    /**
     * 根据手势离开地点，刷新高度
     */
    fun checkAndAnimate(y: Float) {
        // A positive value means the finger ended lower than it started.
        val moveDistance = y - downTouchY
        // A downward release stays at the state found from the margin; an upward one moves one
        // step up. checkCurrentState never returns SHOW_FULL.
        when (checkCurrentState()) {
            SHOW_MEDIAN -> {
                if(moveDistance > 0){
                    this.switchShowState(SHOW_MEDIAN)
                }else{
                    this.switchShowState(SHOW_FULL)
                }
            }
            SHOW_SMALL -> {
                if(moveDistance > 0){
                    this.switchShowState(SHOW_SMALL)
                }else{
                    this.switchShowState(SHOW_MEDIAN)
                }
            }
        }
    }

    /**
     * 根据当前顶部边距判断所处状态
     */
    fun checkCurrentState() : Int {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        val top = layoutParams.topMargin
        // With a median margin of 800, a top margin of 850 gives SHOW_SMALL and a margin of 800
        // gives SHOW_MEDIAN.
        if(top > marginMap[SHOW_MEDIAN]!!){
            return SHOW_SMALL
        }
        return SHOW_MEDIAN
    }

    /**
     * Same effect as setClickCallback.
     */
    fun configClickCallback(callback: (Int)-> Unit){
        this.clickCallback = callback
    }

    fun updateFindView(item : ProvinceItem?){
        item?.let{
            if(this.findView == null){
                // The lookup is cached in findView after the first successful call.
                this.findView = findViewById<RoverMapSearchFindGroupView?>(R.id.rover_location_group1)
            }
            this.findView?.initByData(it)

            findViewById<TextView?>(R.id.map_search_city_hint)?.let{ item ->
                item.text = it.name
            }
            findViewById<RoundImageView?>(R.id.rover_find_iconview)?.let{
                // Posted so the icon has been measured. Its height is derived from its width, the
                // item is set 3dp taller, and the right column matches the icon.
                it.post {
                    val lp = findViewById<RoundImageView>(R.id.rover_find_iconview).layoutParams as ConstraintLayout.LayoutParams
                    lp.height = (findViewById<RoundImageView>(R.id.rover_find_iconview).width * 0.9333333333333333).toInt()

                    val lp2 = findViewById<ConstraintLayout>(R.id.rover_find_itemview).layoutParams as ConstraintLayout.LayoutParams
                    lp2.height = lp.height + DensityUtils.dp2px(3)

                    findViewById<LinearLayout?>(R.id.rover_find_itemview_right)?.let{
                        it.layoutParams?.let {
                            it.height = lp.height
                        }
                        it.requestLayout()
                    }
                    findViewById<ConstraintLayout>(R.id.rover_find_itemview).requestLayout()
                    it.requestLayout()
                }
            }
        }
    }

    fun initView() {
        // Call after the children exist, since each listener is only set when findViewById finds
        // its view.
        findViewById<View?>(R.id.rover_find_itemview)?.setOnClickListener {
            clickCallback?.invoke(CLICK_TYPE_FIND)
        }

        findViewById<View?>(R.id.rover_find_newroutebutton)?.setOnClickListener {
            clickCallback?.invoke(CLICK_TYPE_NEWLINE)
        }

        findViewById<View?>(R.id.rover_find_ai_recommendationbutton)?.setOnClickListener {
            clickCallback?.invoke(CLICK_TYPE_AI_RECOMMEND)
        }
    }

    fun onSearchClickCallback(callback: () -> Unit){
        findViewById<LinearLayout?>(R.id.tab_bottom_search_view)?.setOnClickListener{
            callback()
        }
    }

    /**
     * 记录各展示状态对应的顶部边距
     */
    fun updateViewInfo(statusBarHeight: Int){
        // Posted so the heights are measured first. With a height of 2000, a top bar of 200 and a
        // location group of 600, SHOW_MEDIAN gets 1200 and SHOW_SMALL gets 1800.
        this.post {
            marginMap[SHOW_FULL] = statusBarHeight
            marginMap[SHOW_MEDIAN] = (this.height - findViewById<View>(R.id.rover_tab_map_top_bar).height - findViewById<View>(R.id.rover_location_group1).height)
            marginMap[SHOW_SMALL] = (this.height - findViewById<View>(R.id.rover_tab_map_top_bar).height)
        }
    }

    fun configSwitchCallback(callback:((Int) -> Unit)?){
        this.stateSwitchCallback = callback
    }

    fun switchShowState(type: Int){
        // currentState changes even when marginMap has no entry for the type, but the margin is
        // only set when the entry exists.
        this.post {
            currentState = type
            ViewUtil.prepareLayoutChange(this)
            marginMap[type]?.let {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = it
                // The callback gets the new top margin for median and small only, never for full.
                if (type == SHOW_MEDIAN || type == SHOW_SMALL) {
                    stateSwitchCallback?.invoke(layoutParams.topMargin)
                }
                requestLayout()
            }
        }
    }
}

/*
 * A FrameLayout panel that slides up and down by changing its own top margin, and settles at one
 * of three rest positions: full, median and small. updateViewInfo fills marginMap with the three
 * margins. During a touch, onTouchEvent calls moveTo at each finger step to shift the margin. On
 * release, checkAndAnimate asks checkCurrentState which zone the margin is in, then calls
 * switchShowState to snap to a position. The posted block of updateViewInfo must run before any
 * drag longer than 3dp ends, because checkCurrentState force-unwraps the marginMap entries.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.support.scope.model.ProvinceItem

import kotlin.math.abs

class RoverStepAnimViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr, defStyleRes
) {

    companion object {
        /**
         * Multiplier from finger movement to margin change; at 1 the panel follows the finger
         * pixel for pixel.
         */
        const val SPEED_VALUE = 1

        /**
         * Keys of marginMap and the values held in currentState.
         */
        const val SHOW_FULL = 0
        const val SHOW_MEDIAN = 1
        const val SHOW_SMALL = 2

        /**
         * Values that the listeners set up in initView pass to clickCallback.
         */
        const val CLICK_TYPE_FIND = 1 //寻车
        const val CLICK_TYPE_NEWLINE = 2//新路线
        const val CLICK_TYPE_AI_RECOMMEND = 3   //AI推荐
    }

    /**
     * Top margin in pixels for each SHOW_ state; empty until the posted block of updateViewInfo
     * runs.
     */
    val marginMap = HashMap<Int, Int>()

    /**
     * -1f means unset; moveTo treats its first call after that as a starting point only.
     */
    var lastMoveY = -1f  //上次触屏点
    /**
     * Gesture origin for the 3dp threshold and drag direction; reset to -1f on up or cancel.
     */
    var downTouchY = -1f
    /**
     * Written on every ACTION_DOWN in dispatchTouchEvent, before child views see the event.
     */
    var lastDownY = -1f

    //外部定义点击事件处理回调
    var clickCallback: ((clickType: Int) -> Unit)? = null

    //根据当前状态，处理展示的状态值
    var currentState = 0

    /**
     * Looked up once, on the first updateFindView call with a non-null item.
     */
    var findView: RoverMapSearchFindGroupView? = null

    var subScrollView: NestedScrollView? = null

    fun configClickCallback(callback: (Int) -> Unit) {
        clickCallback = callback
    }

    /**
     * A null item leaves every view unchanged.
     */
    fun updateFindView(item: ProvinceItem?) {
        if (item != null) {
            if (findView == null) {
                findView = findViewById(R.id.rover_location_group1)
            }
            findView?.let { findGroupView ->
                findGroupView.initByData(item)
            }

            //更新城市名称
            val www = findViewById<TextView>(R.id.map_search_city_hint)
            www?.let {
                it.text = item.name
            }

            val img = findViewById<RoundImageView>(R.id.rover_find_iconview)
            img?.let {
                // Posted so the icon has a measured width to size from.
                it.post {
                    val iconView = findViewById<RoundImageView>(R.id.rover_find_iconview)
                    val lpImg = iconView.layoutParams as ConstraintLayout.LayoutParams
                    // Height is 0.9333 of the width, cut down by toInt; a 600px wide icon gets
                    // about 560px.
                    lpImg.height = (iconView.width * 0.9333333333333333).toInt()

                    //这里也更新容器高度
                    val itemView = findViewById<ConstraintLayout>(R.id.rover_find_itemview)
                    val layoutParams = itemView.layoutParams as ConstraintLayout.LayoutParams

                    // The item container is 3dp taller than the icon.
                    layoutParams.height = lpImg.height + DensityUtils.dp2px(3)

                    //把右侧高度更新上
                    val rightViewGroup = findViewById<LinearLayout>(R.id.rover_find_itemview_right)
                    rightViewGroup?.layoutParams?.height = lpImg.height
                }

            }

        }
    }


    /**
     * Call after the child views exist; with no clickCallback set, taps do nothing.
     */
    fun initView() {
        findViewById<View>(R.id.rover_find_itemview)?.setOnClickListener {
            clickCallback?.invoke(CLICK_TYPE_FIND)
        }
        findViewById<View>(R.id.rover_find_newroutebutton)?.setOnClickListener {
            clickCallback?.invoke(CLICK_TYPE_NEWLINE)
        }
        findViewById<View>(R.id.rover_find_ai_recommendationbutton)?.setOnClickListener {
            clickCallback?.invoke((CLICK_TYPE_AI_RECOMMEND))
        }
    }

    fun onSearchClickCallback(callback: () -> Unit) {
        val searchView = findViewById<LinearLayout>(R.id.tab_bottom_search_view)
        searchView?.setOnClickListener {
            callback.invoke()
        }
    }

    /**
     * @param height 地图组件的总高度
     * @param statusBarHeight 状态栏高度
     *
     */
    fun updateViewInfo(height: Int, statusBarHeight: Int) {
        // Example with height 2000, statusBarHeight 80 and 3px per dp: FULL 230, MEDIAN 1080,
        // SMALL 1460.
        post {
            //状态栏高度再加50dp
            marginMap[SHOW_FULL] =
                0 + statusBarHeight + DensityUtils.dp2px(50)

            marginMap[SHOW_MEDIAN] = DensityUtils.dp2px(360)

            //底部留出180dp的距离
            marginMap[SHOW_SMALL] = height - DensityUtils.dp2px(180)
        }

    }

    fun configSwitchCallback(callback: ((Int) -> Unit)?) {
        stateSwitchCallback = callback
    }

    var stateSwitchCallback: ((Int)->Unit)? = null

    /**
     * 切换展示状态
     */
    fun switchShowState(type: Int, changeShow: Boolean = true) {
        // currentState changes even when marginMap has no entry for type; in that case the margin
        // is left as it is.
        post {
            currentState = type
            if(changeShow) {
                ViewUtil.animateChange(this)
            }

            val marginTop = marginMap[type]
            Log.d(
                "rover",
                "switchShowState = type = $type, marginTop = $marginTop"
            )
            marginTop?.let { mar ->
                val params = layoutParams as MarginLayoutParams
                params.topMargin = mar
                requestLayout()
            }
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Returning true on DOWN makes this view receive the following MOVE and UP events.
            if (it.action == MotionEvent.ACTION_DOWN) {
                lastMoveY = it.y
                downTouchY = it.y
                return true
            } else if (it.action == MotionEvent.ACTION_MOVE) {
                // If a child consumed the DOWN, downTouchY is still -1f, so the first MOVE becomes
                // the gesture origin.
                if(downTouchY == -1f) {
                    downTouchY = it.y
                    lastMoveY = it.y
                }
                moveTo(it.y)
                return true
            } else if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                //移动超过3dp才切换状态
                if (abs(it.y - downTouchY) > DensityUtils.dp2px(3)) {
                    // Only drags over 3dp snap; a shorter drag leaves the margin wherever the MOVE
                    // steps put it.
                    moveTo(it.y)
                    checkAndAnimate(it.y)
                }

                downTouchY = -1f
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                lastDownY = it.y
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * A positive distance means the finger moved down, which increases the top margin.
     */
    fun moveTo(newY: Float) {
        if (lastMoveY == -1f) {
            lastMoveY = newY
            return
        }

        val distance = newY - lastMoveY

        // In FULL, upward steps are dropped without updating lastMoveY. With lastMoveY at 500,
        // moves to 450 and 470 do nothing, and a move to 520 shifts the margin by 20.
        if (currentState == SHOW_FULL && distance < 0) {
            return
        }

        val params = layoutParams as MarginLayoutParams

            params.topMargin = params.topMargin + (distance * SPEED_VALUE).toInt()
            requestLayout()


        // Advances lastMoveY only by the whole pixels applied, so the fraction carries over: a 2.7
        // step moves the margin by 2 and keeps 0.7 for the next step.
        lastMoveY += (distance * SPEED_VALUE).toInt().toFloat() / SPEED_VALUE
    }


    fun checkAndAnimate(newY: Float) {
        // Measured from where the gesture began, not from the last step.
        val distance = newY - downTouchY


        val state = checkCurrentState()
        Log.d(
            "rover",
            "checkAndAnimate = diff=$distance, state = ${state}"
        )
        // A downward release moves the panel one state lower; SMALL stays SMALL.
        if (distance > 0) {
            when (state) {
                SHOW_FULL -> {

                    switchShowState(SHOW_MEDIAN)
                }

                SHOW_MEDIAN -> {
                    switchShowState(SHOW_SMALL)
                }

                SHOW_SMALL -> {
                    //SMALL状态，继续向下滑，保持状态不变
                    switchShowState(SHOW_SMALL)
                }

                else -> {
                }
            }
        } else {
            //向上滑动或未移动，保持当前所在区域的状态
            when (state) {
                // An upward or zero-distance release snaps to the zone the margin is currently in.
                SHOW_FULL -> {
                    switchShowState(SHOW_FULL)
                }

                SHOW_MEDIAN -> {
                    switchShowState(SHOW_MEDIAN)
                }

                SHOW_SMALL -> {
                    switchShowState(SHOW_SMALL)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Below the MEDIAN margin is FULL; from MEDIAN up to, but not including, SMALL is MEDIAN;
     * anything else is SMALL. With the margins above, 900 gives FULL and 1200 gives MEDIAN.
     */
    fun checkCurrentState(): Int {
        val params = layoutParams as MarginLayoutParams

        if (params.topMargin >= marginMap[SHOW_MEDIAN]!! && params.topMargin < marginMap[SHOW_SMALL]!!) {
            //中间是有一个区域容差空间的
            return SHOW_MEDIAN
        }

        if (params.topMargin < marginMap[SHOW_MEDIAN]!!) {
            return SHOW_FULL
        }

        if (params.topMargin >= marginMap[SHOW_SMALL]!!) {
            //小范围展示临界值以上数据
            return SHOW_SMALL
        }

        return SHOW_SMALL

    }
}

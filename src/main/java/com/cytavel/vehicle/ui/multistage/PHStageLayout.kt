/*
 * Turns every child of this CoordinatorLayout into content of one full-size FrameLayout that
 * PHBottomSheetBehavior drives as a bottom sheet with discrete stage heights. Stage heights come
 * either from XML string arrays or from setters, as pixel values or as fractions of this layout's
 * height. They are turned into a sorted pixel list and passed to the behavior. Most setters post
 * their work, so it runs later on the UI thread and reads the layout height at that time. Behavior
 * state and slide events are forwarded to an optional StageCallback.
 */
package com.cytavel.vehicle.ui.multistage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.multistage.widget.PHBottomSheetBehavior

class PHStageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    companion object {
        //最小折叠百分比
        const val LIMIT_COLLAPSE_PERCENT = 0.01f
    }


    private var bottomSheetContainer: FrameLayout? = null
    private var bottomSheetBehavior: PHBottomSheetBehavior<View>? = null

    private var callback: StageCallback? = null

    /**
     * Pixel heights actually handed to the behavior; rebuilt by computeStageHeights and edited in
     * place by changeCurrentStageHeight.
     */
    private var stageHeights = ArrayList<Int>()
    /**
     * Raw pixel stages; when non-empty they take priority over stageHeightPercentList.
     */
    private var stageHeightList: List<Int> = listOf()
    private var stageHeightPercentList: List<Float> = listOf()

    /**
     * Requested stage index, applied to the behavior by stageUpdater or by setStageHeightList with
     * a state.
     */
    private var stageIndex: Int = 0

    @ColorInt
    private var fillBgColor: Int = 0


    /**
     * Heights are recomputed only once the view has a height; with height 0 whatever stageHeights
     * already holds (possibly empty) is pushed instead. Any exception thrown by the behavior is
     * swallowed.
     */
    private val stageUpdater = Runnable {
        if (height > 0) {
            computeStageHeights()
        }
        try {
            bottomSheetBehavior?.apply {
                setStageHeights(this@PHStageLayout.stageHeights)
                setStageIndex(this@PHStageLayout.stageIndex)
            }
        } catch (e: Throwable) {
        }
    }


    init {
        loadAttributes(attrs)
        bottomSheetContainer = FrameLayout(context)

        bottomSheetContainer?.apply {
            //Behavior
            val lp = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The behavior is created with this layout's own attrs and attached through the layout
            // params, so from() below returns this same instance.
            lp.behavior = PHBottomSheetBehavior<View>(context, attrs)
            setBackgroundColor(fillBgColor)
            // Goes through the overridden addView(child, params), whose identity check keeps the
            // container a direct child instead of moving it into itself.
            this@PHStageLayout.addView(this, lp)
            bottomSheetBehavior = PHBottomSheetBehavior.from(this)
        }

        // Events arriving before setCallback is called are dropped.
        bottomSheetBehavior?.addBottomSheetCallback(
            object : PHBottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    callback?.onStateChanged2(bottomSheet, newState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float, stageIndex: Int) {
                    callback?.onSlide2(bottomSheet, slideOffset, stageIndex)
                }
            })
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the stage computation happens after this call returns, when a layout pass may
        // have given the view a height.
        scheduleStageUpdate()
    }

    /**
     * Each child is briefly attached here and then moved into the sheet container, so the sheet
     * holds all app content.
     */
    override fun addView(child: View?) {
        super.addView(child)
        removeView(child)
        bottomSheetContainer?.addView(child)
    }

    /**
     * Views inflated from XML arrive through this overload and keep their layout params inside the
     * container.
     */
    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        if (child != bottomSheetContainer) {
            removeView(child)
            bottomSheetContainer?.addView(child, params)
        }
    }

    /**
     * Styleable entries are read by index: 0 stage index, 1 fill color, 2 pixel string array, 3
     * fraction string array. Entries that fail to parse become 0, which computeStageHeights later
     * raises to the minimum.
     */
    private fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PHStageLayout)
        try {
            ta.getResourceId(2, 0).takeIf { it != 0 }
                ?.let { resId ->
                    this@PHStageLayout.context.resources.getStringArray(resId).map { data ->
                        data.toIntOrNull() ?: 0
                    }.let { result ->
                        stageHeightList = result
                    }
                }

            ta.getResourceId(3, 0)
                .takeIf { it != 0 }?.let { resId ->
                    this@PHStageLayout.context.resources.getStringArray(resId).map { data ->
                        data.toFloatOrNull() ?: 0.0f
                    }.let { result ->
                        stageHeightPercentList = result
                    }
                }

            stageIndex = ta.getInteger(0, 0)

            fillBgColor = ta.getColor(1, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even if a resource lookup throws.
            ta.recycle()
        }
    }


    private fun scheduleStageUpdate() {
        post(stageUpdater)
    }

    /**
     * Pixel values below 1% of height are raised to that floor. Fractions below 0.01 also map to
     * the floor, fractions above 1 map to the full height, and others give height times the
     * fraction, truncated. Example: height 1500 and fractions [0.3, 0.005, 1.2] give [450, 15,
     * 1500], sorted to [15, 450, 1500]. If both sources are empty, stageHeights is left as it was.
     */
    private fun computeStageHeights() {
        //优先加载列表stageHeightList
        if (stageHeightList.isNotEmpty()) {
            stageHeights.clear()
            stageHeightList.forEach { stage ->
                val minHeight = (height * LIMIT_COLLAPSE_PERCENT).toInt()
                if (stage < minHeight) {
                    stageHeights.add(minHeight)
                } else {
                    stageHeights.add(stage)
                }
            }
        } else if (stageHeightPercentList.isNotEmpty()) {
            stageHeights.clear()
            stageHeightPercentList.forEach { stage ->
                if (stage < LIMIT_COLLAPSE_PERCENT) {
                    stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                } else if (stage > 1f) {
                    stageHeights.add(height)
                } else {
                    stageHeights.add((height * stage).toInt())
                }
            }
        }

        // Ascending order makes index 0 the lowest stage; the neighbour bounds in
        // changeCurrentStageHeight depend on this.
        if (stageHeights.sorted() != stageHeights) stageHeights.sort()
    }



    /*------功能函数------*/

    //external fun and properties

    fun setStageHeightPercentList(heights: List<Float>) {
        // No equality or empty check; takes effect only while stageHeightList is empty, and the
        // behavior's index is not clamped here.
        stageHeightPercentList = heights
        post {
            computeStageHeights()
            bottomSheetBehavior?.setStageHeights(stageHeights)
        }
    }

    fun getStageSize(): Int {
        // Counts the behavior's list, not the local stageHeights.
        return bottomSheetBehavior?.getStageHeights()?.size ?: 0
    }

    /**
     * setStageHeightList and keep the current stage index within range
     */
    fun setStageHeightList(heights: List<Int>) {
        // An equal or empty list is ignored, so stages can never be cleared through this method.
        if (stageHeightList == heights || heights.isEmpty()) return
        stageHeightList = heights
        post {
            computeStageHeights()
            bottomSheetBehavior?.setStageHeights(stageHeights)
            // Pulls an index that is now too large onto the top stage, for example index 3 with
            // two stages becomes 1.
            if ((bottomSheetBehavior?.getStageIndex() ?: 0) >= stageHeights.size) {
                bottomSheetBehavior?.setStageIndex(stageHeights.size - 1)
            }
            requestLayout()
        }
    }

    /**
     * setStageHeightList and set State together
     */
    fun setStageHeightList(heights: List<Int>, state: Int) {
        if (stageHeightList == heights || heights.isEmpty()) return
        stageHeightList = heights
        post {
            computeStageHeights()
            // If state is out of range, the new list is kept in stageHeightList but nothing is
            // passed to the behavior.
            if (state >= 0 && state < stageHeights.size) {
                bottomSheetBehavior?.setStageHeights(stageHeights, state)
                this@PHStageLayout.stageIndex = state
                requestLayout()
            }
        }
    }

    fun getStageHeightList(): List<Int> {
        return bottomSheetBehavior?.getStageHeights() ?: emptyList()
    }

    fun setDefaultHeight(defaultHeight: Int) {
        bottomSheetBehavior?.setDefaultHeight(defaultHeight)
    }

    fun setFillBgColor(@ColorInt fillBgColor: Int) {
        this.fillBgColor = fillBgColor
        bottomSheetContainer?.setBackgroundColor(fillBgColor)
    }

    fun setCallback(callback: StageCallback) {
        this.callback = callback
    }

    fun setStageIndex(stageIndex: Int) {
        this.stageIndex = stageIndex
        //超出范围时回到0
        post {
            // Range is checked against stageHeights at run time; an invalid index moves the
            // behavior to stage 0 while the field keeps the requested value.
            if (stageIndex >= 0 && stageIndex < stageHeights.size) {
                bottomSheetBehavior?.setStageIndex(stageIndex)
            } else {
                bottomSheetBehavior?.setStageIndex(0)
            }
        }
    }

    fun getCurrentStageIndex(): Int? = bottomSheetBehavior?.getStageIndex()

    fun getCurrentStageHeight(): Int? {
        val behavior = bottomSheetBehavior ?: return null
        // getOrNull yields null instead of throwing when the index falls outside the list.
        return behavior.getStageHeights()?.getOrNull(behavior.getStageIndex())
    }

    fun setAbsorbFlag(upwardAbsorbFlag: Boolean, downwardAbsorbFlag: Boolean) {
        bottomSheetBehavior?.setAbsorbFlag(upwardAbsorbFlag, downwardAbsorbFlag)
    }

    /**
     * 改变当前状态高度
     */
    fun changeCurrentStageHeight(stagePercent: Float) {
        // The new height height*stagePercent must lie in [previous stage, next stage), or at least
        // the 1% floor at index 0, and below the layout height at the top stage. Example: height
        // 2000, stages [200, 800, 1600], index 1, 0.5 gives 1000, which is accepted; 0.9 gives
        // 1800, which is silently ignored. This keeps the list sorted.
        post {
            if (stageHeights.isEmpty()) return@post
            var currentStageIndex = bottomSheetBehavior?.getStageIndex() ?: 0
            val upperBound = if (currentStageIndex == stageHeights.size - 1) {
                height
            } else {
                stageHeights[currentStageIndex + 1]
            }
            val lowerBound = if (currentStageIndex == 0) {
                (height * LIMIT_COLLAPSE_PERCENT).toInt()
            } else {
                stageHeights[currentStageIndex - 1]
            }
            val currentStageHeightPercent = (height * stagePercent).toInt()
            if (currentStageHeightPercent >= lowerBound &&
                currentStageHeightPercent < upperBound
            ) {
                stageHeights[currentStageIndex] = currentStageHeightPercent
                bottomSheetBehavior?.setStageHeights(stageHeights)
            }
        }
    }

    /**
     * 改变当前状态高度
     */
    fun changeCurrentStageHeight(stageHeight: Int) {
        // Same bounds as the fraction overload, applied to a pixel height directly.
        post {
            if (stageHeights.isEmpty()) return@post
            var currentStageIndex = bottomSheetBehavior?.getStageIndex() ?: 0
            val upperBound = if (currentStageIndex == stageHeights.size - 1) {
                height
            } else {
                stageHeights[currentStageIndex + 1]
            }
            val lowerBound = if (currentStageIndex == 0) {
                (height * LIMIT_COLLAPSE_PERCENT).toInt()
            } else {
                stageHeights[currentStageIndex - 1]
            }
            if (stageHeight >= lowerBound &&
                stageHeight < upperBound
            ) {
                stageHeights[currentStageIndex] = stageHeight
                bottomSheetBehavior?.setStageHeights(stageHeights)
            }
        }
    }

    fun setNestedScrollingChildRef(v: View) {
        bottomSheetBehavior?.setNestedScrollingChildRef(v)
    }

    fun getNestedScrollingChildRef(): View? {
        return bottomSheetBehavior?.getNestedScrollingChildRef()
    }

    fun setCanMoveStatus(canMove: Boolean) {
        bottomSheetBehavior?.setCanMove(canMove)
    }

    fun getCanMoveStatus() = bottomSheetBehavior?.isCanMove()

    /**
     * Receives the behavior's state and slide events unchanged, including the stage index during a
     * slide.
     */
    interface StageCallback {
        fun onStateChanged2(bottomSheet: View, newState: Int)
        fun onSlide2(bottomSheet: View, slideOffset: Float, stageIndex: Int)
    }
}

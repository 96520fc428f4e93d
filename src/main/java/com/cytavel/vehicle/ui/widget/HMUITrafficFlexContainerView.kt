/*
 * A FrameLayout that inflates a layout with a TabLayout (topTabLayout) above a LinearLayout
 * (bottomContentLayout), turns each named component of a state into a tab, and shows the selected
 * component's views in the bottom layout. refresh() is the entry point: it stores the state,
 * rebuilds tabs only when the component names change, then selects a tab, which reaches
 * onTabSelected, then refreshBottomContentLayout, then the state's listener. The bottom children
 * are swapped by a DiffUtil diff on view identity, animated by a LayoutTransition. The fluent
 * setters store a style field and reapply it to existing tabs, and the same fields style tabs
 * built later. mExceedWSize is shared by the edge padding of the first and last tab, the
 * indicator's bounds and the width of topLayout in onMeasure.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R
import kotlin.math.max
import kotlin.math.min

/**
 * The view registers itself as the TabLayout's selection listener in every constructor, so tab
 * selections drive the bottom content.
 */
class HMUITrafficFlexContainerView : FrameLayout,
    TabLayout.OnTabSelectedListener {


    /**
     * 容器的状态：当前选中项、所有组件和选中回调
     */
    data class HMUITrafficFlexContainerViewState(

        /**
         * 当前选中项
         *
         */
        var selectedIndex: Int = 0,

        /**
         * 所有组件，左边是组件名-右边是组件内容列表
         */
        val components: List<Pair<String, List<View>>> = emptyList(),

        val selectedListener: OnTabSelectedListener? = null

    )

    /**
     * tab选中时的回调
     */
    interface OnTabSelectedListener {
        /**
         * Called from this view's onTabSelected after the bottom layout already holds the
         * component's views and selectedIndex has been stored; component is
         * components[selectedIndex].
         */
        fun onTabSelected(
            view: HMUITrafficFlexContainerView,
            selectedIndex: Int,
            component: Pair<String, List<View>>
        )
    }

    /**
     * Unset until the first refresh; onTabSelected checks isInitialized, so earlier selections
     * only restyle tab text. This holds the caller's own object, whose selectedIndex onTabSelected
     * overwrites, so passing the same instance again makes mState != state false and refresh does
     * nothing.
     */
    private lateinit var mState: HMUITrafficFlexContainerViewState

    /**
     * Stays null until tabCustomTextColors is called; while null, new tab TextViews keep their
     * default text color.
     */
    private var mTabTextColors: ColorStateList? = null

    /**
     * Passed to TextView.setTextSize(Float), so both sizes are in sp.
     */
    private var mSelectedFontSize = 18F
    private var mNormalFontSize = 14F

    private var mSelectedTypeface = Typeface.DEFAULT_BOLD

    private var mNormalTypeface = Typeface.DEFAULT

    /**
     * Pixels by which the first and last tabs are padded, the indicator reaches past its tab and
     * topLayout is widened on each side; 0 means no extension.
     */
    private var mExceedWSize = 0

    /**
     * Vertical padding given to every custom tab TextView, kept here so tabs rebuilt later get the
     * same padding.
     */
    private var mPaddingTop = 0

    private var mPaddingBottom = 0

    /**
     * Inflates the layout into this view, stretches the indicator over the tab's full height,
     * gives selected and unselected tabs the same color and removes the ripple. The other two
     * constructors repeat this setup, so a change must be made in all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.hmui_traffic_flex_container_layout, this)
        findViewById<TabLayout>(R.id.topTabLayout)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)

        //设置textColors和字体颜色

        findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(
            Color.parseColor("#242629"),
            Color.parseColor("#242629")
        )

        findViewById<TabLayout>(R.id.topTabLayout)?.setTabRippleColor(null)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.hmui_traffic_flex_container_layout, this)
        findViewById<TabLayout>(R.id.topTabLayout)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)

        //设置textColors和字体颜色
        findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(
            Color.parseColor("#242629"),
            Color.parseColor("#242629")
        )

        findViewById<TabLayout>(R.id.topTabLayout)?.setTabRippleColor(null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.hmui_traffic_flex_container_layout, this)
        findViewById<TabLayout>(R.id.topTabLayout)?.addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)

        //设置textColors和字体颜色
        findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(
            Color.parseColor("#242629"),
            Color.parseColor("#242629")
        )

        findViewById<TabLayout>(R.id.topTabLayout)?.setTabRippleColor(null)
    }

    /**
     * The cast is to FrameLayout.LayoutParams; with other params the margin is left unchanged.
     * Reassigning layoutParams is what makes the new margin take effect.
     */
    fun bottomLayoutTopMargin(margin: Int) {
        val layoutParamsLayout = findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutParams ?: return
        (layoutParamsLayout as? LayoutParams)?.topMargin = margin

        findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutParams = layoutParamsLayout
    }

    /**
     * 设置 [this] [TabLayout] 的高度
     *
     * @param height
     */
    fun topTabLayoutHeight(height: Int) {
        // Only acts when the tab layout's params are FrameLayout.LayoutParams; the reassignment
        // applies the new height.
        val layoutParams = findViewById<TabLayout>(R.id.topTabLayout)?.layoutParams ?: return
        (layoutParams as? LayoutParams)?.height = height

        findViewById<TabLayout>(R.id.topTabLayout)?.layoutParams = layoutParams
    }

    /**
     * 设置tab的 [this] [TabLayout] 选中指示器的颜色
     *
     * @param color
     */
    fun selectedTabBgColor(@ColorInt color: Int): HMUITrafficFlexContainerView {
        // Returns this so the setters can be chained.
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorColor(color)
        return this
    }

    /**
     * 和 [TabLayout.setSelectedTabIndicator] 一样
     *
     * @param tabSelectedIndicator
     */
    fun setSelectedTabIndicator(tabSelectedIndicator: Drawable): HMUITrafficFlexContainerView {

        // Wraps the drawable in the extending container tied to the tab layout, so its right edge
        // can be clamped to the tab layout's width. It takes the current mExceedWSize, and later
        // topTabLayoutExceedW calls update it.
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicator(
            HMUITrafficFlexContainerDrawableContainer(
                arrayOf(tabSelectedIndicator),
                findViewById<View>(R.id.topTabLayout),
            ).also {
                it.mTabSelectedIndicatorExtend = mExceedWSize
            }
        )

        return this
    }

    /**
     * 和 [TabLayout.setSelectedTabIndicator] 一样
     *
     * @param tabSelectedIndicatorResourceId
     */
    fun setSelectedTabIndicator(tabSelectedIndicatorResourceId: Int): HMUITrafficFlexContainerView {
        // Loaded with no theme; an unknown id throws Resources.NotFoundException.
        return setSelectedTabIndicator(resources.getDrawable(tabSelectedIndicatorResourceId, null))
    }

    /**
     * 设置底部布局中子项增删时其他子项位置变化的动画时长
     *
     * @param duration
     */
    fun containerAnimationDuration(duration: Long): HMUITrafficFlexContainerView {

        // Acts only on the LayoutTransition installed right now. refreshBottomContentLayout clears
        // it on the first fill and installs a new default one before each diff, so these durations
        // last only until the next diff.
        findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition?.also {
            it.setDuration(LayoutTransition.CHANGE_APPEARING, duration)
            it.setDuration(LayoutTransition.CHANGE_DISAPPEARING, duration)
        }

        return this
    }


    /**
     * 设置底部布局中子项出现和消失的动画时长
     *
     * @param duration
     */
    fun childAnimationDuration(duration: Long): HMUITrafficFlexContainerView {

        // Like containerAnimationDuration, but for the appearing and disappearing children
        // themselves, and equally replaced by the next diff's new LayoutTransition.
        findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition?.also {
            it.setDuration(LayoutTransition.APPEARING, duration)
            it.setDuration(LayoutTransition.DISAPPEARING, duration)
        }

        return this
    }

    /**
     * 设置选中字体大小
     *
     * @param fontSize
     */
    fun selectedFontSize(fontSize: Float): HMUITrafficFlexContainerView {

        // The stored size also reaches later tabs through onTabSelected; the loop restyles only
        // tabs that are selected now.
        mSelectedFontSize = fontSize

        val tabLayoutSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        for (tabIndex in 0 until tabLayoutSize) {
            findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabIndex)?.also {
                (it.customView as? TextView)?.also { textView ->
                    textView.setTextSize(if (it.isSelected) mSelectedFontSize else mNormalFontSize)
                }
            }
        }

        return this
    }

    /**
     * 设置选中字体
     *
     * @param typeface
     */
    fun selectedFont(typeface: Typeface):HMUITrafficFlexContainerView {
        // Existing tabs are restyled by their isSelected state; later tabs get it through
        // onTabSelected.
        mSelectedTypeface = typeface

        val tabLayoutSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        for (tabIndex in 0 until tabLayoutSize) {
            findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabIndex)?.also {
                (it.customView as? TextView)?.also { textView ->
                    textView.setTypeface(if (it.isSelected) mSelectedTypeface else mNormalTypeface)
                }
            }
        }

        return this
    }

    /**
     * 设置普通字体
     *
     * @param typeface
     */
    fun normalFont(typeface: Typeface):HMUITrafficFlexContainerView {
        // New tabs get no typeface at creation, so this value reaches a tab only through this loop
        // or onTabUnselected.
        mNormalTypeface = typeface

        val tabLayoutSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        for (tabIndex in 0 until tabLayoutSize) {
            findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabIndex)?.also {
                (it.customView as? TextView)?.also { textView ->
                    textView.setTypeface(if (it.isSelected) mSelectedTypeface else mNormalTypeface)
                }
            }
        }

        return this
    }

    /**
     * 设置普通字体大小
     *
     * @param fontSize
     */
    fun normalFontSize(fontSize: Float):HMUITrafficFlexContainerView {

        // Also read by refreshTopTabLayout, so tabs built later start at this size.
        mNormalFontSize = fontSize

        val tabLayoutSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        for (tabIndex in 0 until tabLayoutSize) {
            findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabIndex)?.also {
                (it.customView as? TextView)?.also { textView ->
                    textView.setTextSize(if (it.isSelected) mSelectedFontSize else mNormalFontSize)
                }
            }
        }

        return this
    }

    /**
     * 设置Tab文字颜色
     *
     * @param colors
     */
    fun tabCustomTextColors(colors: ColorStateList): HMUITrafficFlexContainerView {

        // The stored colors are applied to each new tab's TextView in refreshTopTabLayout, besides
        // the restyling of existing tabs here.
        mTabTextColors = colors

        val tabLayoutSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        for (tabIndex in 0 until tabLayoutSize) {
            findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(colors)
            findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabIndex)?.also {
                (it.customView as? TextView)?.also { textView ->
                    textView.setTextColor(colors)
                }
            }
        }

        return this
    }

    /**
     * 选中指示器，可向左右拓展
     */
    class HMUITrafficFlexContainerDrawableContainer(
        layers: Array<out Drawable?>,
        val view: View? = null
    ) : LayerDrawable(layers) {

        /**
         * 左右的拓展长度
         *
         */
        var mTabSelectedIndicatorExtend = 0

        /**
         * Example: extend 20, bounds 50..150 and view width 400 give 30..170. Left 10 clamps to 0,
         * and right 390 becomes min(400, 410) = 400. With no view, the right edge is simply right
         * + extend.
         */
        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(
                max(0, left - mTabSelectedIndicatorExtend),
                top,
                min(view?.width ?: (right + mTabSelectedIndicatorExtend), right + mTabSelectedIndicatorExtend),
                bottom
            )
        }

    }

    /**
     * Always clears the tabs. It builds tabs only for two or more components; with one or none the
     * tab layout is hidden and has no tabs, which sends refresh to its tabCount == 0 path.
     */
    private fun refreshTopTabLayout(state: HMUITrafficFlexContainerViewState) {
        findViewById<TabLayout>(R.id.topTabLayout)?.removeAllTabs()
        if (state.components.size > 1) {
            findViewById<TabLayout>(R.id.topTabLayout)?.visibility = View.VISIBLE
            state.components.forEach {
                // TabLayout.addTab selects the first tab added to an empty layout. refresh
                // detaches the listener around this method, so that selection does not reach
                // onTabSelected.
                findViewById<TabLayout>(R.id.topTabLayout)?.newTab()?.also { tab ->
                    tab.text = it.first

                    // Each tab shows its own TextView, which the selection callbacks restyle. It
                    // starts with the normal size and no horizontal padding; topTabLayoutExceedW
                    // adds the edge padding afterwards.
                    tab.customView = TextView(context).also { textView ->
                        textView.gravity = Gravity.CENTER
                        textView.text = it.first
                        textView.setTextSize(mNormalFontSize)

                        mTabTextColors?.also {
                            textView.setTextColor(it)
                        }

                        textView.setPadding(
                            0,
                            mPaddingTop,
                            0,
                            mPaddingBottom,
                        )

                    }

                    findViewById<TabLayout>(R.id.topTabLayout)?.addTab(tab)
                }
            }
            // This runs once after every tab has been added, so the edge padding lands on the
            // real first and last tabs.
            topTabLayoutExceedW(mExceedWSize)
        } else {
            findViewById<TabLayout>(R.id.topTabLayout)?.visibility = View.GONE
        }
    }

    /**
     * Keeps each TextView's horizontal padding, so edge padding from topTabLayoutExceedW survives.
     */
    fun tabTextPaddingBottomAndTop(paddingTop: Int = 0, paddingBottom: Int = 0) {
        mPaddingBottom = paddingBottom
        mPaddingTop = paddingTop

        val tabLayoutSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        for (tabIndex in 0 until tabLayoutSize) {
            findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabIndex)?.also {
                (it.customView as? TextView)?.also { textView ->
                    textView.setPadding(
                        textView.paddingLeft,
                        mPaddingTop,
                        textView.paddingRight,
                        mPaddingBottom
                    )
                }
            }
        }
    }

    /**
     * selectedIndex must be within components, or the list lookups throw. refresh passes 0 and
     * onTabSelected passes a tab position.
     */
    private fun refreshBottomContentLayout(
        state: HMUITrafficFlexContainerViewState,
        selectedIndex: Int = 0,
    ) {
        // With no components the bottom layout is hidden and its existing children are left in
        // place.
        if (state.components.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.visibility = View.VISIBLE

            var bottomLayoutChildSize = findViewById<LinearLayout>(R.id.bottomContentLayout)?.childCount ?: 0

            // First fill: the views are added directly, with no animation and no diff.
            if (bottomLayoutChildSize == 0) {

                // The transition is cleared so the first views appear at once instead of animating
                // in.
                findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition = null

                state.components[selectedIndex].second.forEach {

                    // A view that already has a parent is skipped, since addView would throw for
                    // it.
                    if (it.parent == null) {
                        findViewById<LinearLayout>(R.id.bottomContentLayout)
                            ?.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    }
                }
            } else {

                val newList = ArrayList<View>(state.components[selectedIndex].second.size).also {
                    it.addAll(state.components[selectedIndex].second)
                }

                val oldList = ArrayList<View>(bottomLayoutChildSize).also {
                    if (bottomLayoutChildSize > 0) {
                        for (index in 0 until bottomLayoutChildSize) {
                            it.add(findViewById<LinearLayout>(R.id.bottomContentLayout).getChildAt(index))
                        }
                    }
                }


                // ArrayList equality compares element by element with View.equals, so the same
                // views in the same order leave the layout as it is.
                if (newList == oldList) {

                    return
                } else {
                    // A fresh transition is installed before the diff, so the removals and inserts
                    // that follow animate.
                    findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition =
                        LayoutTransition()

                    // Items count as the same only when they are equal views, so contents never
                    // differ for a matched pair.
                    DiffUtil.calculateDiff(
                        object : DiffUtil.Callback() {
                            override fun getOldListSize(): Int {
                                return oldList.size
                            }

                            override fun getNewListSize(): Int {
                                return newList.size
                            }

                            override fun areItemsTheSame(
                                oldItemPosition: Int,
                                newItemPosition: Int
                            ): Boolean {
                                return oldList[oldItemPosition] == newList[newItemPosition]
                            }

                            override fun areContentsTheSame(
                                oldItemPosition: Int,
                                newItemPosition: Int
                            ): Boolean {
                                return oldList[oldItemPosition] == newList[newItemPosition]
                            }

                        }
                    ).dispatchUpdatesTo(
                        object : ListUpdateCallback {
                            // For each position DiffUtil reports as inserted, the view is read
                            // from newList at that position.
                            override fun onInserted(position: Int, count: Int) {
                                for (index in position until position + count) {
                                    findViewById<LinearLayout>(R.id.bottomContentLayout)
                                        ?.addView(newList[index], index)
                                }
                            }

                            override fun onRemoved(position: Int, count: Int) {
                                findViewById<LinearLayout>(R.id.bottomContentLayout)?.removeViews(position, count)
                            }

                            // Moves and content changes are not applied to the layout.
                            override fun onMoved(fromPosition: Int, toPosition: Int) {
                            }

                            override fun onChanged(position: Int, count: Int, payload: Any?) {
                            }
                        }
                    )
                }

            }
        } else {
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.visibility = View.GONE
        }
    }

    /**
     * 更新数据，刷新视图
     *
     * @param state
     */
    fun refresh(state: HMUITrafficFlexContainerViewState) {
        // A state equal to the stored one, by data class equality, does nothing.
        if (!this::mState.isInitialized || mState != state) {
            //组件名有变化时才重建tab
            if (!this::mState.isInitialized
                || mState.components.map { it.first } != state.components.map { it.first }
            ) {
                findViewById<TabLayout>(R.id.topTabLayout)?.removeOnTabSelectedListener(this)
                refreshTopTabLayout(state)
                findViewById<TabLayout>(R.id.topTabLayout)?.addOnTabSelectedListener(this)
            }

            // The state is stored before selecting, so onTabSelected reads the new components.
            this.mState = state


            // An index at or beyond components.size selects nothing. If no tab exists at the
            // index, tab 0 is tried, and it is also null when there are no tabs.
            if (state.selectedIndex < state.components.size) {
                if (findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(state.selectedIndex) != null) {
                    // Example: names A and B with selectedIndex 1. Tab 0 was selected silently
                    // during the rebuild; this selects tab 1, which shows B's views and calls the
                    // listener with 1. If the target tab is already selected, TabLayout reports
                    // onTabReselected, which forwards to onTabSelected, so the content still
                    // updates.
                    findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(state.selectedIndex)?.select()
                } else {
                    findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(0)?.select()
                }
            }

            // With no tabs (zero or one component) no selection callback fires, so the bottom is
            // filled or hidden here directly.
            if ((findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0) == 0) {
                refreshBottomContentLayout(state, 0)
            }

        }
    }

    /**
     * The tab's text is styled even before any state exists; the content and the listener need
     * mState.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {

        if (this@HMUITrafficFlexContainerView::mState.isInitialized) {

            // A null tab gives 0 % size, which is 0 for any non-empty list.
            val index =
                tab?.position ?: (0 % mState.components.size)


           // The content is swapped before the listener runs, so the listener sees the new views
           // attached.
           refreshBottomContentLayout(mState, index)

            // This writes into the object the caller passed to refresh.
            mState.selectedIndex = index

            mState.selectedListener?.onTabSelected(
                this@HMUITrafficFlexContainerView,
                index,
                mState.components[index]
            )
        }

        (tab?.customView as? TextView)?.also {
            it.setTextSize(mSelectedFontSize)
            it.setTypeface(mSelectedTypeface)
        }

    }

    /**
     * 使 [this] 背景水平拓展 [size] 像素
     *
     * @param size
     */
    fun topTabLayoutExceedW(size: Int) {
        // The edge padding is applied only with more than one tab, which is also the only case in
        // which refreshTopTabLayout creates tabs. Rebuilt tabs lose it until refreshTopTabLayout
        // calls this again.
        mExceedWSize = size

        val tabSize = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0

        if (tabSize > 1) {
            (findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(0)?.customView as? TextView)?.also { textView ->
                textView.setPadding(
                    mExceedWSize,
                    textView.paddingTop,
                    textView.paddingRight,
                    textView.paddingBottom
                )
            }

            (findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(tabSize - 1)?.customView as? TextView)?.also { textView ->
                textView.setPadding(
                    textView.paddingLeft,
                    textView.paddingTop,
                    mExceedWSize,
                    textView.paddingBottom
                )
            }
        }

        (findViewById<TabLayout>(R.id.topTabLayout)?.tabSelectedIndicator as? HMUITrafficFlexContainerDrawableContainer)?.also {
            it.mTabSelectedIndicatorExtend = mExceedWSize
        }

        // Redraws so the indicator uses its new stretch.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: a measured width of 600 with an exceed of 24 sets topLayout to 648, 24 past
        // each side. The value is written into the params after the children were measured, so it
        // is used from the next measure pass on.
        findViewById<FrameLayout>(R.id.topLayout)?.layoutParams?.also {
            it.width = measuredWidth + mExceedWSize * 2
        }

    }

    fun bottomLayoutBackground(drawable: Drawable) {
        findViewById<LinearLayout>(R.id.bottomContentLayout)?.background = drawable
    }

    /**
     * Restores the normal size and typeface; the text color follows the ColorStateList through the
     * view's selected state.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.also {
            it.setTextSize(mNormalFontSize)
            it.setTypeface(mNormalTypeface)
        }
    }

    /**
     * Runs the full selection path again, so refresh's select() on an already selected tab still
     * updates the content and calls the listener.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        onTabSelected(tab)
    }


}

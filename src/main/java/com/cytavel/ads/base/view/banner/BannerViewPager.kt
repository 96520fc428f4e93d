/*
 * Shows a list of ad creatives as a looping ViewPager carousel. The adapter holds needPage more
 * pages than the real list, copies of the pages at the other end, and toRealPosition maps adapter
 * positions back to list indexes. When a scroll comes to rest on a copy, the pager jumps to the
 * matching real page without animation, so paging never runs out. A posted Runnable moves the
 * pager on a timer; touches, hiding, detach and feedback pause it, and it resumes when the view
 * becomes visible inside its NestedScrollView or RecyclerView parent. Set holderCreator, the
 * indicator and multi-width before setPages, because setPages reads them when it builds the pages.
 */
package com.cytavel.ads.base.view.banner

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Scroller

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable
import com.cytavel.ads.base.OnCellClickListener
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.base.view.banner.transformer.HorizontalPageTransformer
import com.cytavel.ads.base.view.banner.transformer.VerticalPageTransformer
import com.cytavel.ads.base.view.helper.NestedScrollViewScrollListenerHelper
import com.cytavel.ads.base.view.helper.RecyclerViewScrollListenerHelper
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.isViewSelfVisible
import com.cytavel.ads.ext.logd
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hellobikeatlas.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Desction:自定义ViewPager，设置轮播
 */
class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs), IReleasable, FeedbackInterface, IOnAdContainerHandler {

    /**
     * Width divided by height. It is set only by setItemRatio; while it stays 0, onMeasure
     * measures normally.
     */
    private var dimensionRatio: Float = 0.toFloat()//宽高比例

    private var multiWidth: Int = 0//多页宽度

    var mOrientation: Int = 0 //轮播方向 HORIZONTAL为左右轮播 VERTICAL为上下轮播
    /**
     * Receives ad clicks from the page click handler, and loadFail once every creative has been
     * removed.
     */
    var parentContainer: BaseAdView? = null

    private var sidePage: Int = 0 //多页中，两边的页数（一边）
    /**
     * Total number of padding pages across both ends. It starts at 2 and grows by 2 on each
     * setMultiWidth call with positive widths; createItem halves it into sidePage.
     */
    private var needPage = NORMAL_COUNT
    private var needCount: Int = 0 //当前需要页数 实际数量+多页
    private var realCount: Int = 0 //实际页数
    private var currentPage: Int = 0 //当前位置
    /**
     * The creatives behind the pages, indexed by real position. It is replaced whole on each
     * setPages call, so the remove methods work on clones.
     */
    private val data = ArrayList<Any>()

    private var scrollView: NestedScrollView? = null //父级ScrollView
    private var recyclerView: RecyclerView? = null

    /**
     * Both fields are non-null only while overlapStyle is on. getChildDrawingOrder uses them to
     * cache each child's distance from the centre and the child index for that distance.
     */
    private var childCenterXAbs: MutableList<Int>? = null
    private var childIndex: SparseIntArray? = null
    private var overlapStyle: Boolean = false

    /**
     * True while a timed advance is pending or a swipe is settling. The task does nothing while it
     * is false, and dragging clears it.
     */
    private var isAutoPlay: Boolean = false
    /**
     * Only feeds roll_type in onPageSelectEvent, which reports "1" for automatic and "0" for
     * user-driven selections.
     */
    private var isRollAuto: Boolean = false
    /**
     * Master switch for auto-play. Without XML attributes it stays false until setAutoPlay is
     * called; with attributes it defaults to true.
     */
    private var isCanAutoPlay: Boolean = false //是否允许自动轮播

    private var autoTurningTime: Int = DEFAULT_AUTO_TIME // 自动播放时间间隔
    private var pagerScrollDuration: Int = DEFAULT_PAGER_DURATION // 页面滚动时间
    private var mPageScrollPosition: Int = 0
    private var mPageScrollPositionOffset: Float = 0.toFloat()
    private var indicator: Indicator? = null
    var holderCreator: HolderCreator? = null
    private var indicatorVisible = true
    private var mIsAllowUserScroll = true
    /**
     * False until the first attach. startPager resets it, so the next attach after new pages
     * counts as a first showing again and restarts the show timer.
     */
    private var isFirstLayoutToField: Boolean = false

    private var startShowTime: Long = 0 //开始显示时间
    private var inVisibilityDuration: Long = 0 //不可见时长
    private var inVisibilityTime: Long = 0      //不可见时刻
    private var adSourceBean: HBAdSourcesBean? = null         //item对应的广告源数
    private var itemHBItemRoudHelper: HBItemRoudHelper? = null         //itemView剪裁

    /**
     * Last known visibility inside the scrolling parent. reSetLocalVisible and the delayed check
     * in onSizeChanged update it, and page-selected events are reported only while it is true when
     * a parent is set.
     */
    private var isLocalVisibleDefault: Boolean = false

    /**
     * Lets onInvisibleToUser skip the position correction on the very first hide.
     */
    private var mIsFirstInvisible = true

    private val TAG = "BannerViewPager"

    /**
     * Value reported as roll_count. It goes up by one each time every real page has been selected
     * at least once.
     */
    private var rollCount = 1

    private var onTemplateModifier: IOnTemplateModifier? = null

    private var onTemplateClickListener: IOnTemplateClickListener? = null

    /**
     * Emptying the pages through setPages hides the view and drops the adapter, which destroys and
     * releases the page templates.
     */
    override fun release() {
        if (ABTest.useOptimize(context)) {
            //执行释放
            if ((adapter?.count ?: 0) > 0) {
                setPages(ArrayList())
            }
        }
    }

    /**
     * 记录已展示过的位置
     */
    private val positionMap = HashMap<Int, Boolean>()

    /**
     * Attributes are read first because setTransformer depends on mOrientation and the scroller
     * uses the duration from XML.
     */
    init {
        initValues(attrs)
        setTransformer()
        setPagerScrollDuration(pagerScrollDuration)
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var mLastPositionOffsetSum = 0f
            private var lastNextPosition = -1

            // The stored position and offset are read later by the touch-up snap logic and by
            // onInvisibleToUser.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mPageScrollPosition = position
                mPageScrollPositionOffset = positionOffset
                indicator?.onPageScrolled(toRealPosition(position), positionOffset)
            }

            // With 3 real pages and sidePage 1 (needCount 5), a selection that leaves page 0 or
            // page 4 is a padding jump. The indicator and listener are not told about it, but
            // currentPage is still updated.
            override fun onPageSelected(position: Int) {
                // 两侧补位页与真实页之间的跳转不作为一次选中
                val isSideJump = currentPage == sidePage - 1
                        || currentPage == needCount - (sidePage - 1)
                        || (position != currentPage && needCount - currentPage == sidePage)
                currentPage = position
                if (isSideJump) {
                    return
                }
                indicator?.onPageSelected(toRealPosition(position))
                if (scrollView == null && recyclerView == null) {
                    onPageSelectEvent(toRealPosition(position))
                } else if (isLocalVisibleDefault) {
                    onPageSelectEvent(toRealPosition(position))
                }
            }

            // Silent wrap: with 3 real pages and sidePage 1, page 0 is a copy of real page 2 and
            // jumps to item 3. Page 4 is a copy of real page 0 and jumps to item 1. Both targets
            // map to the same real index, so nothing visibly changes.
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        if (childCount > 0) {
                            if (currentItem == 0) {
                                setCurrentItem(realCount, false)
                            } else if (currentItem >= realCount + sidePage) {
                                setCurrentItem(currentItem - realCount, false)
                            }
                        }
                        currentPage = currentItem
                        isAutoPlay = true
                        isRollAuto = true
                    }
                    // The same wrap is done when a drag starts, so the finger never reaches the
                    // edge of the adapter. The extra bounds checks keep the target inside the
                    // pages that already exist. Clearing isAutoPlay makes a pending task a no-op
                    // while the user drags.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        if (childCount > 0) {
                            if (currentItem == 0 && childCount > realCount) {
                                setCurrentItem(realCount, false)
                            } else if (currentItem >= realCount + sidePage
                                && currentItem - realCount < childCount
                            ) {
                                setCurrentItem(currentItem - realCount, false)
                            }
                        }
                        currentPage = currentItem
                        isAutoPlay = false
                        isRollAuto = false
                    }
                    // A settling swipe counts as playing so that isAutoPlay() is true again before
                    // the idle state arrives.
                    ViewPager.SCROLL_STATE_SETTLING -> isAutoPlay = true
                }
            }
        })
    }

    /**
     * Attributes are read by fixed index in R.styleable.BannerViewPager. Any attribute that is not
     * set keeps the companion default given here.
     */
    private fun initValues(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager)
            // 按 R.styleable.BannerViewPager 中的下标读取
            mOrientation = typedArray.getInt(3, DEFAULT_ORIENTATION)
            autoTurningTime = typedArray.getInteger(1, DEFAULT_AUTO_TIME)
            pagerScrollDuration = typedArray.getInteger(5, DEFAULT_PAGER_DURATION)
            isCanAutoPlay = typedArray.getBoolean(0, true)
            multiWidth = typedArray.getDimensionPixelSize(2, 0)
            pageMargin = typedArray.getDimensionPixelSize(4, 0)
            typedArray.recycle()
        }
    }

    /**
     * Vertical mode turns off overscroll glow; horizontal mode keeps it on.
     */
    private fun setTransformer() {
        if (mOrientation == VERTICAL) {
            setPageTransformer(VerticalPageTransformer())
            overScrollMode = View.OVER_SCROLL_NEVER
        } else {
            setPageTransformer(HorizontalPageTransformer())
            overScrollMode = View.OVER_SCROLL_ALWAYS
        }
    }

    /**
     * Must be set before setPages; without a holder creator, createItem treats the models as
     * empty.
     */
    fun setHolderCreator_2(holderCreator: HolderCreator): BannerViewPager {
        this.holderCreator = holderCreator
        return this
    }

    /**
     * 设置宽高比例
     *
     * @param width
     * @param height
     */
    fun setItemRatio(width: Int, height: Int): BannerViewPager {
        // A height of zero or less is ignored, which keeps any earlier ratio. For example, 16 and
        // 9 give about 1.78.
        if (height > 0) {
            dimensionRatio = width / height.toFloat()
        }
        return this
    }

    fun setOrientation(orientation: Int): BannerViewPager {
        // Only HORIZONTAL (0) and VERTICAL (1) are accepted; any other value throws
        // IllegalArgumentException from require.
        require(orientation == VERTICAL || orientation == HORIZONTAL) { "invalid orientation:$orientation" }
        if (orientation != mOrientation) {
            mOrientation = orientation
            setTransformer()
        }
        return this
    }

    /**
     * 设置父View的ScrollView，ScrollView滚动停止后，校正自己是否在可见位置
     * @param scrollView
     */
    fun setParentScrollView(scrollView: NestedScrollView) {
        // The helper is given the ScrollView here, but this view's listener is attached only in
        // addScrollListener on window attach.
        this.scrollView = scrollView
        NestedScrollViewScrollListenerHelper.setNestedScrollView(scrollView)
    }

    /**
     * 设置父View的RecyclerView，滚动停止后，校正自己是否在可见位置
     * @param recyclerView
     */
    fun setParentRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Throws ClassCastException unless this view's direct parent is a BaseAdView.
        RecyclerViewScrollListenerHelper.setRecyclerView(recyclerView, parent as BaseAdView)
    }

    fun setBannerPageChangeListener(onCellClickListener: OnBannerPageChangeListener): BannerViewPager {
        this.onCellClickListener = onCellClickListener
        return this
    }

    fun setIndicator(indicator: Indicator?): BannerViewPager {
        this.indicator = indicator
        return this
    }

    /**
     * 同时设置左右多页宽度（可以预留左右页宽度）
     *
     * @param multiWidth
     */
    fun setMultiWidth(multiWidth: Int): BannerViewPager {
        // Also stores the width in the field, then applies it equally to both sides.
        this.multiWidth = multiWidth
        return setMultiWidth(multiWidth, multiWidth)
    }

    /**
     * 分别设置左右多页宽度
     *
     * @param leftWidth
     * @param rightWidth
     */
    fun setMultiWidth(leftWidth: Int, rightWidth: Int): BannerViewPager {
        if (pageMargin != 0) {
            pageMargin = pageMargin
            setOverlapStyle(pageMargin < 0)
        }
        // Shrinks the pager by the side widths plus the absolute page margin, so the neighbouring
        // pages show at the edges. The layout params must be RelativeLayout.LayoutParams. Two more
        // padding pages and an offscreen limit of 2 keep the visible neighbours populated.
        if (leftWidth > 0 && rightWidth > 0) {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = leftWidth + Math.abs(pageMargin)
            params.rightMargin = rightWidth + Math.abs(pageMargin)
            offscreenPageLimit = NORMAL_COUNT
            needPage += NORMAL_COUNT
        }
        return this
    }

    fun setAutoTurningTime(time: Int): BannerViewPager {
        // Zero falls back to 3000 ms; any other value, negative included, is used as given.
        this.autoTurningTime = if (time == 0) DEFAULT_AUTO_TIME else time
        return this
    }

    fun setPagerScrollDuration(pagerScrollDuration: Int): BannerViewPager {
        this.pagerScrollDuration = pagerScrollDuration
        setScrollDuration(pagerScrollDuration)
        return this
    }

    /**
     * Only enables auto-play. The timer starts on the next startPager, touch release or visibility
     * change.
     */
    fun setAutoPlay(autoPlay: Boolean): BannerViewPager {
        isCanAutoPlay = autoPlay
        isRollAuto = true
        return this
    }

    fun setPageTransformer(transformer: ViewPager.PageTransformer): BannerViewPager {
        setPageTransformer(true, transformer)
        return this
    }

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper) {
        itemHBItemRoudHelper = itemRoudHelper
    }

    /**
     * Horizontal mode writes ViewPager's private transformer and drawing-order fields through
     * reflection instead of calling super. Any reflection failure is swallowed, leaving the
     * previous transformer in place.
     */
    override fun setPageTransformer(
        reverseDrawingOrder: Boolean,
        transformer: ViewPager.PageTransformer?
    ) {
        if (mOrientation == VERTICAL) {
            super.setPageTransformer(reverseDrawingOrder, transformer)
            return
        }

        val hasTransformer = transformer != null
        try {
            val oldPageTransformerField = ViewPager::class.java
                .getDeclaredField("mPageTransformer")
            oldPageTransformerField.isAccessible = true
            // transformerReplaced is true only when a transformer is being added or removed, not
            // when one is swapped for another.
            val oldPageTransformer = oldPageTransformerField.get(this) as ViewPager.PageTransformer?

            val transformerReplaced =
                oldPageTransformer == null && transformer != null || oldPageTransformer != null && transformer == null
            oldPageTransformerField.set(this, transformer)
            val setChildrenDrawingOrderEnabledMethod = ViewPager::class.java.getDeclaredMethod(
                "setChildrenDrawingOrderEnabledCompat", Boolean::class.java
            )
            setChildrenDrawingOrderEnabledMethod.isAccessible = true
            setChildrenDrawingOrderEnabledMethod.invoke(this, hasTransformer)
            val drawingOrderField = ViewPager::class.java.getDeclaredField("mDrawingOrder")
            drawingOrderField.isAccessible = true
            // ViewPager 的绘制顺序：0 默认，1 正序，2 倒序
            if (hasTransformer) {
                drawingOrderField.setInt(this, if (reverseDrawingOrder) 2 else 1)
            } else {
                drawingOrderField.setInt(this, 0)
            }
            // Calling ViewPager's private populate re-lays out the pages so that adding or
            // removing a transformer takes effect at once.
            if (transformerReplaced) {
                val populateMethod = ViewPager::class.java
                    .getDeclaredMethod("populate")
                populateMethod.isAccessible = true
                populateMethod.invoke(this)
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * In overlap style, children are drawn from farthest to nearest the pager's centre, so the
     * centred page is drawn on top. For example, distances [300, 0, 300] become [300, 0, 301]
     * after the duplicate is bumped, sort to [0, 300, 301], and give the order child 2, child 0,
     * child 1.
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        if (overlapStyle) {
            // The distance cache is rebuilt at the start of each drawing pass, and whenever the
            // child count has changed since it was built.
            if (i == 0 || childIndex!!.size() != childCount) {
                childCenterXAbs!!.clear()
                childIndex!!.clear()
                val viewCenterX = getViewCenterX(this)
                var j = 0
                if (childCount > 0) {
                    do {
                        val childAt = this.getChildAt(j)
                        var abs = Math.abs(viewCenterX - getViewCenterX(childAt))
                        // SparseIntArray keys must be unique, so an equal distance is bumped by
                        // one pixel before it is stored.
                        if (childIndex!!.indexOfKey(abs) >= 0) {
                            abs++
                        }
                        childCenterXAbs!!.add(abs)
                        childIndex!!.append(abs, j)
                        j++
                    } while (j < childCount)                    }
                if (childCenterXAbs != null) {
                    childCenterXAbs!!.sort()
                }
            }
            return childIndex!![childCenterXAbs!![childCount - 1 - i]]
        }
        return super.getChildDrawingOrder(childCount, i)
    }

    /**
     * On reattach, mFirstLayout is cleared so ViewPager keeps its current position instead of
     * resetting scroll on the next layout. Only the first attach starts the show timer; every
     * attach registers the scroll listeners that detach removes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isFirstLayoutToField) {
            try {
                val mFirstLayout = ViewPager::class.java.getDeclaredField("mFirstLayout")
                mFirstLayout.isAccessible = true
                try {
                    mFirstLayout.set(this, false)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }
            // Detach also dropped the RecyclerView watch, so it is set again before the listeners.
            recyclerView?.let { setParentRecycleView(it) }
            addScrollListener()
        } else {
            //第一次被添加到window上，开始计时
            startShowTime = System.currentTimeMillis()
            isFirstLayoutToField = true
            addScrollListener()
        }
    }

    /**
     * Detaching counts as going out of sight. It stops the timer and records when the view became
     * invisible before removing the parent scroll listeners.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onInvisibleToUser()
        removeScrollListener()
    }

    /**
     * ScrollVew和RecyclerView的监听
     */
    private fun addScrollListener() {
        // Both helpers are passed possibly null parents. The RecyclerView listener is a new object
        // on each attach, while the ScrollView listener is the shared field, so
        // removeScrollListener can hand the same instance back.
        NestedScrollViewScrollListenerHelper.addScrollListener(scrollView, scrollViewListener)
        RecyclerViewScrollListenerHelper.addScrollListener(
            recyclerView,
            object : RecyclerViewScrollListenerHelper.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    visible: Boolean,
                    scrollState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, visible, scrollState)
                    // Visibility is checked only once the RecyclerView stops scrolling; the view
                    // must be reported visible and also pass isViewSelfVisible against the list.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        val localVisibleCur = visible && isViewSelfVisible(
                            this@BannerViewPager,
                            recyclerView
                        )
                        reSetLocalVisible(localVisibleCur)
                    }
                }
            })
    }

    private fun removeScrollListener() {
        NestedScrollViewScrollListenerHelper.removeScrollListener(scrollView, scrollViewListener)
        RecyclerViewScrollListenerHelper.removeScrollListener(recyclerView)
    }

    /**
     * 处理滑动后的上报
     */
    private fun reSetLocalVisible(isLocalVisibleScrolled: Boolean) {
        logd("默认是否可见 $isLocalVisibleDefault")
        logd("停止滑动后是否可见$isLocalVisibleScrolled")
        // Acts only on a change of visibility. Becoming visible reports the current page and
        // restarts the timer; becoming hidden stops it.
        if (isLocalVisibleDefault != isLocalVisibleScrolled) {
            if (isLocalVisibleScrolled) {
                logd("由不可见到可见")
                onPageSelectEvent(getCurrentPager())
                isLocalVisibleDefault = true
                startTurning()
            } else {
                logd("由可见到不可见")
                isLocalVisibleDefault = false
                stopTurning()
            }
        }
    }

    /**
     * 滚动结束后
     */
    private val scrollViewListener = object : NestedScrollViewScrollListenerHelper.OnScrollListener {
        override fun onScrollFinished(scrollView: NestedScrollView) {
            reSetLocalVisible(isViewSelfVisible(
                this@BannerViewPager,
                scrollView
            ))
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Counts as shown only when the view itself is VISIBLE, some part lies on screen and the
        // window is visible. The gap since the last hide is added to the invisible time, which
        // show_time subtracts.
        if (View.VISIBLE == visibility && getLocalVisibleRect(Rect()) && View.VISIBLE == windowVisibility) {
            // Without a recorded hide time, the invisible duration is reset to zero.
            if (inVisibilityTime > 0) {
                inVisibilityDuration += System.currentTimeMillis() - inVisibilityTime
            } else {
                inVisibilityDuration = 0L
            }
            startTurning()
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            onInvisibleToUser()
        }
    }

    private fun onInvisibleToUser() {
        inVisibilityTime = System.currentTimeMillis()
        stopTurning()
        //仍有滑动偏移时，前后各切换一次，校正页面位置
        //需判断当前页以及偏移量
        if (!mIsFirstInvisible && isAutoPlay && realCount > 0 && (mPageScrollPositionOffset != 0f)) {
            // If the pager was hidden mid-scroll while auto-playing, stepping back one page and
            // forward again without animation leaves the same item on a page boundary. The very
            // first hide is skipped.
            setCurrentItem(currentItem - 1, false)
            setCurrentItem(currentItem + 1, false)
        }
        mIsFirstInvisible = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (dimensionRatio > 0) {
            //固定宽高比例
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            // For example, a width of 1080 with a ratio of 2.0 forces both measure specs to
            // EXACTLY 1080 by 540.
            val heightSize = (widthSize / dimensionRatio).toInt()
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            // With auto-play on and more than one page, a finger down pauses the timer and lifting
            // or cancelling restarts it. Any exception thrown while dispatching is printed and the
            // event reported as unhandled.
            if (isCanAutoPlay && realCount > 1) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> stopTurning()

                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE ->
                        // 开始轮播
                        startTurning()
                    else -> {
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    /**
     * Maps a vertical gesture onto ViewPager's horizontal logic by scaling y into x and x into y.
     * On a 300x600 view, (30, 120) becomes (60, 60), and a second call turns it back into (30,
     * 120).
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()

        val newX = ev.y / height * width
        val newY = ev.x / width * height
        ev.setLocation(newX, newY)

        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With no children there is nothing to page, so touches pass through to the parent.
        if (currentItem == 0 && childCount == 0
        ) {
            return false
        }

        try {
            if (mOrientation == VERTICAL) {
                // The event is swapped back after the call so that children and later handlers
                // receive the original coordinates.
                val intercept = super.onInterceptTouchEvent(swapXY(ev))
                swapXY(ev)
                return mIsAllowUserScroll && intercept
            } else {
                return mIsAllowUserScroll && super.onInterceptTouchEvent(ev)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!mIsAllowUserScroll) {
            return false
        }

        if (currentItem == 0 && childCount == 0
        ) {
            return false
        }

        try {
            // Up and cancel are not passed to super. handleAutoPlayActionUpOrCancel picks the
            // resting page instead, and the event is reported as unhandled.
            return if (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP) {
                handleAutoPlayActionUpOrCancel()
                false
            } else {
                if (mOrientation == VERTICAL) {
                    super.onTouchEvent(swapXY(ev))
                } else {
                    super.onTouchEvent(ev)
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 手指抬起或取消时，根据速度和偏移量决定停留的页面
     */
    private fun handleAutoPlayActionUpOrCancel() {
        // ViewPager reports the left-hand page as the scroll position. A position below
        // currentItem means a drag toward the previous page, and an equal position means a drag
        // toward the next page. The snap threshold is 30% of a page, or a fling faster than
        // VEL_THRESHOLD px/s.
        isRollAuto = false
        val xVelocity = getXVelocity()

        // Dragging back: for example, an offset of 0.5 with velocity 0 is below 0.7 and above
        // -400, so the pager lands on the previous page. A fast leftward fling keeps the current
        // one.
        if (mPageScrollPosition < currentItem) {
            if (xVelocity > VEL_THRESHOLD ||
                mPageScrollPositionOffset < 0.7f && xVelocity > -VEL_THRESHOLD
            ) {
                setBannerCurrentItemInternal(mPageScrollPosition, true)
            } else {
                setBannerCurrentItemInternal(mPageScrollPosition + 1, true)
            }
        } else {
            // Dragging forward: for example, an offset of 0.5 with velocity 0 is above 0.3 and
            // below 400, so the pager moves to the next page. An offset of 0.2 with no fling stays
            // put.
            if (mPageScrollPosition == currentItem) {
                if (xVelocity < -VEL_THRESHOLD ||
                    mPageScrollPositionOffset > 0.3f && xVelocity < VEL_THRESHOLD
                ) {
                    setBannerCurrentItemInternal(mPageScrollPosition + 1, true)
                } else {
                    setBannerCurrentItemInternal(mPageScrollPosition, true)
                }
            } else {
                setBannerCurrentItemInternal(mPageScrollPosition, true)
            }
        }
    }

    /**
     * Reads ViewPager's private velocity tracker, active pointer and maximum velocity fields. Any
     * failure, such as a missing tracker, gives 0 and so leaves only the offset thresholds in
     * effect.
     */
    private fun getXVelocity(): Float {
        var xVelocity = 0f
        try {
            val velocityTrackField = ViewPager::class.java
                .getDeclaredField("mVelocityTracker")
            velocityTrackField.isAccessible = true
            val tracker = velocityTrackField.get(this) as VelocityTracker
            val field = ViewPager::class.java
                .getDeclaredField("mActivePointerId")
            field.isAccessible = true
            val activePointerId = field.getInt(this)

            val maxVelocityField = ViewPager::class.java.getDeclaredField("mMaximumVelocity")
            maxVelocityField.isAccessible = true
            val maxVelocity = maxVelocityField.getInt(this)

            // Units of 1000 give pixels per second, capped at the pager's maximum fling velocity.
            tracker.computeCurrentVelocity(1000, maxVelocity.toFloat())
            xVelocity = tracker.getXVelocity(activePointerId)
        } catch (ignore: Exception) {
        }

        return xVelocity
    }

    /**
     * The centre-distance caches exist only in overlap style, which setMultiWidth turns on for a
     * negative page margin.
     */
    private fun setOverlapStyle(overlapStyle: Boolean) {
        this.overlapStyle = overlapStyle
        if (overlapStyle) {
            childCenterXAbs = ArrayList()
            childIndex = SparseIntArray()
        } else {
            childCenterXAbs = null
            childIndex = null
        }
    }

    /**
     * Screen x of the view's horizontal midpoint, so children and pager are compared in the same
     * coordinate space.
     */
    private fun getViewCenterX(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[0] + view.width / 2
    }

    /**
     * 转换为实际的position
     * Convert to actual position
     *
     * @param position
     * @return
     */
    private fun toRealPosition(position: Int): Int {
        // Removes the leading padding and wraps by the real count. With 3 pages and sidePage 1,
        // adapter positions 0 to 4 map to 2, 0, 1, 2, 0. With no pages the result is 0.
        var realPosition = 0
        if (realCount != 0) {
            realPosition = (position - sidePage) % realCount
        }
        // Kotlin's % keeps the sign of the dividend, so (0 - 1) % 3 is -1 and must be moved into
        // range.
        if (realPosition < 0) {
            realPosition += realCount
        }
        return realPosition
    }

    /**
     * 创建轮播内容
     *
     * @param models 数据
     * @param startPosition 开始的位置
     */
    fun setPages(models: List<Any>?, startPosition: Int) {
        // New pages restart the show timer and clear the invisible time, so show_time counts from
        // this call.
        startShowTime = System.currentTimeMillis()
        inVisibilityDuration = 0L
        inVisibilityTime = 0L

        // Null or empty models hide the whole view; createItem and startPager then clear the data
        // and the adapter.
        if (models == null || models.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }

        createItem(models)
        startPager(startPosition)

        // With a single model, the first page-selected event is sent here directly.
        if (models?.size == 1) {
            onPageSelectEvent(0)
        }
    }

    private fun createItem(models: List<Any>?) {
        // A null holderCreator is treated like empty data, so no pages can be built without one.
        if (models == null || models.isEmpty() || holderCreator == null) {
            data.clear()
            realCount = 0
            needCount = 0
            return
        }

        data.clear()
        realCount = models.size
        sidePage = needPage / 2
        // A single page gets no padding copies, so it cannot be swiped or looped.
        if (realCount == 1) {
            needCount = realCount
        } else {
            needCount = realCount + needPage
        }

        data.addAll(models)
        //add indicator
        indicator?.let {
            if (it.view != null) {
                // The indicator view is added to this view's parent only once, and only when there
                // is more than one page to indicate.
                if (it.view?.parent == null && realCount > 1) {
                    (parent as? ViewGroup)?.addView(it.view, it.params)
                }
            }
        }
    }

    /**
     * 初始化Views等UI
     * 使用ViewPager + PagerAdapter
     */
    private fun startPager(startPosition: Int) {

        // Notifying before detaching makes the adapter destroy its current pages before the
        // adapter is removed.
        if (this.data.isEmpty()) {
            adapter?.notifyDataSetChanged()
            adapter = null
            return
        }

        // A start index beyond the last real page leaves the adapter and position unchanged.
        if (startPosition > realCount - 1) {
            return
        }

        // A new adapter is created only the first time; later calls reuse it and
        // notifyDataSetChanged forces every page to be rebuilt.
        if (adapter == null) {
            adapter = BannerAdapter()
        } else {
            adapter?.notifyDataSetChanged()
        }

        setIsAllowUserScroll(realCount > 1)
        // Marks the next attach as a first showing again; see onAttachedToWindow.
        setFirstLayoutToField(false)
        isFocusable = true
        // The start index is shifted past the leading padding. For example, a start of 2 with
        // sidePage 1 selects item 3, which maps back to real page 2.
        currentPage = sidePage + startPosition
        setCurrentItem(currentPage, false)

        indicator?.initIndicatorCount(realCount)

        // Auto-play starts only if it is allowed and no advance is already pending.
        if (isCanAutoPlay && !isAutoPlay) {
            startTurning()
        }
        if (!indicatorVisible) {
            indicator?.view?.visibility = View.GONE
        }
    }

    /**
     * 页面切换监听
     */
    private var onCellClickListener: OnBannerPageChangeListener? = null

    /**
     * onSizeChanged 方法执行顺序在onAttachedToWindow之后
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The check is posted 100 ms later so the size change has been laid out before visibility
        // in the ScrollView, or else the RecyclerView, is measured. The first page is reported
        // only if the view is visible then.
        if (null != scrollView || null != recyclerView) {
            Handler().postDelayed(Runnable {
                isLocalVisibleDefault = isViewSelfVisible(
                    this@BannerViewPager, scrollView ?: recyclerView!!
                )
                if (isLocalVisibleDefault) {
                    onPageSelectEvent(getCurrentPager())
                }
            }, 100)
        }
    }

    fun isCanAutoPlay(): Boolean {
        return isCanAutoPlay
    }

    /**
     * A single page never counts as auto-playing, even with the flag set.
     */
    fun isAutoPlay(): Boolean {
        return isAutoPlay && realCount > 1
    }

    fun getOrientation(): Int {
        return mOrientation
    }

    /**
     * Real index of the tracked page, never negative.
     */
    fun getCurrentPager(): Int {
        return Math.max(toRealPosition(currentPage), 0)
    }

    fun startTurning() {
        // Removing any pending task before posting keeps at most one timed advance in flight; with
        // one page or auto-play disabled, nothing happens.
        if (isCanAutoPlay && realCount > 1) {
            if (isAutoPlay()) {
                stopTurning()
            }
            postDelayed(task, autoTurningTime.toLong())
            isAutoPlay = true
            isRollAuto = true
        }
    }

    fun stopTurning() {
        removeCallbacks(task)
        isAutoPlay = false
        isRollAuto = false
    }

    fun setPages(dataList: List<Any>?) {
        setPages(dataList, 0)
    }

    fun setStartPosition(position: Int) {
        startPager(position)
    }

    fun setScrollDuration(pagerScrollDuration: Int) {
        try {
            val mScroller = ViewPager::class.java
                .getDeclaredField("mScroller")
            mScroller.isAccessible = true
            // Replaces ViewPager's private scroller so that every page scroll, including user
            // swipes, takes the configured duration.
            mScroller.set(this, XBannerScroller(context, pagerScrollDuration))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Each run advances one page and schedules the next. It stops silently once isAutoPlay is
     * cleared or the pager has no children.
     */
    private val task: Runnable by lazy { Runnable {
        if (isAutoPlay && realCount > 1 && childCount > 0) {

            // When hidden, a pager without a scrolling parent keeps polling, while one inside a
            // ScrollView or RecyclerView stops. reSetLocalVisible restarts it once the view
            // scrolls back into sight.
            if (!isViewSelfVisible(this@BannerViewPager)) {
                //如果当前自己不可见，只有当该View在ScrollView/RecyclerView能滚动时才会停止滚动，否则不停止滚动
                if (scrollView == null && recyclerView == null) {
                    postDelayed(this.task, autoTurningTime.toLong())
                } else {
                    stopTurning()
                }
                return@Runnable
            }

            currentPage++

            if (currentPage >= realCount + sidePage + 1) {
                // Past the trailing copy, the pager jumps without animation to the first real
                // page, and the task is posted at once so the next animated step follows without a
                // full interval.
                setCurrentItem(sidePage, false)
                currentPage = sidePage
                post(this.task)
            } else {
                setCurrentItem(currentPage)
                postDelayed(this.task, autoTurningTime.toLong())
            }
        }
    } }

    fun setBannerCurrentItemInternal(position: Int, smoothScroll: Boolean) {
        // Positions beyond the data size plus one are ignored.
        if (position > data.size + 1) {
            return
        }
        try {
            val internalMethod = ViewPager::class.java
                .getDeclaredMethod(
                    "setCurrentItemInternal", Int::class.java,
                    Boolean::class.java, Boolean::class.java
                )
            internalMethod.isAccessible = true
            // Calls ViewPager's private setCurrentItemInternal with its third flag set to true;
            // reflection failures are swallowed.
            internalMethod.invoke(this, position, smoothScroll, true)
            ViewCompat.postInvalidateOnAnimation(this)
        } catch (ignore: Exception) {
        }

    }

    fun setIsAllowUserScroll(isAllowUserScroll: Boolean) {
        mIsAllowUserScroll = isAllowUserScroll
    }

    fun setFirstLayoutToField(firstLayoutToField: Boolean) {
        isFirstLayoutToField = firstLayoutToField
    }

    fun setIndicatorVisible(indicatorVisible: Boolean) {
        this.indicatorVisible = indicatorVisible
    }


    /**
     * 为模板绑定对应位置的广告数据
     *
     * @param position
     */
    private fun bindData(position: Int, view: ITemplate?) {
        // Items that are not HBAdCreativeBean are skipped without binding.
        val item = data[position] as? HBAdCreativeBean ?: return
        logd("bindData >> $position", "fhpfhp")
        holderCreator?.bindTemplateData(
            context,
            view!!,
            item,
            position,
            this@BannerViewPager,
            this
        )
    }

    /**
     * 根据广告数据生成页面 view
     *
     * @return view
     */
    private fun getView(position: Int): View? {
        // The page view comes from the holder creator's template, or null without one. The
        // modifier may replace the view; if the modifier throws, the unmodified template view is
        // kept.
        val item: Any = this.data[position]
        var itemView: View?
        val view = if ((holderCreator != null)) {
            holderCreator!!.createTemplate(context, position, item, this@BannerViewPager, this)
        } else {
            null
        }
        view?.setItemRoundCorner(itemHBItemRoudHelper)
        view?.setOnOnTemplateClickListener(onTemplateClickListener)
        logd("BannerViewPager.createGetView($position)")

        itemView = view?.view
        //执行修饰类的任务
        val wrapper = onTemplateModifier
        if (itemView != null && wrapper != null) {
            try {
                itemView = wrapper.onModifier(item, this, itemView)
            } catch (ignore: Throwable) {
            }

        }

        return itemView
    }

    fun setOnTemplateModifier(wrapper: IOnTemplateModifier) {
        this.onTemplateModifier = wrapper
    }

    fun setOnTemplateClickListener(onTemplateClickListener: IOnTemplateClickListener) {
        this.onTemplateClickListener = onTemplateClickListener
    }

    /**
     * 删除广告卡片，单个广告删除，item展示的时候，需要2个及以上
     */
    override fun removeAdCardItem(creativeBean: HBAdCreativeBean?) {
        // When the removal leaves nothing, or there was nothing to start with, the container is
        // told through processAllDelete.
        if (!removeAdCardItemByCreativeBean(creativeBean)) {
            processAllDelete()
        }
    }

    private fun removeAdCardItemByCreativeBean(creativeBean: HBAdCreativeBean?): Boolean {
        // An empty list is reset through setPages and reported as nothing left.
        if (this.data.isEmpty()) {
            setPages(ArrayList<Any>())
            return false
        }
        // Works on a clone so that data is replaced only through setPages.
        val newList = this.data.clone() as ArrayList<Any>
        try {
            val i = newList.indexOf(creativeBean as Any)
            if (i >= 0) {
                //先释放对应的view
                holderCreator?.releaseItem(creativeBean)
                //删除数据
                newList.removeAt(i)
                //删除之后，需要手动的处理数据，ad进行删除
                removeAdCreative(creativeBean)
                //判断当前是不是最后一个,如果不是最后一个，返回当前的current
                if (i < realCount - 1) {
                    // The creative after the removed one moves into index i, so the pager stays at
                    // the same index. Removing the last one goes back to 0: with 3 pages, removing
                    // index 1 starts at 1, and removing index 2 starts at 0.
                    setPages(newList, i)
                } else {
                    setPages(newList, 0)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // A creative that is not in the data leaves everything unchanged and still returns true
        // while data is non-empty.
        return newList.isNotEmpty()
    }

    fun setAdSourceBean(adSourceBean: HBAdSourcesBean?) {
        this.adSourceBean = adSourceBean
    }

    /**
     * 删除当前页
     * @return true代表已发起删除，false代表只剩一页，已直接清空
     */
    fun removeCurrentPage(): Boolean {
        // The last remaining page is cleared at once. Otherwise the removal is queued on the main
        // thread, and true is returned before the pages are rebuilt.
        if (realCount == 1) {
            setPages(ArrayList<Any>())
            return false
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val list = data.clone() as ArrayList<Any>
                    // The page to remove is taken from currentItem when the coroutine runs, not
                    // when removeCurrentPage is called.
                    val realPosition = toRealPosition(currentItem)
                    val bean = list.removeAt(realPosition) as? HBAdCreativeBean
                    //同步删除广告源中的该条数据
                    removeAdCreative(bean)
                    if (bean != null) {
                        holderCreator?.releaseItem(bean)
                    }
                    if (realPosition < realCount - 1) {
                        setPages(list, realPosition)
                    } else {
                        setPages(list, 0)
                    }

                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            return true
        }
    }

    /**
     * 删除数据
     */
    private fun removeAdCreative(creativeBean: HBAdCreativeBean?) {
        try {
            val mAdCreativeBeen = this.adSourceBean?.creative
            if (mAdCreativeBeen == null || mAdCreativeBeen.isEmpty() || creativeBean == null) {
                return
            }
            // The source's creative list is replaced by a copy without the removed bean, so later
            // reads of getAdSourcesBeanData no longer include it.
            val newList = ArrayList(mAdCreativeBeen)
            newList.remove(creativeBean)
            this.adSourceBean?.creative = newList
        } catch (t: Exception) {
            t.printStackTrace()
        }

    }

    override fun getAdSourcesBeanData(): HBAdSourcesBean? {
        return adSourceBean
    }


    override fun processAllDelete() {
        // Containers of other types are not notified.
        if (parentContainer is HBContainerAdView) {
            (parentContainer as? HBContainerAdView)?.loadFail(1, "数据已清空")
        } else if (parentContainer is HBBannerAdView) {
            (parentContainer as? HBBannerAdView)?.loadFail(1, "数据已清空")
        } else if (parentContainer is HBInsertAdView) {
            (parentContainer as? HBInsertAdView)?.loadFail(1, "数据已清空")
        }
    }

    /**
     * 反馈操作
     */
    override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean {
        // The given creative is not used; the page currently shown is the one removed.
        return removeCurrentPage()
    }

    override fun feedbackBtnClick() {
        stopTurning()
    }

    override fun feedbackPopDismiss() {
        startTurning()
    }

    /**
     * Reports the selection with extras: roll_count when a full round has just been completed,
     * roll_type, and show_time. For example, a start at 10,000 ms, a current time of 25,000 ms and
     * 4,000 ms of invisible time give a show_time of 11,000. If building the extras throws, the
     * listener gets null extras.
     */
    private fun onPageSelectEvent(realPosition: Int) {
        try {
            val extra = HashMap<String, String>()
            // The count is reported before it is incremented, so the first completed round reports
            // 1.
            if (isRollOnce(realPosition)) {
                extra.put("roll_count", rollCount++.toString())
            }
            extra.put("roll_type", if (isRollAuto) "1" else "0")
            extra.put(
                "show_time",
                (System.currentTimeMillis() - startShowTime - inVisibilityDuration).toString()
            )
            onCellClickListener?.onPageSelected(realPosition, extra)
        } catch (e: Exception) {
            onCellClickListener?.onPageSelected(realPosition, null)
        }

    }

    /**
     * 是否全部轮播了一次
     */
    private fun isRollOnce(position: Int): Boolean {
        // Marks the position as seen and reports true only when all indexes from 0 to realCount -
        // 1 have been seen, then starts a new round. With 3 pages, selections 0, 1 and 2 complete
        // a round on the third.
        try {
            positionMap.put(position, true)
            //所有item都被轮播过一遍，轮播次数加1
            val count = realCount
            if (count <= 0) {
                return false
            }
            if (count > 0) {
                for (i in 0 until count) {
                    if (!positionMap.containsKey(i) || positionMap.get(i) != true) {
                        return false
                    }
                }
            }
            positionMap.clear()
            return true
        } catch (ignore: Exception) {
        }

        return false
    }

    /**
     * 广告页的adapter，用ViewPager+PagerAdapter来实现多页
     */
    inner class BannerAdapter : PagerAdapter() {

        /**
         * Adapter position last passed to setPrimaryItem, so that preloading is tried once per
         * change of primary page.
         */
        private var primaryItem = -1
        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
         */
        private var mChildCount: Int = 0

        override fun getCount(): Int {
            return needCount
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            try {
                if (primaryItem != position) {
                    primaryItem = position
                    // Only with auto-play and exactly two real pages does a primary page that
                    // implements IPLAdBannerPreload and has not loaded yet get its data bound
                    // here.
                    if (isCanAutoPlay() && realCount == 2) {
                        if (`object` is ITemplate) {
                            if ((`object` is ITemplate.IPLAdTemplate)) {
                                if (`object` is ITemplate.IPLAdBannerPreload) {
                                    if (!`object`.hasLoaded()) {
                                        bindData(toRealPosition(position), `object`)
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The view is built for the real index, so padding copies get their own view for the
            // same creative.
            val realPosition = toRealPosition(position)
            val view = getView(realPosition)
            view?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // The real index is captured when the page is built and passed to the
                    // container's click handling.
                    if (!checkClickable()) {
                        return
                    } else {
                        if (parentContainer != null) {
                            parentContainer?.performADClick(realPosition)
                        }
                    }
                }

                /**
                 * 只有当，屏幕上当前展示的view已全部展示出来的时候才让点击
                 *
                 * @return true
                 */
                private fun checkClickable(): Boolean {
                    // A click is accepted when the scroll offset sits on a page boundary or
                    // exactly halfway between two. With a width of 1000, offsets 2000 and 2500
                    // pass, but 2300 does not (300 against 700).
                    val computeHorizontalScrollOffset = computeHorizontalScrollOffset()
                    if (computeHorizontalScrollOffset % this@BannerViewPager.width == 0) {
                        return true
                    }
                    val currentIndex = computeHorizontalScrollOffset / this@BannerViewPager.width + 1
                    val leftViewRight = (currentIndex - 1) * this@BannerViewPager.width
                    val rightViewLeft = currentIndex * this@BannerViewPager.width
                    return computeHorizontalScrollOffset - leftViewRight == rightViewLeft - computeHorizontalScrollOffset
                }
            })
            try {
                container.addView(view)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            // Throws if the template produced no view.
            return view!!
        }


        override fun notifyDataSetChanged() {
            // Records the page count so that the next count calls to getItemPosition return
            // POSITION_NONE, making ViewPager destroy and rebuild every page. For example, with
            // needCount 5, the next five calls return NONE.
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun getItemPosition(`object`: Any): Int {
            if (mChildCount > 0) {
                mChildCount--
                return POSITION_NONE
            }
            return super.getItemPosition(`object`)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            try {
                val realPosition = toRealPosition(position)
                // Templates are released only when the optimization switch is on; the view is
                // removed from the container in either case.
                if (`object` is BaseTemplate) {
                    //开启优化时释放模板
                    if (ABTest.useOptimize(context)) {
                        `object`.release()
                    }
                }
                container.removeView(`object` as View)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * Receives the real page index and the extras from onPageSelectEvent, or null extras if
     * building them failed.
     */
    interface OnBannerPageChangeListener : OnCellClickListener {
        fun onPageSelected(position: Int, extra: Map<String, String>?)

    }


    /**
     * Both startScroll overloads ignore the requested duration and use the configured one, so the
     * page scrolls made through this scroller take the same time.
     */
    class XBannerScroller(context: Context, private var mDuration: Int) :
        Scroller(context) {

        public override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            duration: Int
        ) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        public override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }

    companion object {

        /**
         * Both defaults are in milliseconds: the interval between advances and the page scroll
         * duration.
         */
        private const val DEFAULT_AUTO_TIME = 3000
        private const val DEFAULT_PAGER_DURATION = 800
        private const val DEFAULT_ORIENTATION = BannerViewPager.HORIZONTAL

        const val HORIZONTAL = 0
        const val VERTICAL = 1

        /**
         * The starting padding page count, and the offscreen page limit used in multi-width mode.
         */
        private const val NORMAL_COUNT = 2
        /**
         * Fling speed in pixels per second above which a release snaps in the fling direction
         * regardless of offset.
         */
        private const val VEL_THRESHOLD = 400
    }



}

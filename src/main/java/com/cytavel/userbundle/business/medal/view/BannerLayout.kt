/*
 * Wraps a RecyclerView driven by BannerLayoutManager and CenterSnapHelper, so items snap to the
 * centre. XML attributes are read first and pushed into the layout manager, and the public setters
 * later update both the field and the manager. On each scroll state change, the manager's current
 * position is compared with currentIndex. Only a real change notifies OnBannerScrollListener and
 * moves the attached RvUIndicator. bannerSize is set separately from the adapter and bounds both
 * setCurrentIndex and the indicator.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.medal.view.layoutmanager.BannerLayoutManager
import com.cytavel.userbundle.business.medal.view.layoutmanager.CenterSnapHelper

/**
 *
 * 轮播Layout，继承了FrameLayout
 *
 * - 支持绑定指示器、设置当前位置 [RvUIndicator]
 * - 轮播状态监听 [OnBannerScrollListener]
 *
 * 自定义属性
 * - scale 中间图片放大倍数
 * - scroll_time 滑动速度
 * - fling 设置是否支持松手时，飞速停止滑动
 * - item_space 设置中间View与两边View的距离
 *
 */
class BannerLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * 是否显示指示器
     */
    private var showIndicator: Boolean = false
    /**
     * 是否允许飞速停止
     */
    private var isFling: Boolean = false
    /**
     * 中间View与两边View的距离
     */
    private var itemSpace: Int = 0
    /**
     * 中间View放大倍数
     */
    private var centerScale: Float = 0f
    /**
     * 滑动速度
     */
    private var moveSpeed: Float = 0f

    /**
     * Visibility changes only if an indicator is already attached. attachToUIndicator does not
     * apply this flag, though refreshIndicator still checks it.
     */
    fun setShowIndicator(showIndicator: Boolean) {
        this.showIndicator = showIndicator
        indicatorContainer?.visibility = if (this.showIndicator) View.VISIBLE else View.GONE
    }

    fun setCenterScale(centerScale: Float) {
        this.centerScale = centerScale
        mLayoutManager.setCenterScale(this.centerScale)
    }

    fun setMoveSpeed(moveSpeed: Float) {
        this.moveSpeed = moveSpeed
        mLayoutManager.setMoveSpeed(this.moveSpeed)
    }

    fun setItemSpace(itemSpace: Int) {
        this.itemSpace = itemSpace
        mLayoutManager.setItemSpace(this.itemSpace)
    }

    fun setOrientation(orientation: Int) {
        mLayoutManager.setOrientation(orientation)
    }

    /**
     * The lazy delegate is created at this point in construction, so this declaration must stay
     * above the init block, which uses it through initView.
     */
    private val mLayoutManager: BannerLayoutManager by lazy { BannerLayoutManager(context) }

    /**
     * 当前下角标
     */
    private var currentIndex: Int = 0

    private lateinit var mRecyclerView: RecyclerView
    /**
     * 当前的指示容器
     */
    private var indicatorContainer: RvUIndicator? = null

    /**
     * 切换时候回调
     */
    private var onBannerScrollListener: OnBannerScrollListener? = null

    /**
     * banner的数量
     */
    private var bannerSize = 1


    /**
     * Kotlin runs property initializers and init blocks in declaration order. Here the attributes
     * are read before initView pushes them into the layout manager.
     */
    init {
        init(attrs)
        initView(context)
    }

    /**
     * 读取自定义属性
     */
    private fun init(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BannerLayout)
        // Defaults when an attribute is unset: indicator shown, fling off, item space 40, scale
        // 1.5, scroll time 1.
        showIndicator = attributes.getBoolean(R.styleable.BannerLayout_show_indicator, true)
        isFling = attributes.getBoolean(R.styleable.BannerLayout_fling, false)
        itemSpace = attributes.getInt(R.styleable.BannerLayout_item_space, 40)
        centerScale = attributes.getFloat(R.styleable.BannerLayout_scale, 1.5f)
        moveSpeed = attributes.getFloat(R.styleable.BannerLayout_scroll_time, 1f)
        // The TypedArray must be recycled after reading.
        attributes.recycle()
    }

    private fun initView(context: Context) {
        mLayoutManager.setFling(isFling)
        mLayoutManager.setItemSpace(itemSpace)
        mLayoutManager.setCenterScale(centerScale)
        mLayoutManager.setMoveSpeed(moveSpeed)

        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        val snapHelper = CenterSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            // Only state changes are checked, not every scroll step, so the index updates when
            // scrolling starts, settles or stops rather than continuously.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val position = mLayoutManager.currentPosition
                // This comparison keeps several state changes at the same position from notifying
                // more than once.
                if (currentIndex != position) {
                    currentIndex = position
                    if (onBannerScrollListener != null) {
                        onBannerScrollListener!!.onStateChanged(currentIndex)
                    }
                    refreshIndicator()
                }
            }
        })
        mRecyclerView = recyclerView
        val paddingTop = 100
        val paddingBottom = 100
        this.setPadding(0, paddingTop, 0, paddingBottom)
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height, inside the 100-pixel top and
        // bottom padding set just above.
        this.addView(recyclerView, -1, -2)

    }

    /**
     * 设置滚到某个位置
     */
    fun setCurrentIndex(position: Int) {
        // Positions outside 0 until bannerSize are ignored.
        if (position < 0 || position >= bannerSize) {
            return
        }
        // currentIndex is set before scrolling, so the scroll listener later sees no change and
        // does not call OnBannerScrollListener for this jump.
        currentIndex = position
        mRecyclerView.scrollToPosition(currentIndex)
        refreshIndicator()
    }

    /**
     * 绑定UIndicator
     */
    fun attachToUIndicator(uIndicator: RvUIndicator) {
        // Only the size is passed here. The indicator's position is set on the next
        // refreshIndicator.
        this.indicatorContainer = uIndicator

        // 指示器设置
        uIndicator.setSize(bannerSize)
    }

    /**
     * 绑定Adapter
     *
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // bannerSize is not taken from the adapter, so call setBannerSize to match it.
        mRecyclerView.adapter = adapter

    }

    /**
     * 设置banner的数量
     */
    fun setBannerSize(size: Int) {
        bannerSize = size
        indicatorContainer?.setSize(bannerSize)
        // Every call turns infinite looping off, and currentIndex is not clamped to the new size.
        mLayoutManager.setInfinite(false)
    }

    fun setOnBannerScrollListener(listener: OnBannerScrollListener) {
        this.onBannerScrollListener = listener
    }

    /**
     * 更新指示器位置
     */
    @Synchronized
    private fun refreshIndicator() {
        // Nothing moves when there is a single banner or the indicator is hidden. The modulo keeps
        // the position in range: index 7 with 5 banners gives 2.
        if (showIndicator && bannerSize > 1) {
            indicatorContainer?.setPosition(currentIndex % bannerSize)
        }
    }

    /**
     * 监听当前位置的变化，position为中间那个的index
     */
    interface OnBannerScrollListener {
        /**
         * position is the layout manager's currentPosition after a scroll state change.
         */
        fun onStateChanged(position: Int)
    }

}

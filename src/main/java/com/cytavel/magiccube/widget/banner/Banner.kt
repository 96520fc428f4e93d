package com.cytavel.magiccube.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter
import com.cytavel.magiccube.widget.banner.indicator.Indicator
import com.cytavel.magiccube.widget.banner.listener.OnPageChangeListener

/**
 * A paged banner on a ViewPager2: pages from a [BannerAdapter], turned every loop time while auto
 * loop is on (paused while touched and while off the window), endless when the infinite loop is on,
 * with an optional [Indicator] following the page.
 */
open class Banner<T, BA : BannerAdapter<T, out RecyclerView.ViewHolder>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val viewPager2 = ViewPager2(context)

    var adapter: BA? = null
        private set

    private var indicator: Indicator? = null
    private var loopTime = 3000L
    private var autoLoop = true
    private var infiniteLoop = true

    private val loopTask: Runnable = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (autoLoop && count > 1) {
                val next = if (infiniteLoop) viewPager2.currentItem + 1 else (viewPager2.currentItem + 1) % count
                viewPager2.setCurrentItem(next, true)
                postDelayed(this, loopTime)
            }
        }
    }

    init {
        addView(viewPager2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter?.let { indicator?.onPageSelected(it.getRealPosition(position)) }
            }

            override fun onPageScrollStateChanged(state: Int) {
                val a = adapter ?: return
                if (state != ViewPager2.SCROLL_STATE_IDLE || a.increaseCount == 0) return
                // At a copy page at either end, jump to the page it copies.
                when (viewPager2.currentItem) {
                    0 -> viewPager2.setCurrentItem(a.realCount, false)
                    a.realCount + 1 -> viewPager2.setCurrentItem(1, false)
                }
            }
        })
    }

    fun setLoopTime(loopTime: Long): Banner<T, BA> {
        this.loopTime = loopTime
        return this
    }

    fun isAutoLoop(autoLoop: Boolean): Banner<T, BA> {
        this.autoLoop = autoLoop
        return this
    }

    fun setAdapter(adapter: BA?, isInfiniteLoop: Boolean): Banner<T, BA> {
        this.adapter = adapter
        this.infiniteLoop = isInfiniteLoop
        adapter?.increaseCount = if (isInfiniteLoop) 2 else 0
        viewPager2.adapter = adapter
        toFirstPage()
        return this
    }

    fun setDatas(datas: List<T>?) {
        adapter?.setDatas(datas)
        toFirstPage()
    }

    fun setIndicator(indicator: Indicator, attachToBanner: Boolean): Banner<T, BA> {
        this.indicator = indicator
        if (attachToBanner) {
            (indicator.getIndicatorView().parent as? ViewGroup)?.removeView(indicator.getIndicatorView())
            addView(indicator.getIndicatorView())
        }
        adapter?.let { indicator.onPageChanged(it.realCount, it.getRealPosition(viewPager2.currentItem)) }
        return this
    }

    /** Sets the indicator, placed over the banner. */
    fun setIndicator(indicator: Indicator): Banner<T, BA> = setIndicator(indicator, true)

    /** Tells [listener] of page scrolls and selections by index in the data. */
    fun addOnPageChangeListener(listener: OnPageChangeListener) {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                listener.onPageScrolled(adapter?.getRealPosition(position) ?: position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                listener.onPageSelected(adapter?.getRealPosition(position) ?: position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                listener.onPageScrollStateChanged(state)
            }
        })
    }

    /** Stops turning the pages, for good. */
    fun destroy() {
        autoLoop = false
        removeCallbacks(loopTask)
    }

    private fun toFirstPage() {
        val a = adapter ?: return
        viewPager2.setCurrentItem(if (a.increaseCount > 0 && a.realCount > 1) 1 else 0, false)
        indicator?.onPageChanged(a.realCount, 0)
        restart()
    }

    private fun restart() {
        removeCallbacks(loopTask)
        if (autoLoop && isAttachedToWindow) postDelayed(loopTask, loopTime)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(loopTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> restart()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(loopTask)
        super.onDetachedFromWindow()
    }
}

/*
 * Shows a one-time spotlight over the first grid cell that carries spotlight data. requestShow
 * resets the state and attaches a global layout listener to the grid's RecyclerView. Each layout
 * pass finds the first spotlight cell on the first page and posts a show attempt one second later.
 * showSpotlight runs a chain of checks before it builds the SpotLightView once and shows it.
 * Success marks the instance as shown and detaches the listener; every failure goes through
 * abortShow, which also detaches it and dismisses the view. The listener and the current page key
 * sit in the companion object, so all instances share them.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.helper.grid.AbsGridCard
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.helper.grid.model.GridSpotlight
import com.cytavel.ui.spotlight.SpotLightApi
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.spotlight.SpotLightViewConfig

/**
 * 宫格聚光灯展示控制
 * 抽象展示条件(检测逻辑如果不通过,直接忽略本次展示)
 * 单次展示成功,后续直接忽略
 */
class GridSpotLightManager(val entity: GridListEntity, val card: AbsGridCard) {

    companion object {
        const val LOG_TAG = "legospot"

        const val STATE_IDLE = 0
        const val STATE_SHOWN = 1
        const val STATE_ABORTED = 2

        const val DISMISS_BY_CONTENT = 0
        const val DISMISS_BY_OUTSIDE = 1

        const val HEADER_OFFSET_NONE = 0
        const val FOOTER_OFFSET_NONE = 1

        const val MSG_SHOWN_ONCE = "一个应用生命周期内展示过一次"
        const val MSG_SPOTLIGHT_ENDED = "聚光灯状态为结束状态"
        const val MSG_CELL_NOT_FOUND = "宫格未找到或宫格不在可见范围"
        const val MSG_PAGE_SCROLLING = "页面有滚动"
        const val MSG_ALREADY_RESPONDED = "已有宫格响应"
        const val MSG_CONTAINER_NULL = "容器ContainerView为空"

        /**
         * All managers share this listener. With none registered, checkSpotlightAllowed yields
         * null and showSpotlight aborts with a null reason.
         */
        var spotLightListener: GridSpotLightListener? = null

        fun registerListener(listener: GridSpotLightListener?) {
            LegoLog.logWithTag(LOG_TAG, "registerGridSpotLightListener")
            spotLightListener = listener
        }

        fun unregisterListener() {
            LegoLog.logWithTag(LOG_TAG, "removeGridSpotLightListener")
            spotLightListener = null
        }

        //记录已同步组是否展示过聚光灯
        var enabled = false

        /**
         * Holds the page key of the page that claimed the spotlight; blank means no page has
         * claimed it. It is cleared only when the view reports a show failure.
         */
        var currentPageKey: String? = ""

        fun hasCurrentPageKey() = !currentPageKey.isNullOrBlank()
    }

    /**
     * Both buttons set the state to aborted before dismissing, so a delayed show attempt that
     * fires later ends in abortShow instead of a second display.
     */
    private val clickListener = object : SpotLightApi.ClickContentListener {
        override fun onContentClick(notifier: SpotLightApi?, index: Int) {
            state = STATE_ABORTED
            removeGlobalLayoutListener()
            notifier?.dismiss()
            // A content click passes the deep link with DISMISS_BY_CONTENT; a close click passes a
            // null link with DISMISS_BY_OUTSIDE.
            spotLightListener?.onSpotlightClicked(spotlight?.deepLink, index, DISMISS_BY_CONTENT, spotlight)
        }

        override fun onCloseClick(notifier: SpotLightApi?, index: Int) {
            state = STATE_ABORTED
            removeGlobalLayoutListener()
            notifier?.dismiss()
            spotLightListener?.onSpotlightClicked(null, index, DISMISS_BY_OUTSIDE, spotlight)
        }

    }

    /**
     * 聚光灯控件
     */
    private var spotLightView: SpotLightView? = null

    /**
     * 获取焦点的响应状态
     */
    private var state: Int = STATE_IDLE

    /**
     * 当前宫格展示过一次
     */
    private var hasShown: Boolean = false

    /**
     *监听是否加好
     */
    private var layoutListenerAdded = false

    /**
     * 当前的聚光灯信息
     */
    private var spotlight: GridSpotlight? = null

    /**
     * 监听宫格布局变化
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        handleGlobalLayout()
    }

    /**
     * 触发响应动作
     */
    fun showSpotlight(spotlight: GridSpotlight?, targetView: View?) {
        LegoLog.logWithTag(LOG_TAG, "showSpotlight", spotlight?.guid)
        // Aborted is terminal until requestShow starts a new attempt: every later request aborts
        // at once, including after the clicks that end a shown spotlight.
        if (state == STATE_ABORTED) {
            abortShow(MSG_SPOTLIGHT_ENDED)
            return
        }
        if (spotlight == null || targetView == null) {
            abortShow(MSG_CELL_NOT_FOUND)
            return
        }
        // 页面正在滚动，不展示
        val isPageScrolling = spotLightListener?.isPageScrolling() ?: false
        if (isPageScrolling) {
            abortShow(MSG_PAGE_SCROLLING)
            return
        }
        //判断是否允许展示聚光灯
        val allowed = spotLightListener?.checkSpotlightAllowed(1, entity)
        if (allowed == null || !allowed.first) {
            abortShow(allowed?.second)
            return
        }
        //锁住数据
        this.spotlight = spotlight
        val container = spotLightListener?.getContainerView() ?: run {
            abortShow(MSG_CONTAINER_NULL)
            return
        }
        //获取页面后,更新当前页面key
        val pageKey = card.pageKey
        // Only one page may claim the spotlight. With the stored key "A" and card.pageKey "B", the
        // attempt aborts; with a blank key or "A", it continues and stores the card's key.
        if (hasCurrentPageKey() && currentPageKey != pageKey) {
            abortShow("$currentPageKey 页面已显示")
            return
        } else {
            currentPageKey = pageKey
        }
        // The view is built once per manager, so its resource style and path come from the first
        // spotlight that gets here.
        if (spotLightView == null) {
            // A null context returns without calling abortShow, so the state and the layout
            // listener stay as they are.
            val context = targetView.context ?: return
            spotLightView = SpotLightView(context).apply {
                strictVisibleRect = true
                headerRectOffset = spotLightListener?.getHeaderRectOffset() ?: HEADER_OFFSET_NONE
                footerRectOffset = spotLightListener?.getFooterRectOffset() ?: 0
            }
            val config = SpotLightViewConfig()
            //聚光灯动画资源
            config.resourceStyle = if ("json".equals("${spotlight.suffix}", true)) {
                SpotLightViewConfig.ResourceStyle.LottieResource
            } else {
                SpotLightViewConfig.ResourceStyle.ImageResource
            }
            config.setResourcePath("${spotlight.imgPath}")
            spotLightView?.setup(config)
            spotLightView?.setOnClickContentListener(clickListener)
        }
        // The failure callback clears currentPageKey so another page can claim the spotlight, then
        // aborts with the failure's name.
        spotLightView?.showAtTargetViewInContainerView(targetView, container, { reportShowSuccess() }, {
            currentPageKey = ""
            abortShow(it.name)
        })
    }

    /**
     * 外部主动发起请求是否查找展示
     */
    fun requestShow() {
        // hasShown belongs to this instance and is set only in reportShowSuccess.
        if (hasShown) {
            abortShow(MSG_SHOWN_ONCE)
            return
        }
        // This reset is the only way out of STATE_ABORTED.
        state = STATE_IDLE
        addGlobalLayoutListener()
    }

    private fun reportShowSuccess() {
        LegoLog.logWithTag(LOG_TAG, "show_success", spotlight?.guid)
        //回执展示成功
        spotLightListener?.onSpotlightShown(spotlight)
        hasShown = true
        removeGlobalLayoutListener()
        //回执状态
        state = STATE_SHOWN
    }

    private fun abortShow(reason: String?) {
        LegoLog.logWithTag(LOG_TAG, "abort", reason)
        //移除内容
        state = STATE_ABORTED
        // The spotlight reported here is null if the abort came before it was stored.
        removeGlobalLayoutListener()
        spotLightView?.dismiss()
        spotLightListener?.onSpotlightAborted(spotlight, reason)
    }

    private fun addGlobalLayoutListener() {
        // The flag stops the same listener being added twice; removal clears it without checking.
        if (!layoutListenerAdded) {
            layoutListenerAdded = true
            LegoLog.logWithTag(LOG_TAG, "add globalLayoutListener", globalLayoutListener, "rv:", findGridRecyclerView(card))
            findGridRecyclerView(card)?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    private fun removeGlobalLayoutListener() {
        layoutListenerAdded = false
        // Exceptions thrown during removal are caught and only printed.
        try {
            LegoLog.logWithTag(LOG_TAG, "remove globalLayoutListener", globalLayoutListener)
            findGridRecyclerView(card)?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleGlobalLayout() = scheduleShowSpotlight()

    private fun scheduleShowSpotlight() {
        // Each layout pass schedules another delayed attempt while the listener is attached, so
        // several attempts can be queued at once.
        val index = findFirstSpotlightIndex()
        if (index == -1) {
            abortShow(MSG_CELL_NOT_FOUND)
            return
        }
        findGridRecyclerView(card)?.apply {
            postDelayed({
                // The view is looked up only when the delayed task runs, so a cell laid out off
                // screen by then gives null and aborts as not found.
                val targetView = layoutManager?.findViewByPosition(index)
                showSpotlight(entity.items?.get(index)?.spotlight, targetView)
            }, 1000)
        }
    }

    private fun findGridRecyclerView(card: AbsGridCard): RecyclerView? {
        // Styles 0 and 3 take the first page's RecyclerView from the ViewPager adapter; other
        // styles use the holder's own RecyclerView.
        return if (entity.style == 0 || entity.style == 3) {
            (card.viewHolder?.viewPager?.adapter as? GridViewPagerAdapter)?.pageViews?.get(0)
        } else {
            card.viewHolder?.recyclerView
        }
    }

    /**
     * 查询到第一个带有聚光灯的实体
     */
    private fun findFirstSpotlightIndex(): Int {
        val itemEntities = entity.items ?: return -1
        var spotlightIndex = -1
        //过滤出含有聚光的宫格
        for ((index, it) in itemEntities.withIndex()) {
            // With maxItem1Page 8 and the first spotlight at index 9, the loop stops first and the
            // method returns -1.
            if (index >= entity.maxItem1Page()) break
            if (it.spotlight != null) {
                spotlightIndex = index
                break
            }
        }
        return spotlightIndex
    }
}

/*
 * Decides whether views are visible enough to count as exposed, and reports them to UbtTracker as
 * page-view events. isExposed compares the share of a view's area that is on screen inside a
 * limiting rectangle with a threshold. getVisiblePositions applies it to each item a
 * LinearLayoutManager reports as visible. reportVisibleItems maps those positions through a
 * ViewExposureProvider and sends one event for each item that has data. Every entry point first
 * rejects detached, hidden or zero-sized views and negative thresholds.
 */
package com.cytavel.vehicle.ui.viewexposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.isVisible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.vehicle.ui.viewexposure.model.ViewExposureData
import com.cytavel.vehicle.ui.viewexposure.provider.ViewExposureProvider

/**
 *  description : 曝光帮助类
 */
object ExposureHelper {

    fun isExposed(view: View, threshold: Float, limitationArea: Rect): Boolean {
        // A threshold above 1 is capped at 1, so 1.5 still means the whole view must be visible.
        val exposureAreaRatio = Math.min(1f, threshold)

        if (!view.isAttachedToWindow ||
            !view.isVisible() ||
            view.width == 0 ||
            view.height == 0 ||
            threshold < 0f
        ) {
            return false
        }

        val initTotalArea = view.width * view.height
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // intersect shrinks rect to the overlap with limitationArea; with no overlap the view
        // counts as not exposed.
        if (!rect.intersect(limitationArea)) return false

        val visibleArea = rect.width() * rect.height()

        // For example, a 100x200 view clipped to 100x100 gives 10000 / 20000 = 0.5, which meets a
        // threshold of 0.5.
        val exposureArea = visibleArea / initTotalArea.toFloat()
        return exposureArea >= exposureAreaRatio
    }

    fun reportIfExposed(
        view: View,
        threshold: Float,
        limitationArea: Rect,
        exposureData: ViewExposureData
    ) {
        if (!view.isAttachedToWindow ||
            !view.isVisible() ||
            view.width == 0 ||
            view.height == 0 ||
            threshold < 0f
        ) return
        if (isExposed(view, threshold, limitationArea)) {
            sendPageView(exposureData)
        }
    }

    fun getVisiblePositions(
        rv: RecyclerView,
        threshold: Float,
        limitationArea: Rect
    ): List<Int> {
        val result: MutableList<Int> = mutableListOf()
        when {
            !rv.isAttachedToWindow ||
                    !rv.isVisible() ||
                    threshold < 0f ||
                    rv.width == 0 ||
                    rv.height == 0
            -> {
                return result
            }

            rv.layoutManager !is LinearLayoutManager -> {
                return result
            }

            else -> Unit
        }

        val layoutManager = rv.layoutManager as LinearLayoutManager
        // First and last include partly visible items, so each one is checked again with
        // isExposed.
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // Positions without a laid-out view are skipped.
        for (i in first..last) {
            layoutManager.findViewByPosition(i)?.let { firstVisibleView ->
                if (isExposed(firstVisibleView, threshold, limitationArea)) {
                    result.add(i)
                }
            }
        }
        return result
    }

    fun reportVisibleItems(
        rv: RecyclerView,
        adapter: ViewExposureProvider,
        threshold: Float,
        limitationArea: Rect
    ) {
        when {
            !rv.isAttachedToWindow ||
                    !rv.isVisible() ||
                    threshold < 0f ||
                    rv.width == 0 ||
                    rv.height == 0
            -> {
                return
            }

            else -> Unit
        }
        getVisiblePositions(rv, threshold, limitationArea)
            .forEach { position ->
                adapter.getExposureData(position)?.let { viewExposureData ->
                    sendPageView(viewExposureData)
                }
            }

    }

    private fun sendPageView(data: ViewExposureData) {
        val event = PageViewEvent(data.categoryId, data.pageId).apply {
            // Optional params are added to the event's business info.
            data.params?.let {
                putAllBusinessInfo(it)
            }
        }
        UbtTracker.getInstance().track(event)
    }

}

package com.cytavel.ads.base.view.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView

/**
 * Watches the RecyclerView an ad view sits in: when its scroll state changes, the listeners
 * registered for it learn the state and whether the ad view is visible inside it.
 */
object RecyclerViewScrollListenerHelper {

    private val adViews = HashMap<RecyclerView, BaseAdView>()
    private val listeners = HashMap<RecyclerView, ArrayList<OnScrollListener>>()
    private val scrollListeners = HashMap<RecyclerView, RecyclerView.OnScrollListener>()

    fun setRecyclerView(recyclerView: RecyclerView, adView: BaseAdView) {
        adViews[recyclerView] = adView
        if (scrollListeners.containsKey(recyclerView)) return
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val visible = adViews[recyclerView]?.let { isVisibleIn(it, recyclerView) } ?: false
                listeners[recyclerView]?.toList()?.forEach {
                    it.onScrollStateChanged(recyclerView, visible, newState)
                }
            }
        }
        scrollListeners[recyclerView] = scrollListener
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun addScrollListener(recyclerView: RecyclerView?, listener: OnScrollListener) {
        recyclerView ?: return
        listeners.getOrPut(recyclerView) { ArrayList() }.add(listener)
    }

    /**
     * Drops the listeners and the watch of this RecyclerView.
     */
    fun removeScrollListener(recyclerView: RecyclerView?) {
        recyclerView ?: return
        listeners.remove(recyclerView)
        adViews.remove(recyclerView)
        scrollListeners.remove(recyclerView)?.let { recyclerView.removeOnScrollListener(it) }
    }

    private fun isVisibleIn(view: View, parent: View): Boolean {
        if (!view.isShown) return false
        val parentRect = Rect()
        val viewRect = Rect()
        if (!parent.getGlobalVisibleRect(parentRect) || !view.getGlobalVisibleRect(viewRect)) return false
        return Rect.intersects(parentRect, viewRect)
    }

    abstract class OnScrollListener {
        open fun onScrollStateChanged(recyclerView: RecyclerView, visible: Boolean, scrollState: Int) {}
    }
}

/*
 * Tracks whether a view is visible enough for long enough, then notifies a weakly held listener
 * once. initMonitor registers the monitor for scroll and global-layout events, and each event
 * calls calculate. openMonitor must enable monitoring, because calculate returns early while it is
 * off. The first visible check schedules a delayed message; when it arrives, isTime is set and
 * calculate checks again, reporting a show only if the view is still visible then. isShow keeps
 * the report to one until needCheckingShowing, openMonitor or recycle clears it.
 */
package com.cytavel.ads.template

import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import com.cytavel.ads.utils.VisibilityChecker
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class HBViewVisibleMonitor(view: View) :
    ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnScrollChangedListener, WeakHandler.IHandler {

    /**
     * Held weakly so the monitor doesn't keep the view alive; every entry point returns early once
     * it has been collected.
     */
    private val weakView: WeakReference<View> = WeakReference(view)
    private var weakListener: WeakReference<IHBOnAdViewMonitorListener>? = null
    private var handler: WeakHandler? = null
    private val weakViewMap = HashMap<WeakReference<View>, HBViewVisibleMonitor>()
    private var isOpenMonitoring = false
    private val isShow = AtomicBoolean(false)
    private val isTime = AtomicBoolean(false)
    private val MSG_REFRESH = 10

    fun setOnAdViewMonitorListener(listener: IHBOnAdViewMonitorListener) {
        weakListener = WeakReference(listener)
    }

    fun initMonitor() {
        val view = getView() ?: return
        val viewTreeObserver = view.viewTreeObserver

        // Any monitor already stored for this view reference is removed from the observer first,
        // so repeated initMonitor calls don't register the listeners twice.
        weakViewMap[weakView]?.apply {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(this)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        weakViewMap[weakView] = this
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnScrollChangedListener(this)
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    /**
     * Opening clears isShow so the next visible check can report; closing sets it so calculate
     * returns before measuring.
     */
    fun openMonitor(isOpen: Boolean) {
        isOpenMonitoring = isOpen
        isShow.set(!isOpen)
    }


    fun calculate(forceShow: Boolean = false) {
        val view = getView()

        if (view == null) return
        // forceShow skips the monitoring switch, the visibility test and the once-only guard, and
        // reports at once.
        if (forceShow) {
            isShow.set(true)
            weakListener?.get()?.onAdViewShow(view)
            return
        }
        if (isShow.get()) return
        if (!isOpenMonitoring) return

        // A first visible pass only queues a DELAY_MILLIS message; the report comes from the
        // re-check that handleMsg runs with isTime true.
        if (VisibilityChecker.isVisible(view, VisibilityChecker.PERCENT, false) == VisibilityChecker.VIEW_VISIBLE && !isShow.get()) {
            if (!isTime.get()) {
                handler?.apply {
                    sendEmptyMessageDelayed(
                        MSG_REFRESH, VisibilityChecker.DELAY_MILLIS
                    )
                } ?: createHandler().apply {
                    sendEmptyMessageDelayed(
                        MSG_REFRESH, VisibilityChecker.DELAY_MILLIS
                    )
                }
            } else {
                isTime.set(false)
                isShow.set(true)
                weakListener?.get()?.onAdViewShow(view)
                // Pending refresh messages are dropped after reporting; createHandler returns the
                // existing handler when there is one.
                createHandler().removeCallbacksAndMessages(null)
            }
        } else {
            // When the view is not visible, the timed re-check is dropped until a new delayed
            // message sets isTime again.
            isTime.set(false)
        }
    }

    fun needCheckingShowing() {
        isShow.set(false)
    }

    fun recycle() {
        // Only acts while the view is still referenced.
        val view = weakView.get()
        if (view != null) {
            isShow.set(false)
            val viewTreeObserver = view.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(this)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            weakViewMap.remove(weakView)
        }
    }

    private fun createHandler(): WeakHandler {
        // The handler is bound to the main looper and holds this monitor weakly, so queued
        // messages don't retain it.
        handler = handler ?: WeakHandler(Looper.getMainLooper(), this)
        return handler!!
    }

    override fun onScrollChanged() {
        calculate(false)
    }

    override fun onGlobalLayout() {
        calculate(false)
    }

    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_REFRESH -> {
                isTime.set(true)
                calculate(false)
            }
        }
    }

    private fun getView() = weakView.get()

}

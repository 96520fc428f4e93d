/*
 * Tells listeners when a NestedScrollView has probably stopped scrolling, judged from touches
 * rather than scroll offsets. Each registered view gets a touch listener that, on lift or cancel
 * after vertical movement, schedules a delayed main-thread message; if no finger is down when it
 * fires, every listener stored for that view is called. The map, the touch flag and the pending
 * message are shared by all views, and setNestedScrollView() must precede addScrollListener(),
 * which ignores unregistered views.
 */
package com.cytavel.ads.base.view.helper

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * 判断滚动结束帮助类
 */
object NestedScrollViewScrollListenerHelper {
    private const val CHECK_SCROLL_STOP_DELAY_MILLIS: Long = 800
    private const val MSG_SCROLL = 9983761
    /**
     * Keyed by view; an entry is taken out while its view is detached from the window and put
     * back when the view is attached again.
     */
    private var hashMap = HashMap<NestedScrollView, ArrayList<OnScrollListener>>()
    /**
     * Shared by all registered views, so a finger on any of them suppresses the pending check.
     */
    private var mIsTouched = false
    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            MSG_SCROLL -> {
                if (!mIsTouched) {
                    // 获得当前view
                    val view = msg.obj as NestedScrollView
                    // 遍历需要执行操作的接口
                    hashMap[view]?.forEach {
                        it.onScrollFinished(view)
                    }
                } else {
                    // Returning false passes the message to the plain Handler, which ignores it,
                    // so this check is dropped and the next lift schedules a new one.
                    return@Callback false
                }
            }
            else -> {
                return@Callback false
            }
        }
        true
    })

    private var upX = 0f
    private var upY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * An already registered view is ignored, so repeat calls neither add touch listeners nor clear
     * its listeners.
     */
    fun setNestedScrollView(scrollView: NestedScrollView) {
        if (hashMap.containsKey(scrollView)) {
            return
        }
        addTouchListener(scrollView)
        hashMap[scrollView] = arrayListOf()
        scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            private var detachedListeners: ArrayList<OnScrollListener>? = null

            override fun onViewAttachedToWindow(v: View) {
                val listeners = detachedListeners
                if (listeners != null && !hashMap.containsKey(scrollView)) {
                    hashMap[scrollView] = listeners
                }
                detachedListeners = null
            }

            override fun onViewDetachedFromWindow(v: View) {
                // While detached the view has no entry, so checks report nothing and add or remove
                // calls are ignored; the list is restored on reattach unless the view was
                // registered again.
                detachedListeners = hashMap.remove(scrollView)
            }
        })
    }

    fun addScrollListener(scrollView: NestedScrollView?, onScrollListener: OnScrollListener) {
        if (scrollView !=null && hashMap.containsKey(scrollView)) {
            hashMap[scrollView]?.add(onScrollListener)
        }
    }

    fun removeScrollListener(scrollView: NestedScrollView?, onScrollListener: OnScrollListener) {
        if (scrollView !=null && hashMap.containsKey(scrollView)) {
            hashMap[scrollView]?.remove(onScrollListener)
        }
    }

    private fun addTouchListener(scrollView: NestedScrollView) {
        // 通过触摸事件间接判断滚动结束
        scrollView.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    mIsTouched = true
                    downY = event.y
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mIsTouched = false
                    upY = event.y
                    // A down and lift both at y 100 schedule nothing; a lift at y 140 does.
                    if (abs(upY - downY) > 0) {
                        restartCheckStopTiming(scrollView)
                    }
                }
            }
            // Forwarding keeps normal scrolling, since a listener returning true stops the view
            // calling onTouchEvent itself.
            scrollView.onTouchEvent(event)
        }
    }

    /**
     * 重置并重新开始检测滚动停止
     */
    private fun restartCheckStopTiming(scrollView: NestedScrollView) {
        // The check fires 800 ms after the latest lift on any registered view; a lift on another
        // view cancels this one.
        mHandler.removeMessages(MSG_SCROLL)
        val message = Message()
        message.what = MSG_SCROLL
        // 存储当前设置的view
        message.obj = scrollView
        mHandler.sendMessageDelayed(message, CHECK_SCROLL_STOP_DELAY_MILLIS)
    }

    interface OnScrollListener {
        fun onScrollFinished(scrollView: NestedScrollView)
    }
}

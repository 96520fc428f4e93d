/*
 * Decides whether a page may expose items right now, from its enabled, visibility and pause flags,
 * and counts exposures while passing events to an optional LoadStateListener. start and show raise
 * the count and call onLoadMore. finish hides the page and calls onRefresh, and disable calls
 * onRetry. restart enables the tracker again but leaves the page hidden until show is called.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.LoadStateListener

/**
 * 更加细致的控制加载流程
 */
class ExposeTracker(var listener: LoadStateListener?, var autoExpose : Boolean = false ) {

    private var active = false
    private var pageVisible = false
    private var paused = false
    private var enabled = false
    /**
     * Set to 1 and then raised by start, so it reads 2 right after start and goes up by one on
     * each show.
     */
    var exposeCount: Int = 1
        private set

    fun start() {
        active = true
        pageVisible = true
        paused = false
        enabled = true
        exposeCount = 1
        countExpose()
    }

    fun show() {
        pageVisible = true
        paused = false
        countExpose()
    }

    fun stop() {
        active = false
    }

    fun isExposable(): Boolean {
        return enabled && pageVisible && !paused
    }

    fun isFirstExpose(): Boolean {
        // True through the first countExpose, because start itself already raises the count to
        // 2.
        return exposeCount <= 2
    }

    fun resetExposeCount() {
        exposeCount = 1
    }

    private fun countExpose() {
        exposeCount ++
        listener?.onLoadMore()
    }

    private fun hidePage() {
        pageVisible = false
        paused = true
    }

    fun finish() {
        setHidden( true )
        listener?.onRefresh()
    }

    /**
     * Hiding also pauses, so isExposable turns false.
     */
    fun setHidden(hidden: Boolean) {
        if (hidden) {
            hidePage()
        } else {
            show()
        }
    }

    fun reset() {
        resetExposeCount()
        setHidden(true)
    }

    fun disable() {
        enabled = false
        listener?.onRetry()
    }

    /**
     * 重新初始化状态
     */
    fun restart() {
        stop()
        pageVisible = false
        paused = false
        enabled = true
    }
}

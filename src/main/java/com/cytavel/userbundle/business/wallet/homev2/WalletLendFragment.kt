/*
 * Shows the wallet's lend tab by opening an H5 container through the BiFrost service on the first
 * show and placing its content view in the wallet_lend_fl frame. The URL comes from the cached
 * top-tab data, falling back to currentUrl. A URL passed later through setLendUrl goes to the same
 * web view delegate only when it differs from currentUrl. Each show also resets the status bar
 * and, at most once per instance, dispatches a visibilitychange event to the page, with shows
 * throttled to one per 300 ms.
 */
package com.cytavel.userbundle.business.wallet.homev2

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.userbundle.business.wallet.homev2.model.entity.WalletTopTabData
import com.cytavel.userbundle.business.wallet.homev2.util.WalletCacheManager

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class WalletLendFragment : BaseFragment() {
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        fetchLendUrl()
    }

    private var webViewDelegate: IBifrostWebViewDelegate? = null

    /**
     * Starts true and is cleared by the first unthrottled show or by onPause; nothing sets it
     * back, so the visibilitychange script is sent at most once.
     */
    private var visibilityEventPending = AtomicBoolean(true)

    /**
     * Makes the H5 container open on the first show only, or on the next show after a failed open.
     */
    private var mpaasLoadPending = AtomicBoolean(true)

    /**
     * Last URL handed to the web view; loadCurrentUrl compares inputUrl against it to skip
     * reloading the same page.
     */
    private var currentUrl: String = ""

    /**
     * URL requested through setLendUrl, kept until a delegate exists and the fragment is visible.
     */
    private var inputUrl: String? = ""

    /**
     * Time of the last unthrottled show in epoch milliseconds; starting at 0 means the first show
     * always passes.
     */
    private val lastShowTime = AtomicLong(0)
    private val throttleIntervalMs = 300L

    init {
        currentUrl = fetchLendUrl()
    }

    override fun getContentViewId(): Int = R.layout.user_wallet_lend_fragment

    /**
     * 设置借钱 Tab URL
     * 可见时立即加载，否则等 fragment show 时再加载
     */
    fun setLendUrl(url: String?) {
        inputUrl = url
        if (url != null) {
            inputUrl = url
            if (isVisible) {
                loadCurrentUrl()
            }
        }
    }

    /**
     * Needs a delegate, a non-empty inputUrl and a change from currentUrl. With currentUrl "a", an
     * inputUrl of "a" loads nothing, while "b" loads b, stores it and reports it. Before loadMpaas
     * delivers a delegate this is a no-op, which is why the open callback calls it again.
     */
    private fun loadCurrentUrl() {
        if (webViewDelegate != null && !TextUtils.isEmpty(inputUrl) && inputUrl != currentUrl) {
            currentUrl = inputUrl!!
            webViewDelegate?.loadUrl(inputUrl!!)
            reportExposure(currentUrl)
        }
    }

    private fun loadMpaas() {
        val url: String = resolveLendUrl()
        BiFrostServiceManager.getBiFrostService().openH5Async(
            mActivity, url, "", null,
            { delegate ->
                val contentView: View? = delegate.getContentView()
                // The delegate is stored before anything else so the loadCurrentUrl call at the
                // end of this callback can use it, and the frame is cleared so it holds only this
                // content view.
                webViewDelegate = delegate
                view?.findViewById<FrameLayout>(R.id.wallet_lend_fl)?.removeAllViews()
                view?.findViewById<FrameLayout>(R.id.wallet_lend_fl)?.addView(
                    contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                webViewDelegate?.loadUrl(url)
                reportExposure(url)
                // currentUrl is set to the opened URL before loadCurrentUrl, so a pending
                // setLendUrl value loads only if it differs.
                currentUrl = url
                loadCurrentUrl()
            },
            {
                // Re-arming the flag lets the next onFragmentShow try opening the container again.
                mpaasLoadPending.set(true)
                Log.d("WalletLendFragment", "加载失败，重新加载 Mpaas 页面")
            }
        )
    }

    // Returns true when shown again within the throttle interval
    private fun isThrottled(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastShowTime.get() < throttleIntervalMs) {
            return true
        }
        lastShowTime.set(now)
        return false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Log.d("WalletLendFragment", "onFragmentShow")
        // The flag is cleared before the asynchronous open starts, so repeated shows while it is
        // in flight do not open a second container.
        if (mpaasLoadPending.get()) {
            mpaasLoadPending.set(false)
            loadMpaas()
        }
        // Transparent status bar with dark font
        ImmersionBar.with(requireActivity())
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        loadCurrentUrl()
        // isThrottled runs first and records the show time even after the event was sent; the
        // script raises visibilitychange inside the loaded page.
        if (!isThrottled() && visibilityEventPending.get()) {
            visibilityEventPending.set(false)
            if (webViewDelegate != null) {
                webViewDelegate?.loadUrl(
                    "javascript: document.dispatchEvent(new Event('visibilitychange'));"
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        visibilityEventPending.set(false)
        Log.d("WalletLendFragment", "onPause")
    }

    override fun onResume() {
        super.onResume()
        Log.d("WalletLendFragment", "onResume")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Log.d("WalletLendFragment", "onFragmentHide")
    }

    /**
     * Prefers a non-empty lendUrl from the cached top-tab data, otherwise falls back to
     * currentUrl, which may be empty.
     */
    private fun resolveLendUrl(): String {
        val topTabData: WalletTopTabData? = WalletCacheManager.getTopTabData(context)
        val lendUrl: String? = if (topTabData != null) topTabData.lendUrl else null
        return if (!TextUtils.isEmpty(lendUrl)) lendUrl!! else currentUrl
    }

    /**
     * Same cache lookup as resolveLendUrl, but yields an empty string when no lendUrl is cached.
     */
    private fun fetchLendUrl(): String {
        val data: WalletTopTabData? = WalletCacheManager.getTopTabData(context)
        return (if (data != null) data.lendUrl else null) ?: ""
    }

    /**
     * Tracks one exposure event for the lend loading page, adding the url as business info only
     * when it is non-null.
     */
    private fun reportExposure(url: String?) {
        val event: ExposeEvent = ExposeEvent(
            "platform", "app_wallet_new", "platform_wallet_loan_loading",
            "platform_wallet_loan_loading", 1
        )
        if (url != null) {
            event.putBusinessInfo("url", url)
        }
        UbtTracker.getInstance().track(event as BaseUbtEvent)
    }
}

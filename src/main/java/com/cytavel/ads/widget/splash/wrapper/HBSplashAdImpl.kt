/*
 * Wraps an HBSplashAdAdapter as an IHBSplashAd, passing view, size, listener and display calls
 * straight to it. Click-eye decisions go through the adapter's session: disableClickEye records a
 * refusal with code 20004. doSplashSkip reads the adapter's support code, updates the session,
 * reports a click or click-eye readiness, and then reports the skip itself.
 */
package com.cytavel.ads.widget.splash.wrapper

import android.view.ViewGroup

import com.cytavel.ads.widget.splash.adapter.HBSplashAdAdapter
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener

class HBSplashAdImpl(
    private val adapter: HBSplashAdAdapter
) : IHBSplashAd {
    override fun getSplashMediaView() = adapter.getSplashMediaView()

    override fun supportClickEye() = adapter.supportClickEye()

    override fun getSplashClickEyeSize() = adapter.getSplashClickEyeSize()

    override fun getSplashClickEyeView() = adapter.getSplashClickEyeView()

    override fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener) {
        adapter.setSplashClickEyeListener(clickEyeListener)
    }

    override fun setSplashAdListener(listener: IHBSplashAdListener) {
        adapter.setSplashAdListener(listener)
    }

    override fun showSplashClickEyeView(viewGroup: ViewGroup) {
        adapter.showSplashClickEyeView(viewGroup)
    }

    override fun disableClickEye(msg: String) {
        adapter.session.doNotShowClickEye(20004, msg)
    }

    // skipType 3 means the splash was left by clicking the ad
    fun doSplashSkip(skipType: Int) {
        // Only code 0 counts as supported. Code 20001 bypasses the session block, so neither
        // doStartClickEye nor any doNotShowClickEye is recorded.
        val (code, msg) = adapter.supportClickEyeByCode()
        val supportClickEye = code == 0
        if (code != 20001) {
            adapter.session.doStartClickEye()
            // 点睛广告判断
            if (!supportClickEye) {
                adapter.session.doNotShowClickEye(code, msg)
            }
            // A click exit records a refusal even when click-eye is supported. For example, code 0
            // with skipType 3 gives doStartClickEye, then doNotShowClickEye(20003, ...).
            if (supportClickEye && skipType == 3) {
                adapter.session.doNotShowClickEye(
                    20003,
                    "点击广告不允许展示点睛"
                )
            }
        }
        if (skipType == 3) {
            adapter.doSplashAdClick(this)
        }

        // Readiness is reported only for a non-click exit with code 0. The final doSplashSkip runs
        // in every case, after any click or readiness call.
        if (skipType != 3 && supportClickEye) {
            adapter.doSplashClickEyeReadyToShow(this)
        }

        adapter.doSplashSkip(this, skipType)
    }


}

/*
 * Shared contract for SDK-rendered and third-party splash ads. It covers the media view, the
 * optional click-eye view and its size, and how listeners are registered.
 */
package com.cytavel.ads.widget.splash.adapter

import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener

interface IHBSplashAdAdapter {
    fun getSplashMediaView(): View?
    fun supportClickEye(): Boolean
    fun getSplashClickEyeView(): View?
    fun setSplashClickEyeListener(clickEyeListener: IHBSplashClickEyeListener)
    fun showSplashClickEyeView(viewGroup: ViewGroup)
    fun setSplashAdListener(listener: IHBSplashAdListener)
    fun getSplashClickEyeSize(): IntArray
}

/*
 * Wraps an ad's media: a root ViewGroup, the media View, loadMedia to fill it, and registration of
 * the host views that take clicks and interaction, with resume, pause and recycle lifecycle calls.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * 描述 IAdMedia
 */
interface IAdMedia {

    fun getRootView(): ViewGroup

    fun getMediaView(): View

    fun loadMedia()

    fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        activeButton: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        containerView: ViewGroup?,
        vararg view: View
    )

    /**
     * as 页面活动之前调用
     */
    fun onResume()

    /**
     * as 页面活动之后调用
     */
    fun onPause()

    /**
     * as 释放之前调用
     */
    fun recycle()
}

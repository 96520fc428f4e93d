/*
 * FrameLayout that hosts a native ad's content and hands its interactive views to the ad platform.
 * Register title, description, icon, call-to-action, image and extra click views through the
 * setters before calling setAdvNativeAd. Views set afterwards are not registered until
 * setAdvNativeAd runs again. setAdvNativeAd clears this container, detaches contentView from its
 * old parent and binds the ad to the HLMediaView. It then wraps contentView in the platform root
 * view when one exists and passes the collected views to registerViewForInteraction.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 广告数据容器，用于对接第三方广告平台
 */
class HLAdvNativeAdContainer @JvmOverloads constructor(context: Context,
                                                                     attrs: AttributeSet? = null,
                                                                     defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdIconView: View? = null
    private var mAdCallToActionView: View? = null
    private var mImageViews: List<ImageView>? = null
    /**
     * Grows with each addExtClickView call and nothing here removes entries, so a view added twice
     * appears twice in the click list.
     */
    private var extClickViews: ArrayList<View>? = null

    private var nativeAd: HLNativeAd? = null

    /**
     * Replaces any earlier image views instead of appending; a call with no arguments leaves an
     * empty list.
     */
    fun setImageViews(vararg views: ImageView) {
        mImageViews = views.toList()
    }

    fun addExtClickView(vararg view: View) {
        extClickViews = extClickViews ?: ArrayList()
        val list = view.toList()
        extClickViews?.addAll(list)
    }

    fun setTitleView(titleView: View) {
        mAdTitleView = titleView
    }

    fun setDescView(descView: View) {
        mAdDesView = descView
    }

    fun setIconView(iconView: View) {
        mAdIconView = iconView
    }

    fun setCallToActionView(callToActionView: View) {
        mAdCallToActionView = callToActionView
    }

    /**
     * 设置原生广告
     * @param contentView 广告内容视图
     * @param nativeAd 第三方广告平台的数据容器
     */
    fun setAdvNativeAd(contentView: View, nativeAd: HLAdvNativeAd, media: HLMediaView) {
        this.nativeAd = nativeAd
        // Drops views left from an earlier binding before the new content is attached.
        removeAllViews()
        // A View can have only one parent, and addView throws IllegalStateException if contentView
        // is still attached elsewhere.
        val parentL1 = contentView.parent
        if (parentL1 is ViewGroup) {
            parentL1.removeView(contentView)
        }
        // Runs before adMedia is read below, so the root view and registration use the media's
        // state after this binding.
        media.setNativeAd(nativeAd)

        val adMedia = media.adMedia

        val parentL0 = adMedia?.getRootView()

        if (parentL0 != null) {
            // 内容视图包在广告平台提供的根容器中
            parentL0.removeAllViews()
            // The platform root may be reused, so it is emptied and detached from any old parent
            // before it is re-added here.
            val parentL0Parent = parentL0.parent
            if (parentL0Parent is ViewGroup) {
                parentL0Parent.removeView(parentL0)
            }
            parentL0.addView(contentView)
            addView(parentL0)
        } else {
            addView(contentView)
        }

        // Example: with the title and call-to-action set, two images and no extra views, the list
        // holds the title, call-to-action, image one and image two, in that order. Unset views are
        // skipped.
        val clickViews = arrayListOf<View>()

        // Local copies let Kotlin smart-cast these mutable properties to non-null in the checks
        // below.
        val adTitleView = mAdTitleView
        val adDesView = mAdDesView
        val adIconView = mAdIconView
        val adCallToActionView = mAdCallToActionView
        val imageViews = mImageViews
        val extClickViews = extClickViews

        if (adTitleView != null) {
            clickViews.add(adTitleView)
        }

        if (adDesView != null) {
            clickViews.add(adDesView)
        }

        if (adIconView != null) {
            clickViews.add(adIconView)
        }

        if (adCallToActionView != null) {
            clickViews.add(adCallToActionView)
        }

        if (!imageViews.isNullOrEmpty()) {
            clickViews.addAll(imageViews)
        }

        if (!extClickViews.isNullOrEmpty()) {
            clickViews.addAll(extClickViews)
        }

        // Skipped when the media has no adMedia. Besides the merged list, the separate views go in
        // their own argument positions, with mAdCallToActionView in two of them, and this
        // container comes last.
        adMedia?.registerViewForInteraction(clickViews, mImageViews, mAdCallToActionView,
                mAdTitleView, mAdDesView, mAdIconView, mAdCallToActionView, this)
    }
}

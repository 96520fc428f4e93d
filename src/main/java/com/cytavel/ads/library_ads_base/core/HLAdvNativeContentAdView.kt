/*
 * Lets a caller register the title, description, icon, call-to-action, image and extra click views
 * of a native ad layout, then binds them to an ad. The setters only store references, so nothing
 * is bound until setAdvNativeAd runs, and a setter called afterwards takes effect only on the next
 * setAdvNativeAd call. That call first finds or inserts an HLAdvNativeRootView child. It then
 * passes the stored views to that child and hands it the ad together with this container, which
 * the root view searches for an HLMediaView.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cytavel.ads.library_ads_base.utils.UIUtils

class HLAdvNativeContentAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * adView
     */
    private var hlAdvNativeRootView: HLAdvNativeRootView? = null
    private var nativeAd: HLNativeAd? = null

    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdCallToActionView: View? = null
    private var mAdIconView: View? = null
    private var mImageViews: List<ImageView>? = null
    private var extClickViews: ArrayList<View>? = null

    /**
     * 添加图片View，支持多个
     */
    fun setImageViews(vararg views: ImageView) {
        // Replaces any earlier image views rather than adding to them. With no arguments the list
        // becomes empty, and the root view's registerImageViews ignores an empty list.
        mImageViews = views.toList()
    }

    /**
     * 添加扩展点击View
     */
    fun addExtClickView(vararg view: View) {
        // Unlike the other setters, this one accumulates: each call appends to the existing list,
        // and a view passed twice is kept twice.
        var extClickViews = extClickViews
        if (null == extClickViews) {
            extClickViews = arrayListOf()
        }
        extClickViews.addAll(view)
        this.extClickViews = extClickViews
    }

    /**
     * 注册标题view
     */
    fun setTitleView(titleView: View) {
        this.mAdTitleView = titleView
    }

    /**
     * 注册描述view
     */
    fun setDescView(descView: View) {
        this.mAdDesView = descView
    }

    /**
     * 注册icon
     */
    fun setIconView(iconView: View) {
        this.mAdIconView = iconView
    }

    /**
     * 注册按钮
     */
    fun setCallToActionView(callToActionView: View) {
        this.mAdCallToActionView = callToActionView
    }

    /**
     * 设置广告item
     */
    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?) {
        if (nativeAd == null) {
            return
        }
        // A null ad returns early and keeps the earlier state.
        this.nativeAd = nativeAd
        // Must run first, because the calls below go through hlAdvNativeRootView, which is null
        // until initViews assigns it.
        initViews()
        // Views are registered before the ad is handed over, because the root view's
        // setAdvNativeAd builds its click registration from these stored views. The image views
        // are also passed as the media views, so they join the click list.
        hlAdvNativeRootView?.registerImageViews(mImageViews)
        hlAdvNativeRootView?.registerAdViews(
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            mImageViews,
            extClickViews
        )
        hlAdvNativeRootView?.setAdvNativeAd(nativeAd, this)
    }

    /**
     * 首先初始化，添加root view
     */
    private fun initViews() {
        // An existing HLAdvNativeRootView child is reused; otherwise a new one is inserted.
        val advNativeRootView = findParentAdvRootView()
        if (advNativeRootView == null) {
            val rootView = HLAdvNativeRootView(context)
            this.hlAdvNativeRootView = rootView
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            rootView.layoutParams = params
            UIUtils.insertRootToContentView(this, advNativeRootView = rootView)
        } else {
            this.hlAdvNativeRootView = advNativeRootView as HLAdvNativeRootView
        }
    }

    /**
     * 在子view中查找root view
     */
    private fun findParentAdvRootView(): ViewGroup? {
        var viewGroup: ViewGroup? = null
        val childCount = childCount
        if (childCount > 0) {
            // Only direct children are checked, and the first HLAdvNativeRootView found wins.
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt is HLAdvNativeRootView) {
                    viewGroup = childAt
                    break
                }
            }
        }
        return viewGroup
    }
}

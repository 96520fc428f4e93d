/*
 * Holds the registered native ad views and binds a platform ad's media to them for click handling.
 * registerImageViews and registerAdViews must be called before setAdvNativeAd, because
 * registerViewForInteraction passes the stored fields to the IAdMedia. setAdvNativeAd looks for
 * media first in an HLMediaView under the given container and then from the ad itself. It inserts
 * the media's root view into this view when that root is empty, and registers the click views. The
 * last bound ad is remembered, so a repeat call with the same ad only re-registers interaction.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.utils.UIUtils

class HLAdvNativeRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var media: IAdMedia? = null
    private var nativeAd: HLAdvNativeAd? = null
    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdCallToActionView: View? = null
    private var mAdIconView: View? = null
    private var mImageViews: List<ImageView>? = null
    private var mMediaViews: List<View>? = null
    private var mClickViews: List<View>? = null
    private var hlMediaView: HLMediaView? = null

    /**
     * 注册图片广告
     */
    fun registerImageViews(imageViews: List<ImageView>?) {
        // A null or empty list is ignored and the earlier list is kept; otherwise the views are
        // copied into a new list.
        if (null == imageViews || imageViews.isEmpty()) {
            return
        }
        val mediaViews = arrayListOf<ImageView>()
        mediaViews.addAll(imageViews)
        mImageViews = mediaViews
    }

    /**
     * 注册广告view
     */
    fun registerAdViews(
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        mediaViews: List<View>?,
        extClickViews: List<View>?
    ) {
        this.mAdTitleView = titleView
        this.mAdDesView = descView
        this.mAdIconView = iconView
        this.mMediaViews = mediaViews
        this.mAdCallToActionView = callToActionView
        // Click views are collected in the order title, description, icon, call to action, media
        // views, then extra views. Null views are skipped and duplicates are kept.
        val clickViewList = arrayListOf<View>()
        titleView?.also {
            clickViewList.add(it)
        }
        descView?.also {
            clickViewList.add(it)
        }
        iconView?.also {
            clickViewList.add(it)
        }
        callToActionView?.also {
            clickViewList.add(it)
        }
        mediaViews?.also {
            clickViewList.addAll(mediaViews)
        }
        if (!extClickViews.isNullOrEmpty()) {
            clickViewList.addAll(extClickViews)
        }
        mClickViews = clickViewList
    }

    /**
     * 每个平台回调原生广告,viewGroup，
     * 代表外层广告容器
     */
    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?, viewGroup: ViewGroup) {
        if (nativeAd == null) {
            return
        }
        // Same ad as last time: media is not re-inserted, and the current views are just
        // re-registered. The container is searched again only when no HLMediaView has supplied
        // media.
        if (this.nativeAd == nativeAd) {
            if (hlMediaView?.adMedia == null) {
                media = traversalMediaView(viewGroup)
            }
            media?.also { iAdMedia ->
                registerViewForInteraction(iAdMedia)
            }
            return
        }
        // The ad is recorded before the search because traversalMediaView hands this.nativeAd to
        // any HLMediaView it finds. If no media turns up, the ad stays recorded, so a later call
        // with the same ad takes the early path above.
        this.nativeAd = nativeAd
        try {
            var iAdMedia = traversalMediaView(viewGroup)
            if (null == iAdMedia)
                iAdMedia = nativeAd.getMedia()
            if (null == iAdMedia) {
                return
            }
            media = iAdMedia
            registerPlatform(iAdMedia, nativeAd)
        } catch (throwable: Throwable) {
            // Clearing the ad on any failure makes the next call with the same ad run the full
            // binding again.
            this.nativeAd = null
        }
    }

    private fun registerPlatform(iAdMedia: IAdMedia, adItem: HLAdvNativeAd) {
        val mediaRootView = iAdMedia.getRootView()
        if (mediaRootView != null) {
            // The media root is inserted only when it has no children yet. Before that, children
            // of this view with exactly the same runtime class are removed.
            if (mediaRootView.childCount <= 0) {
                recheckChildAdView(mediaRootView)
                UIUtils.insertRootToContentView(this, mediaRootView)
            }
        }
        registerViewForInteraction(iAdMedia)
    }

    /**
     * media和feed广告view点击
     */
    private fun registerViewForInteraction(iAdMedia: IAdMedia) {
        iAdMedia.registerViewForInteraction(
            mClickViews,
            mImageViews,
            mAdCallToActionView,
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            this
        )
    }

    private fun recheckChildAdView(mediaRootView: ViewGroup) {
        val childCount = childCount
        if (childCount > 0) {
            // Walks from the last index down, so removing a child does not shift the indices still
            // to be visited.
            for (i in childCount - 1 downTo 0) {
                val childAt = getChildAt(i)
                if (childAt.javaClass == mediaRootView.javaClass) {
                    UIUtils.removeRootFromContentView(this, childAt as ViewGroup)
                }
            }
        }
    }

    /**
     * 递归遍历
     */
    private fun traversalMediaView(viewGroup: ViewGroup): IAdMedia? {
        // ViewGroup children at each level are searched in order until a media is found.
        var adMedia: IAdMedia? = null
        val childCount = viewGroup.childCount
        if (childCount > 0) {
            // Depth-first over ViewGroup children only. An HLMediaView's own children are not
            // searched, and if its media is null the search moves on to the next sibling. For
            // example, with a LinearLayout holding an HLMediaView inside the container, the
            // LinearLayout is searched and that HLMediaView's media is returned.
            for (i in 0 until childCount) {
                val childAt = viewGroup.getChildAt(i)
                if (childAt is ViewGroup) {
                    if (childAt is HLMediaView) {
                        hlMediaView = childAt
                        // Binding the ad here replaces whatever the HLMediaView was showing.
                        // hlMediaView keeps the last one visited, even one that yields no media.
                        hlMediaView!!.setNativeAd(nativeAd)
                        adMedia = hlMediaView!!.adMedia
                    } else {
                        adMedia = traversalMediaView(childAt)
                    }
                    if (adMedia != null) break
                }
            }
        }
        return adMedia
    }
}

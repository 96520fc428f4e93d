/*
 * Hosts a native ad's media view and turns visibility changes into resume or pause calls on it.
 * setNativeAd clears this container, takes the media from the ad and moves its view here from any
 * other HLMediaView that held it. It then fills the container with that view and asks the media to
 * load. onResume, onPause and recycle act on the last media set and do nothing when there is none.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia

/**
 * 视频广告容器View
 * 作为原生广告中media的父层
 */
class HLMediaView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var hlNativeAd: HLNativeAd? = null
    var adMedia: IAdMedia? = null
        private set

    /**
     * 每个平台回调原生广告
     */
    fun setNativeAd(nativeAd: HLAdvNativeAd?) {
        removeAllViews()
        if (nativeAd == null) {
            return
        }
        hlNativeAd = nativeAd
        val media = nativeAd.getMedia()
        if (null == media) {
            return
        }
        adMedia = media
        media.also { iAdMedia ->
            val mediaView = iAdMedia.getMediaView() ?: return
            val parent = mediaView.parent
            val hlMediaView = if (parent is HLMediaView) {
                parent
            } else {
                null
            }
            // A media view still attached to another HLMediaView is detached from there first.
            // That view's adMedia is cleared, so it no longer resumes, pauses or recycles this
            // media.
            hlMediaView?.also { hlMediaView ->
                hlMediaView.removeLastMedia(mediaView)
            }
            val params = generateDefaultLayoutParams()
            params.width = LayoutParams.MATCH_PARENT
            params.height = LayoutParams.MATCH_PARENT
            mediaView.layoutParams = params
            addView(mediaView)
            iAdMedia.loadMedia()
        }
    }

    private fun removeLastMedia(mediaView: View?) {
        removeView(mediaView)
        adMedia = null
    }

    override fun dispatchVisibilityChanged(changedView: View, visibility: Int) {
        super.dispatchVisibilityChanged(changedView, visibility)
        // This also fires when an ancestor's visibility changes; INVISIBLE and GONE both lead to
        // onPause.
        if (visibility == View.VISIBLE) {
            onResume()
        } else {
            onPause()
        }
    }

    /**
     * 启用视频的播放
     */
    fun onResume() {
        this.adMedia?.onResume()
    }

    /**
     * 禁用视频的播放
     */
    fun onPause() {
        this.adMedia?.onPause()
    }

    /**
     * 资源回收
     */
    fun recycle() {
        this.adMedia?.recycle()
    }
}

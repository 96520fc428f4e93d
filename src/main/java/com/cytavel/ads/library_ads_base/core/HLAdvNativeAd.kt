/*
 * Abstract native ad whose data properties delegate on every access to its IAdvAdResultAdapter,
 * with no caching, so their values follow the adapter's current state. Subclasses may override
 * getMedia, which defaults to null, and hasBuiltinVideoMuteButton, which defaults to false, plus
 * setNativeAdListener.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.adapter.commons.MediaExtraInfoData

/**
 * Redeclares adResultAdapter with the narrower IAdvAdResultAdapter type so the delegating members
 * below can reach its properties.
 */
abstract class HLAdvNativeAd(override val adResultAdapter: IAdvAdResultAdapter) : HLNativeAd(adResultAdapter) {

    private var onNativeAdListener: IOnNativeAdListener? = null

    open fun setNativeAdListener(listener: IOnNativeAdListener) {
        this.onNativeAdListener = listener
    }

    val adData: AdData get() = adResultAdapter.adData

    val title get() = adResultAdapter.title

    val desc get() = adResultAdapter.desc

    val images: List<ImageData>? get() = adResultAdapter.images

    val renderType get() = adResultAdapter.renderType

    val mediaType get() = adResultAdapter.mediaType

    val iconUrl get() = adResultAdapter.iconUrl


    val source get() = adResultAdapter.source

    /**
     * Both mute methods go straight to the adapter, so setting muted here changes only what the
     * adapter records or applies.
     */
    fun hasPlayMuted() = adResultAdapter.hasPlayMuted()

    fun setPlayMuted(muted: Boolean) = adResultAdapter.setPlayMuted(muted)


    val videoDuration get() = adResultAdapter.videoDuration

    fun getVideoCurrentPosition() = adResultAdapter.getVideoCurrentPosition()

    val mediaExtraInfo: MediaExtraInfoData? get() = adResultAdapter.mediaExtraInfo

    /**
     * A null result means this ad exposes no media object, and callers must handle that.
     */
    open fun getMedia(): IAdMedia? {
        return null
    }


    /**
     * Subclasses return true when the platform draws its own mute control for video.
     */
    open fun hasBuiltinVideoMuteButton()  = false

}

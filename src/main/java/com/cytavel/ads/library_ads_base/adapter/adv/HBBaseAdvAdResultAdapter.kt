package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.adapter.commons.MediaExtraInfoData
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * 广告结果适配器，想要使用某一个三方广告，需要处理该广告对自家广告结构的适配，然后实现该抽象类
 */
abstract class HBBaseAdvAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo), IAdvAdResultAdapter {

    /**
     * Playback starts muted until setPlayMuted is called with false.
     */
    private var hasPlayMuted = true

    override fun setPlayMuted(muted: Boolean) {
        hasPlayMuted = muted
    }

    override fun hasPlayMuted(): Boolean {
        return hasPlayMuted
    }

    /**
     * Every getter reads getAdData() again on each call, so results follow the current ad data and
     * are not cached.
     */
    override fun getTitle(): String = getAdData().title

    override fun getDesc(): String = getAdData().desc

    override fun getRenderType(): Int = getAdData().renderType

    override fun getImages(): List<ImageData>? = getAdData().images

    override fun getMediaType(): Int = getAdData().mediaType

    override fun getIconUrl(): String? = getAdData().iconUrl

    override fun getSource(): String? = getAdData().source

    override fun getVideoDuration(): Long = getAdData().videoDuration

    override fun getMediaExtraInfo(): MediaExtraInfoData? = getAdData().mediaExtraInfo
}

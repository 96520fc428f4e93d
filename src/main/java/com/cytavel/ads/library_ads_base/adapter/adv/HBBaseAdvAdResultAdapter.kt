/*
 * Base class for third-party result adapters. It answers the creative fields of
 * IAdvAdResultAdapter by reading the adData inherited from HBBaseAdResultAdapter on every access,
 * and it keeps a muted-playback flag that subclasses and callers can change.
 */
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
     * Starts as true, so hasPlayMuted reports muted until setPlayMuted(false) is called.
     */
    private var hasPlayMuted = true

    override fun setPlayMuted(muted: Boolean) {
        hasPlayMuted = muted
    }

    override fun hasPlayMuted(): Boolean {
        return hasPlayMuted
    }

    /**
     * This getter and the ones below read adData each time rather than caching, so they always
     * reflect the current adData.
     */
    override val title: String? get() = adData.title

    override val desc: String? get() = adData.desc

    override val renderType: Int get() = adData.renderType

    override val images: List<ImageData>? get() = adData.images

    override val mediaType: Int get() = adData.mediaType

    override val iconUrl: String? get() = adData.iconUrl

    override val source: String? get() = adData.source

    override val videoDuration: Long get() = adData.videoDuration

    override val mediaExtraInfo: MediaExtraInfoData? get() = adData.mediaExtraInfo
}

/*
 * Extends IAdResultAdapter with the ad's creative: an AdData, plus title, media, render, video and
 * image properties, and controls for video position and mute.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * 描述 IAdvAdResultAdapter
 */
interface IAdvAdResultAdapter : IAdResultAdapter {

    val adData: AdData

    val title: String?

    val desc: String?

    val iconUrl: String?

    val source: String?

    val mediaType: Int

    val renderType: Int

    val videoDuration: Long

    val images: List<ImageData>?

    val mediaExtraInfo: MediaExtraInfoData?

    fun getVideoCurrentPosition(): Long

    fun setPlayMuted(muted: Boolean)

    fun hasPlayMuted(): Boolean

}

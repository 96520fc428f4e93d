/*
 * Contract for a video playback strategy: set up views in a container, load a template's video
 * with a load callback, then control playback, volume and show hooks.
 */
package com.cytavel.ads.template

import android.content.Context
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.TemplateBean

interface IHBVideoEngineStrategy {
    fun initStrategy(context: Context, viewGroup: FrameLayout)

    fun bindingData(templateBean: TemplateBean?, callback: ITemplateLoadCallback)

    fun setVideoListener(videoListener: HBAdVideoTemplate.VideoListener?)

    fun beforeDoSplashClickEyeReadyToShow()
    fun afterDoSplashClickEyeReadyToShow()
    fun silentSwitchOn()
    fun silentSwitchOff()
    fun start()
    fun pause()
    fun destroy()


    interface ITemplateLoadCallback {
        fun onTemplateLoadSuccess()
        fun onTemplateLoadFailed(msg: String)
    }
}

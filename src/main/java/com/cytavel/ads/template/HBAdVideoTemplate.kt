/*
 * Shows a splash-ad video by handing each playback call to one engine strategy chosen once at
 * construction. The ExoPlayer-based strategy is used when ABTest.useExoPlayer says so, and the
 * VideoView-based one otherwise. bindingData passes the strategy's load result on to
 * BaseTemplate's success and failure hooks. release runs the base cleanup and then tears the
 * strategy down.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.splash.clickeye.IHBAdTemplateClickEyeListener

class HBAdVideoTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IHBAdTemplateClickEyeListener {

    /**
     * Set once in init and never reassigned, so switching engines needs a new template instance.
     */
    private val strategy: IHBVideoEngineStrategy

    init {
        strategy = if (ABTest.useExoPlayer(context)) {
            logd("开屏视频 >> exoplayer")
            HBExoVideoStrategyImpl(context)
        } else {
            logd("开屏视频 >> VideoView")
            HBVideoViewStrategyImpl(context)
        }

        // Runs right after the engine is chosen and passes this view in, so the strategy is set up
        // before bindingData, start or any other delegated call can reach it.
        strategy.initStrategy(context, this)
    }

    override var templateType = TemplateType("temp_video")

    /**
     * Playback events the strategy reports back to the caller; setVideoListener also accepts null.
     */
    interface VideoListener {
        fun onPrepared()
        fun onError(errorMsg: String)
        fun onCompletion()
    }

    override val view: View get() {
        return this
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // The anonymous callback forwards the strategy's outcome to this template's own
        // onTemplateLoadSuccess or onTemplateLoadFailed, so callers see the result through
        // BaseTemplate.
        strategy.bindingData(templateBean, object : IHBVideoEngineStrategy.ITemplateLoadCallback {
            override fun onTemplateLoadFailed(msg: String) {
                this@HBAdVideoTemplate.onTemplateLoadFailed(msg)
            }

            override fun onTemplateLoadSuccess() {
                this@HBAdVideoTemplate.onTemplateLoadSuccess()
            }
        })
    }

    fun setVideoListener(videoListener: VideoListener?) {
        strategy.setVideoListener(videoListener)
    }

    fun silentSwitchOn() {
        strategy.silentSwitchOn()
    }

    fun silentSwitchOff() {
        strategy.silentSwitchOff()
    }

    fun start() {
        strategy.start()
    }

    fun pause() {
        strategy.pause()
    }

    private fun destroy() {
        strategy.destroy()
    }

    /**
     * Base cleanup runs first, then the strategy is destroyed; because destroy is private, this is
     * the only path that releases the engine.
     */
    override fun release() {
        super.release()
        destroy()
    }

    override fun beforeDoSplashClickEyeReadyToShow() {
        strategy.beforeDoSplashClickEyeReadyToShow()
    }

    override fun afterDoSplashClickEyeReadyToShow() {
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }
}

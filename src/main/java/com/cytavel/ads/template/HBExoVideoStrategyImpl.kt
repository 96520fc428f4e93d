/*
 * Plays an ad video from a locally cached file through HBVideoView. An ImageView sits underneath
 * and can hold a still frame as a cover. initStrategy must run first: it adds both views and
 * forwards error and player events to the listener set by setVideoListener. bindingData builds the
 * cache path from a hash of the video URL, reports success to its callback and starts playback.
 * Playback starts muted, and every prepare event mutes it again.
 */
package com.cytavel.ads.template

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.video.AspectRatio
import com.cytavel.ads.widget.video.HBVideoView
import com.cytavel.ads.widget.video.VideoData

class HBExoVideoStrategyImpl(context: Context) : IHBVideoEngineStrategy {
    private val videoView: HBVideoView by lazy { HBVideoView(context) }
    /**
     * Added before videoView, so it is drawn beneath the video.
     */
    private val imageCoverView: ImageView by lazy { ImageView(context) }
    /**
     * Stays null until setVideoListener is called; events fired before that are dropped.
     */
    private var videoListener: HBAdVideoTemplate.VideoListener? = null
    override fun initStrategy(context: Context, viewGroup: FrameLayout) {
        viewGroup.addView(imageCoverView)
        viewGroup.addView(videoView)
        videoView.setOnErrorEventListener { what, extra ->
            videoListener?.onError("what=$what,extra=$extra")
        }
        silentSwitchOff()

        // Only the two commented event codes are handled; all other events are ignored.
        videoView.setOnPlayerEventListener { event, bundle ->
            when (event) {
                // player prepared
                -99018 -> {
                    // Re-mutes on each prepare, so volume turned on before preparation is reset to
                    // silent.
                    silentSwitchOff()
                    videoListener?.onPrepared()
                }
                // playback completed
                -99016 -> {
                    videoListener?.onCompletion()
                }
            }
        }
    }

    override fun bindingData(templateBean: TemplateBean?, callback: IHBVideoEngineStrategy.ITemplateLoadCallback) {
        val videoUri = templateBean?.video?.videoUrl
        // A null or empty URL fails before any cache lookup.
        if (videoUri.isNullOrEmpty()) {
            videoListener?.onError("Uri can not be null")
            callback.onTemplateLoadFailed("Uri can not be null")
            return
        }
        val segmentCacheFilePath = templateBean?.getSegmentCacheFilePath()
        // Local file path the video is cached under
        val cacheFilePath =
            if (segmentCacheFilePath.isNullOrEmpty())
                // The file name comes from the absolute hash of the URL, so the same URL always
                // maps to the same name. When a segment cache path exists, it is passed along as a
                // second argument.
                FileUtils.getAbsoluteFileName(Math.abs(videoUri.hashCode()).toString())
            else
                FileUtils.getAbsoluteFileName(Math.abs(videoUri.hashCode()).toString(), segmentCacheFilePath)

        if (cacheFilePath.isNullOrEmpty()) {
            videoListener?.onError("Cache is null")
            callback.onTemplateLoadFailed("Cache is null")
            return
        }
        // Success is reported before playback begins, so later playback errors reach only
        // videoListener.
        callback.onTemplateLoadSuccess()
        videoView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT)
        val realDataSource = VideoData()
        // The data source is the local cache path, not the remote URL.
        realDataSource.setData(cacheFilePath)
        videoView.setVideoData(realDataSource)
        start()

    }

    override fun setVideoListener(videoListener: HBAdVideoTemplate.VideoListener?) {
        this.videoListener = videoListener
    }

    override fun silentSwitchOn() {
        videoView.setVolume(1f, 1f)
    }

    override fun silentSwitchOff() {
        videoView.setVolume(0f, 0f)
    }

    override fun start() {
        videoView.start()
    }

    override fun pause() {
        videoView.pause()
    }

    override fun destroy() {
        videoView.stopPlayback()
    }

    override fun beforeDoSplashClickEyeReadyToShow() {
        TryCatch {
            // Copies the currently rendered frame into the cover view only while playback is
            // active, and skips recycled bitmaps.
            if (videoView.isInPlaybackState()) {
                videoView.getRenderView()?.bitmap?.let { bitmap ->
                    if (!bitmap.isRecycled) {
                        imageCoverView.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    /**
     * Intentionally empty: nothing happens after the show.
     */
    override fun afterDoSplashClickEyeReadyToShow() {

    }

}

/*
 * Plays a template's cached video ad inside a given FrameLayout and reports its progress to a
 * VideoListener. initStrategy must run first: it inflates the layout, keeps the video view and
 * sound toggle, and wires the prepare, info, error and completion callbacks. bindingData then
 * builds the local cache path from the video URL's hash, tells the load callback whether it
 * worked, sets the URI and starts playback. The MediaPlayer is only captured once prepared, so
 * volume calls made before that change nothing. The silent flag is shared by the prepare callback
 * and the sound toggle, so the volume follows the user's last choice.
 */
package com.cytavel.ads.template

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.hello.rover.R
import com.cytavel.ads.base.view.RatioVideoView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.utils.FileUtils
import kotlin.math.absoluteValue

class HBVideoViewStrategyImpl(private val context: Context) : IHBVideoEngineStrategy {
    private var videoView: RatioVideoView? = null
    private var imgSoundSw: AppCompatImageView? = null
    private var mediaPlayer: MediaPlayer? = null

    private var videoListener: HBAdVideoTemplate.VideoListener? = null
    private var listener: ITemplate.InsertClickListener? = null
    /**
     * Starts true, so playback begins muted; the click handler flips it only after acting, so each
     * branch reads the old state.
     */
    private var silent = true
    /**
     * Null until bindingData reads the segment flag; only an explicit true hides the sound toggle
     * once rendering starts.
     */
    private var specialVideo: Boolean? = null
    override fun initStrategy(context: Context, viewGroup: FrameLayout) {
        // Inflated with viewGroup as root, so the layout is attached straight into the container.
        LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_video_view, viewGroup).apply {
            val videoView = findViewById<RatioVideoView>(R.id.videoView)
            val imgSoundSw = findViewById<AppCompatImageView>(R.id.imgSoundSw)
            this@HBVideoViewStrategyImpl.videoView = videoView
            this@HBVideoViewStrategyImpl.imgSoundSw = imgSoundSw
            // 视频准备完毕回调监听
            videoView.setOnPreparedListener { mediaPlayer ->
                Log.d("ZXH", "视频准备完毕")
                // Kept so silentSwitchOn/Off have a player to act on; until the first prepare
                // those calls pass through the null check and do nothing.
                this@HBVideoViewStrategyImpl.mediaPlayer = mediaPlayer
                // Every prepare reapplies the volume that matches silent, so the icon and the
                // flag agree with the actual volume after a re-prepare.
                if (silent) silentSwitchOff() else silentSwitchOn()
                mediaPlayer.isLooping = false
                mediaPlayer.setOnInfoListener { _, code, extra ->
                    when (code) {
                        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                            Log.d("ZXH", "视频渲染完毕")
                            // Only once the first frame renders is the view stretched to fill its
                            // parent, by aligning all four edges, and only then is onPrepared
                            // reported.
                            videoView.layoutParams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                            ).apply {
                                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            }
                            videoListener?.onPrepared()
                            imgSoundSw.visibility =
                                if (specialVideo == true) View.GONE else View.VISIBLE
                            // True marks the info code as handled; any other code returns false.
                            true
                        }
                        // A not-playing info code is reported as an error, in the same what/extra
                        // format as the error listener.
                        MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING -> {
                            videoListener?.onError("what=$code,extra=$extra")
                            true
                        }
                        else -> false
                    }
                }
            }
            videoView.setOnErrorListener { _, what, extra ->
                videoListener?.onError("what=$what,extra=$extra")
                true
            }
            videoView.setOnCompletionListener {
                videoListener?.onCompletion()
            }

            // The icon shows the state being switched to: from silent it shows the open-sound icon
            // at full volume, otherwise the closed icon at zero volume.
            imgSoundSw.setOnClickListener {
                if (silent) {
                    imgSoundSw.setImageResource(R.drawable.hb_ad_splash_icon_sound_open)
                    silentSwitchOn()
                } else {
                    imgSoundSw.setImageResource(R.drawable.hb_ad_splash_icon_sound_close)
                    silentSwitchOff()
                }
                silent = silent.not()
            }
        }
    }

    override fun bindingData(
        templateBean: TemplateBean?,
        callback: IHBVideoEngineStrategy.ITemplateLoadCallback
    ) {
        val videoUrl = templateBean?.video?.videoUrl
        // A null bean or an empty URL fails early, and both the listener and the callback get the
        // same message.
        if (videoUrl.isNullOrEmpty()) {
            videoListener?.onError("Uri can not be null")
            callback.onTemplateLoadFailed("Uri can not be null")
            return
        }
        // The file name is the absolute value of the URL's String hash, e.g. a hash of -123 gives
        // "123"; a non-empty segment cache path is passed to FileUtils as well.
        val path = templateBean!!.getSegmentCacheFilePath()
        val filePath = if (path.isNullOrEmpty()) {
            FileUtils.getAbsoluteFileName("${videoUrl.hashCode().absoluteValue}")
        } else {
            FileUtils.getAbsoluteFileName("${videoUrl.hashCode().absoluteValue}", path)
        }
        if (filePath.isNullOrEmpty()) {
            videoListener?.onError("Cache is null")
            callback.onTemplateLoadFailed("Cache is null")
            return
        }
        // A missing or non-Boolean value becomes null through the safe cast, which keeps the sound
        // toggle visible.
        specialVideo = templateBean.segment?.get("specialVideo")as? Boolean
        //模版数据加载成功
        callback.onTemplateLoadSuccess()
        videoView?.initUri(Uri.parse(filePath))
        start()
    }

    override fun setVideoListener(videoListener: HBAdVideoTemplate.VideoListener?) {
        this.videoListener = videoListener
    }

    /**
     * These change only the player's volume, not silent or the icon.
     */
    override fun silentSwitchOn() {
        mediaPlayer?.setVolume(1f, 1f)
    }

    override fun silentSwitchOff() {
        mediaPlayer?.setVolume(0f, 0f)
    }

    /**
     * Both hooks do nothing in this strategy.
     */
    override fun beforeDoSplashClickEyeReadyToShow() {

    }

    override fun afterDoSplashClickEyeReadyToShow() {

    }

    override fun start() {
        videoView?.start()
    }

    override fun pause() {
        videoView?.pause()
    }

    override fun destroy() {
        videoView?.destroy()
    }
}

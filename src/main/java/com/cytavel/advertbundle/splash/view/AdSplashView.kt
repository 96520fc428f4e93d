/*
 * Shows a splash advert as a still image, a one-loop GIF or a video, and reports clicks and the
 * advert's end to a single LoadSplashListener. The host sets the listener and then calls one of
 * showImage, showGIF or showVideo. FullScreenView's error and completion events, the GIF's loop
 * end, GIF load failures and the delayed post in resume all lead to onFinish. pause and resume
 * share the GIF drawable and the timing fields: pause stops playback and records progress, and
 * resume restarts it.
 */
package com.cytavel.advertbundle.splash.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.hello.rover.R
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.imageloader.AsyncImageLoader
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions.ImageOptionsBuilder
import com.cytavel.publicbundle.util.DensityUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ad_view_splash.view.*

import java.io.File

class AdSplashView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The host's listener; once destroy nulls it, every callback here becomes a no-op.
     */
    private var listener: LoadSplashListener? = null
    /**
     * Starts true because FullScreenView mutes the player as soon as it is prepared.
     */
    private var silent = true
    /**
     * Kept after loading so pause and resume can stop and restart the GIF.
     */
    private var drawable: GifDrawable? = null
    private var startPlayTime: Long = 0
    private var duration: Long = 0
    /**
     * Milliseconds elapsed between startPlayTime and the last pause; resume uses it together with
     * duration.
     */
    private var playProgress: Long = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_splash, this)
        // The image view stays over the video until the player reports it is ready. An error or
        // the end of the video both end the splash.
        adVideoView.setVideoListener(object : FullScreenView.VideoListener {
            override fun onPrepared() {
                adImageView.visibility = View.GONE
            }

            override fun onError() {
                listener?.onFinish()
            }

            override fun onCompletion() {
                listener?.onFinish()
            }
        })
        adImageView.setOnClickListener(ImageClickListener(this))
        videoLayout.setOnClickListener(VideoClickListener(this))
        imgSoundSw.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // The icon is set to the new state and the player volume changed before the flag
                // flips. If the player is not prepared yet, only the icon changes.
                if (silent) {
                    imgSoundSw.setImageResource(R.drawable.ad_splash_icon_sound_open)
                    adVideoView.silentSwitchOff()
                } else {
                    imgSoundSw.setImageResource(R.drawable.ad_splash_icon_sound_close)
                    adVideoView.silentSwitchOn()
                }
                silent = !silent
            }
        })
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    fun setLoadSplashListener(loadSplashListener: LoadSplashListener) {
        listener = loadSplashListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // the logo area fills the screen height left below a 2:3 ad area
        val screenWidth = DensityUtils.getScreenSize(context)
        val layoutParams = logoLayout.layoutParams
        layoutParams.width = screenWidth.x
        // For example, a 1080x1920 screen gives an ad area of 1080*3/2 = 1620, so the logo area
        // gets 1920-1620 = 300 px. Multiplying before dividing keeps the integer maths exact for
        // odd widths.
        layoutParams.height = screenWidth.y - screenWidth.x * 3 / 2
        logoLayout.layoutParams = layoutParams
        // The params are updated before super measures the children, so this pass already uses the
        // new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

     fun showImage(file: File) {
        // Only loads the image; nothing here schedules onFinish.
        ImageLoaderHelper.loadFile(context, file, adImageView)
    }

     fun showGIF(file: File) {
        try {
            // A single loop is requested here and set again on the drawable below, so the end
            // callback fires after one pass.
            val asyncOptions =ImageOptionsBuilder().withLoopCount(1).toUrlRequest(file.toString())
            // Results are observed on the main thread because the consumer changes views.
            AsyncImageLoader.loadGifAsync(asyncOptions, context).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<GifDrawable> { value ->
                if (null != value) {
                    drawable = value
                    value.setLoopCount(1)
                    adImageView.setImageDrawable(drawable)
                    // Restarts from frame one, then registers the callback that ends the splash
                    // when the loop completes.
                    drawable?.startFromFirstFrame()
                    adImageView.animate()
                    drawable?.registerAnimationCallback(GifAnimationCallback(this))
                } else {
                    // A null result ends the splash instead of leaving an empty view.
                    listener?.onFinish()
                }
            }, Consumer<Throwable> { listener?.onFinish() })
        } catch (e: Exception) {
            // Synchronous failures end the splash the same way as the async error consumer.
            listener?.onFinish()
        }
    }

    fun showVideo(file: File) {
        // The video container carries the click listener, so it must be visible before playback
        // starts.
        videoLayout.visibility = View.VISIBLE
        adVideoView.initVideo(Uri.fromFile(file))
    }

    fun startWithCurrentPosition(currentPosition: Int) {
        // A position of 0 starts playback without seeking.
        adVideoView.playVideoStart(currentPosition)
    }

    fun getCurrentPosition(): Int {
        return adVideoView.currentPosition
    }

    fun pause() {
        adVideoView.onPauseVideo()
        // Only a running GIF is stopped.
        if (drawable != null && drawable!!.isRunning) {
            drawable?.stop()
        }
        // For example, if startPlayTime is 1000 and pause happens at 4000, playProgress becomes
        // 3000.
        playProgress = System.currentTimeMillis() - startPlayTime
        // The handler is null when the view is detached. Passing null removes every pending post,
        // including a finish scheduled by resume.
        adImageView.handler?.removeCallbacksAndMessages(null)
        ImageLoader.pauseRequests(context)
    }

    fun stop(){
        // Unlike pause, this stops playback; startWithCurrentPosition does not call initVideo
        // again.
        adVideoView.onStopVideo()
    }

    fun resume() {
        if (drawable != null) {
            drawable?.start()
        }
        if (duration > 0 && playProgress > 0) {
            // Posts the finish for the time that is left: with duration 5000 and playProgress
            // 3000, onFinish runs after 2000 ms.
            adImageView.handler?.postDelayed({ listener?.onFinish() }, duration - playProgress)
        }
        ImageLoader.resumeRequests(context)
    }

    fun destroy(){
        // Only drops the listener; the views and any running playback are left as they are.
        listener = null
    }

    /** What the splash view tells its host: the advert was clicked, or it has ended. */
    interface LoadSplashListener {
        fun onAdClick()

        fun onFinish()
    }

    /**
     * Both click listeners send taps on the image or on the video area to onAdClick.
     */
    private class ImageClickListener(private val view: AdSplashView) : View.OnClickListener {
        override fun onClick(v: View) {
            view.listener?.onAdClick()
        }
    }

    private class VideoClickListener(private val view: AdSplashView) : View.OnClickListener {
        override fun onClick(v: View) {
            view.listener?.onAdClick()
        }
    }

    /** The GIF played its one loop: the splash ends. */
    private class GifAnimationCallback(private val view: AdSplashView) : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: android.graphics.drawable.Drawable?) {
            view.listener?.onFinish()
        }
    }


}

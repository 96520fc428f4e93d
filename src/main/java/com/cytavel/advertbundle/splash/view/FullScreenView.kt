/*
 * A VideoView that fills its measured space and reports prepare, error and completion to one
 * VideoListener. initVideo sets up the player listeners, sets the URI and starts playback. The
 * prepared callback stores the MediaPlayer, and the volume switches need it, so they return null
 * and do nothing until then.
 */
package com.cytavel.advertbundle.splash.view

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class FullScreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoView(context, attrs, defStyleAttr) {

    private var videoListener: VideoListener? = null
    private var mediaPlayer: MediaPlayer? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing 0 as the preferred size ignores the video's own size, so the view takes whatever
        // size its parent offers and the video may be stretched.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec))
    }

    fun setVideoListener(listener: VideoListener) {
        videoListener = listener
    }

    /**
     * Returns null when no player has been prepared yet.
     */
    fun silentSwitchOn(): Unit? {
        return mediaPlayer?.setVolume(0f, 0f)
    }

    fun silentSwitchOff(): Unit? {
        return mediaPlayer?.setVolume(1f, 1f)
    }

    fun initVideo(uri: Uri?) {
        if (uri == null){
            throw  IllegalArgumentException("Uri can not be null")
        }
        this.setOnPreparedListener { mp ->
            mediaPlayer = mp
            // Every video starts muted and plays once.
            silentSwitchOn()
            mp.isLooping = false
            mp.setOnInfoListener { mp, what, extra ->
                    if (what == 3) {
                        setBackgroundColor(Color.TRANSPARENT)
                        videoListener?.onPrepared()
                        true
                    }
                else{
                        false
                    }

                }

            }
        this.setOnErrorListener { mp, what, extra ->
            videoListener?.onError()
            // Returning true stops VideoView's own error handling, so the listener's onError is
            // the only reaction.
            true
        }
        this.setOnCompletionListener {
            videoListener?.onCompletion()
        }
        this.setVideoURI(uri)
        this.start()
    }

    fun playVideoStart(currentPosition:Int) {
        // Zero skips the seek and just starts or resumes playback.
        if (currentPosition!=0){
            seekTo(currentPosition)
        }
        this.start()
    }


    fun onStopVideo() {
        this.stopPlayback()
    }

    fun onPauseVideo() {
        this.pause()
    }


    interface VideoListener {
        fun onPrepared()
        fun onError()
        fun onCompletion()
    }



}

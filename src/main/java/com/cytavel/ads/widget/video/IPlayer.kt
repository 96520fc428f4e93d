package com.cytavel.ads.widget.video

import android.view.Surface

/**
 * One media player as the video view drives it. States: -2 released, -1 error, 0 idle,
 * 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 playback completed.
 */
interface IPlayer {
    fun setOnPlayerEventListener(listener: OnPlayerEventListener?)
    fun setOnBufferingListener(listener: OnBufferingListener?)
    fun setOnErrorEventListener(listener: OnErrorEventListener?)
    fun setSurface(surface: Surface?)
    fun setVideoData(data: VideoData)
    fun setVolume(left: Float, right: Float)
    fun setSpeed(speed: Float)
    fun setLooping(looping: Boolean)
    val isPlaying: Boolean
    val currentPosition: Int
    val duration: Int
    val audioSessionId: Int
    val bufferPercentage: Int
    val state: Int
    fun start()
    fun start(msc: Int)
    fun pause()
    fun resume()
    fun seekTo(msc: Int)
    fun stop()
    fun destroy()

    companion object {
        const val STATE_END = -2
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_INITIALIZED = 1
        const val STATE_PREPARED = 2
        const val STATE_STARTED = 3
        const val STATE_PAUSED = 4
        const val STATE_STOPPED = 5
        const val STATE_PLAYBACK_COMPLETE = 6
    }
}

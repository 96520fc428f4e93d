package com.cytavel.ads.widget.video

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import java.io.File

/**
 * The ad video player behind [HBVideoView]. The ExoPlayer library is not in this build (see
 * ABTest.useExoPlayer), so it plays through the platform [MediaPlayer], reporting the same event
 * codes and states as [IPlayer] names.
 */
class ExoPlayer(private val context: Context) : IPlayer {

    private var mediaPlayer: MediaPlayer? = null
    private var playerEventListener: OnPlayerEventListener? = null
    private var bufferingListener: OnBufferingListener? = null
    private var errorEventListener: OnErrorEventListener? = null
    private var surface: Surface? = null
    private var looping = false
    private var leftVolume = 1f
    private var rightVolume = 1f
    private var startWhenPrepared = false
    private var startPosition = 0
    private var buffered = 0

    override var state: Int = IPlayer.STATE_IDLE
        private set

    override fun setOnPlayerEventListener(listener: OnPlayerEventListener?) {
        playerEventListener = listener
    }

    override fun setOnBufferingListener(listener: OnBufferingListener?) {
        bufferingListener = listener
    }

    override fun setOnErrorEventListener(listener: OnErrorEventListener?) {
        errorEventListener = listener
    }

    override fun setSurface(surface: Surface?) {
        this.surface = surface
        runCatching { mediaPlayer?.setSurface(surface) }
    }

    override fun setVideoData(data: VideoData) {
        releasePlayer()
        val source = data.getData()
        if (source.isNullOrEmpty()) {
            onError(0, 0)
            return
        }
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { mp ->
            state = IPlayer.STATE_PREPARED
            sendEvent(EVENT_PREPARED, mp.videoWidth, mp.videoHeight)
            if (startWhenPrepared) {
                startWhenPrepared = false
                if (startPosition > 0) mp.seekTo(startPosition)
                mp.start()
                state = IPlayer.STATE_STARTED
            }
        }
        player.setOnVideoSizeChangedListener { _, width, height ->
            sendEvent(EVENT_VIDEO_SIZE_CHANGE, width, height)
        }
        player.setOnCompletionListener {
            state = IPlayer.STATE_PLAYBACK_COMPLETE
            sendEvent(EVENT_PLAY_COMPLETE)
        }
        player.setOnBufferingUpdateListener { _, percent ->
            buffered = percent
            bufferingListener?.onBufferingUpdate(percent, null)
        }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> sendEvent(EVENT_BUFFERING_START)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> sendEvent(EVENT_BUFFERING_END)
            }
            false
        }
        player.setOnErrorListener { _, what, extra ->
            onError(what, extra)
            true
        }
        try {
            val file = File(source)
            if (file.exists()) player.setDataSource(file.absolutePath)
            else player.setDataSource(context, Uri.parse(source))
            player.isLooping = looping
            player.setVolume(leftVolume, rightVolume)
            surface?.let { player.setSurface(it) }
            state = IPlayer.STATE_INITIALIZED
            player.prepareAsync()
        } catch (e: Exception) {
            onError(0, 0)
        }
    }

    override fun setVolume(left: Float, right: Float) {
        leftVolume = left
        rightVolume = right
        runCatching { mediaPlayer?.setVolume(left, right) }
    }

    override fun setSpeed(speed: Float) {
        runCatching {
            mediaPlayer?.let { it.playbackParams = PlaybackParams().setSpeed(speed) }
        }
    }

    override fun setLooping(looping: Boolean) {
        this.looping = looping
        runCatching { mediaPlayer?.isLooping = looping }
    }

    override val isPlaying: Boolean
        get() = runCatching { mediaPlayer?.isPlaying == true }.getOrDefault(false)

    override val currentPosition: Int
        get() = if (isInPlaybackState()) runCatching { mediaPlayer?.currentPosition ?: 0 }.getOrDefault(0) else 0

    override val duration: Int
        get() = if (isInPlaybackState()) runCatching { mediaPlayer?.duration ?: 0 }.getOrDefault(0) else 0

    override val audioSessionId: Int
        get() = runCatching { mediaPlayer?.audioSessionId ?: 0 }.getOrDefault(0)

    override val bufferPercentage: Int
        get() = buffered

    override fun start() {
        start(0)
    }

    override fun start(msc: Int) {
        val player = mediaPlayer ?: return
        when (state) {
            IPlayer.STATE_PREPARED, IPlayer.STATE_PAUSED, IPlayer.STATE_PLAYBACK_COMPLETE -> {
                if (msc > 0) player.seekTo(msc)
                player.start()
                state = IPlayer.STATE_STARTED
            }
            IPlayer.STATE_INITIALIZED -> {
                startWhenPrepared = true
                startPosition = msc
            }
        }
    }

    override fun pause() {
        if (state == IPlayer.STATE_STARTED) {
            runCatching { mediaPlayer?.pause() }
            state = IPlayer.STATE_PAUSED
        } else if (state == IPlayer.STATE_INITIALIZED) {
            startWhenPrepared = false
        }
    }

    override fun resume() {
        if (state == IPlayer.STATE_PAUSED) {
            runCatching { mediaPlayer?.start() }
            state = IPlayer.STATE_STARTED
        }
    }

    override fun seekTo(msc: Int) {
        if (isInPlaybackState()) runCatching { mediaPlayer?.seekTo(msc) }
    }

    override fun stop() {
        if (isInPlaybackState()) {
            runCatching { mediaPlayer?.stop() }
            state = IPlayer.STATE_STOPPED
        }
        startWhenPrepared = false
    }

    override fun destroy() {
        releasePlayer()
        state = IPlayer.STATE_END
    }

    private fun isInPlaybackState(): Boolean =
        state == IPlayer.STATE_PREPARED || state == IPlayer.STATE_STARTED ||
            state == IPlayer.STATE_PAUSED || state == IPlayer.STATE_PLAYBACK_COMPLETE

    private fun releasePlayer() {
        mediaPlayer?.let { runCatching { it.reset(); it.release() } }
        mediaPlayer = null
        startWhenPrepared = false
        startPosition = 0
        buffered = 0
        state = IPlayer.STATE_IDLE
    }

    private fun onError(what: Int, extra: Int) {
        state = IPlayer.STATE_ERROR
        val bundle = Bundle()
        bundle.putInt("int_arg1", what)
        bundle.putInt("int_arg2", extra)
        errorEventListener?.onErrorEvent(EVENT_ERROR, bundle)
    }

    private fun sendEvent(event: Int, arg1: Int? = null, arg2: Int? = null) {
        val bundle = if (arg1 != null || arg2 != null) Bundle().apply {
            putInt("int_arg1", arg1 ?: 0)
            putInt("int_arg2", arg2 ?: 0)
        } else null
        playerEventListener?.onPlayerEvent(event, bundle)
    }

    companion object {
        const val EVENT_PREPARED = -99018
        const val EVENT_VIDEO_SIZE_CHANGE = -99017
        const val EVENT_PLAY_COMPLETE = -99016
        const val EVENT_BUFFERING_START = -99010
        const val EVENT_BUFFERING_END = -99011
        const val EVENT_ERROR = -88011
    }
}

/*
 * Plays a URI in a loop onto a given Surface and forwards prepare, completion and error events to
 * one PlaybackCallback. Each play() call releases any earlier MediaPlayer and builds a new one
 * with this class's listeners. Preparation runs asynchronously, and onPrepared starts playback
 * before telling the callback.
 */
package com.cytavel.middle.securitycenter.video

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

class SCMediaPlayer(private var mContext: Context?) {
    private var callback: PlaybackCallback? = null
    private var mediaPlayer: MediaPlayer? = null
    private val preparedListener = MediaPlayer.OnPreparedListener { onPrepared(it) }
    private var completionListener = MediaPlayer.OnCompletionListener { mp -> onCompletion(mp) }
    var errorListener = MediaPlayer.OnErrorListener { mp, what, extra -> onError() }

    fun setCallback(callback: PlaybackCallback?) {
        this.callback = callback
    }

    /**
     * Pauses first if playing, then resets and releases; nulling the field lets play() and
     * isPlaying treat the player as gone.
     */
    fun release() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            }
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * A null dataSource returns null and leaves any current player running.
     */
    fun play(previewSurface: Surface?, dataSource: Uri?): MediaPlayer? {
        if (dataSource == null) {
            return null
        }

        release()

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }

        return try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setSurface(previewSurface)
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnPreparedListener(preparedListener)
            mediaPlayer!!.setOnErrorListener(errorListener)
            mediaPlayer!!.setOnCompletionListener(completionListener)
            // A null mContext throws here; the catch turns that and any setup failure into a null
            // return.
            mediaPlayer!!.setDataSource(mContext!!, dataSource)
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.prepareAsync()
            mediaPlayer
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }

    }

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying ?: false

    private fun onPrepared(mp: MediaPlayer) {
        mediaPlayer!!.start()
        if (callback != null) {
            callback!!.onPrepared(mp)
        }
    }

    private fun onCompletion(mp: MediaPlayer) {
        if (callback != null) {
            callback!!.onCompletion()
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private fun onError(): Boolean {
        if (callback != null) {
            callback!!.onError()
        }
        return true
    }

    interface PlaybackCallback {

        fun onPrepared(player: MediaPlayer)

        fun onCompletion()

        fun onError()
    }

}

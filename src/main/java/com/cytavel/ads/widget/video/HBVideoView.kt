/*
 * Wraps a player in a FrameLayout and shows its video through a texture-based render view kept in
 * an inner container. setVideoData must be called before frames can show: it swaps in a fresh
 * render view, whose surface callbacks hand a render holder back here so the holder can be bound
 * to the player. Player events pass through an inner listener that records video size, sample
 * aspect ratio and rotation and pushes them to the current render view. Each event is then
 * forwarded to the caller's listener. Playback control calls go straight to the player.
 */
package com.cytavel.ads.widget.video

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class HBVideoView : FrameLayout, IRenderCallback {
    private val player: IPlayer
    /**
     * Holder from the latest onSurfaceCreated; null before any surface exists, after
     * onSurfaceDestroy, and after setVideoData or stopPlayback runs.
     */
    private var renderHolder : IRenderHolder? = null
    private val renderContainer: FrameLayout
    /**
     * Current render view; replaced on every setVideoData call and set to null by releaseRender.
     */
    private var renderView: RenderTextureView? = null

    /**
     * Kept here so that each new render view made in setVideoData starts with the last ratio
     * chosen.
     */
    private var mAspectRatio = AspectRatio.AspectRatio_FIT_PARENT

    private var isBuffering = false

    private var mOnPlayerEventListener: OnPlayerEventListener? = null
    private var mOnErrorEventListener: OnErrorEventListener? = null

    //native video config
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var mVideoSarNum = 0
    private var mVideoSarDen = 0
    private var mVideoRotation = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        player = ExoPlayer(context)
        renderContainer = FrameLayout(context)
        initPlayer(context)
        initRenderContainer(context)
    }

    private fun initPlayer(context: Context) {
        player.setOnPlayerEventListener(InnerOnPlayerEventListener())
        player.setOnBufferingListener(InnerOnBufferingListener())
        player.setOnErrorEventListener(InnerOnErrorEventListener())
    }

    private fun initRenderContainer(context: Context) {
        addView(renderContainer, generateDefaultLayoutParams())
    }

    private fun initTextureView(context: Context): RenderTextureView {
        val renderTextureView = RenderTextureView(context)
        renderTextureView.setTakeOverSurfaceTexture(true)
        // Registers this view for surface callbacks, which is how a render holder reaches
        // bindRenderHolder.
        renderTextureView.setRenderCallback(this)
        renderView = renderTextureView
        return renderTextureView
    }

    fun setOnPlayerEventListener(onPlayerEventListener: OnPlayerEventListener?) {
        mOnPlayerEventListener = onPlayerEventListener
    }


    fun setOnErrorEventListener(onErrorEventListener: OnErrorEventListener?) {
        mOnErrorEventListener = onErrorEventListener
    }

    private fun releaseRender() {
        renderView?.let {
            renderView?.release()
            renderView = null
        }
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        mAspectRatio = aspectRatio
        renderView?.updateAspectRatio(aspectRatio)
    }

    fun setVideoData(data: VideoData) {
        // The old view is released and the container emptied first, so the container only ever
        // holds the newly created render view.
        releaseRender()
        renderContainer.removeAllViews()
        val renderView = initTextureView(context)
        // The holder and the player's surface are cleared, so the player has no surface until the
        // new view's onSurfaceCreated binds its holder.
        this.renderHolder = null
        player.setSurface(null)
        renderView.updateAspectRatio(mAspectRatio)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        renderContainer.addView(renderView, lp)
        player.setVideoData(data)
    }

    fun getRenderView() : RenderTextureView? {
        return renderView
    }

    fun setVolume(left: Float, right: Float) {
        player.setVolume(left, right)
    }

    fun setSpeed(v: Float) {
        player.setSpeed(v)
    }

    fun setLooping(isLooping : Boolean) {
        player.setLooping(isLooping)
    }

    /**
     * Returns false for the five state values listed and true for any other, e.g. a state of 3
     * passes every check and gives true.
     */
    fun isInPlaybackState(): Boolean {
        // player states in which playback is not active
        val currentState = state
        return (currentState != -2
            && currentState != -1
            && currentState != 0
            && currentState != 1
            && currentState != 5)
    }

    val isPlaying: Boolean
        get() = player.isPlaying

    val currentPosition: Int
        get() = player.currentPosition

    val duration: Int
        get() = player.duration

    val audioSessionId: Int
        get() = player.audioSessionId

    val bufferPercentage: Int
        get() = player.bufferPercentage

    val state: Int
        get() = player.state

    fun start() {
        player.start()
    }

    fun start(msc: Int) {
        player.start(msc)
    }

    fun pause() {
        player.pause()
    }

    fun resume() {
        player.resume()
    }

    fun seekTo(msc: Int) {
        player.seekTo(msc)
    }

    fun stop() {
        player.stop()
    }

    fun stopPlayback() {
        // The player object is a val, so a later setVideoData builds a new render view but hands
        // the data to this same player instance.
        player.destroy()
        this.renderHolder = null
        releaseRender()
    }

    /**
     * Stores the holder so later size events can rebind it, then binds the player to it at once.
     */
    override fun onSurfaceCreated(renderHolder: IRenderHolder, width: Int, height: Int) {
        this.renderHolder = renderHolder
        bindRenderHolder(renderHolder)
    }

    override fun onSurfaceChanged(renderHolder: IRenderHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Only the reference is dropped; nothing here unbinds the player from the holder.
     */
    override fun onSurfaceDestroy(renderHolder: IRenderHolder) {
        this.renderHolder = null
    }

    private fun bindRenderHolder(renderHolder : IRenderHolder?) {
        // Does nothing when the holder is null, so callers can pass the field without checking it
        // first.
        renderHolder?.bindPlayer(player)
    }

    inner class InnerOnPlayerEventListener : OnPlayerEventListener {
        override fun onPlayerEvent(event: Int, arg: Bundle?) {
            when (event) {
                -99018 -> {
                    // Size is recorded only while a render view exists; the current holder is
                    // rebound to the player in either case, which does nothing when no surface
                    // exists yet.
                    arg?.let {
                        renderView?.let {
                            mVideoWidth = arg.getInt("int_arg1")
                            mVideoHeight = arg.getInt("int_arg2")
                            renderView?.updateVideoSize(mVideoWidth, mVideoHeight)
                        }
                    }
                    bindRenderHolder(renderHolder)
                }
                -99017 -> {
                    // Width, height and the sample aspect ratio numerator and denominator are read
                    // from the bundle and pushed to the current view, if any; absent keys read as
                    // 0.
                    arg?.let {
                        mVideoWidth = arg.getInt("int_arg1")
                        mVideoHeight = arg.getInt("int_arg2")
                        mVideoSarNum = arg.getInt("int_arg3")
                        mVideoSarDen = arg.getInt("int_arg4")
                        renderView?.updateVideoSize(mVideoWidth, mVideoHeight)
                        renderView?.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
                    }
                }
                -99011 -> {
                    this@HBVideoView.isBuffering = false
                }
                -99010 -> {
                    this@HBVideoView.isBuffering = true
                }
                99020 -> {
                    arg?.let {
                        // The rotation is stored and applied to the current render view, if one
                        // exists.
                        mVideoRotation = arg.getInt("int_data")
                        renderView?.setVideoRotation(mVideoRotation)
                    }
                }
            }
            // Each event, whether handled above or not, is then forwarded to the caller's
            // listener.
            if (mOnPlayerEventListener != null) {
                mOnPlayerEventListener!!.onPlayerEvent(event, arg)
            }
        }
    }

    inner class InnerOnBufferingListener : OnBufferingListener {
        override fun onBufferingUpdate(supplyPercent: Int, extra: Bundle?) {
        }

    }

    inner class InnerOnErrorEventListener : OnErrorEventListener {
        override fun onErrorEvent(event: Int, arg: Bundle?) {
            // Errors are passed through unchanged; none are handled in this class.
            mOnErrorEventListener?.onErrorEvent(event, arg)
        }
    }
}

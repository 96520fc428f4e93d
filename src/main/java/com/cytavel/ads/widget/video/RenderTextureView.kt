package com.cytavel.ads.widget.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View

/**
 * Texture view the ad video is drawn on. It tells its owner when the surface is there and sizes
 * itself to the video by the aspect ratio asked for; with take-over on it keeps its surface
 * texture when detached, so a re-attached view keeps the last frame.
 */
class RenderTextureView(context: Context) : TextureView(context) {

    private var renderCallback: IRenderCallback? = null
    private var takeOverSurfaceTexture = false
    private var ownSurfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var aspectRatio = AspectRatio.AspectRatio_FIT_PARENT
    private var videoWidth = 0
    private var videoHeight = 0
    private var sarNum = 0
    private var sarDen = 0
    private var released = false

    private val holder = object : IRenderHolder {
        override fun bindPlayer(player: IPlayer) {
            val texture = surfaceTexture ?: ownSurfaceTexture ?: return
            if (surface == null) {
                surface = Surface(texture)
            }
            player.setSurface(surface)
        }
    }

    init {
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                val kept = ownSurfaceTexture
                if (takeOverSurfaceTexture && kept != null && kept != texture) {
                    setSurfaceTexture(kept)
                } else {
                    ownSurfaceTexture = texture
                }
                renderCallback?.onSurfaceCreated(holder, width, height)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                renderCallback?.onSurfaceChanged(holder, 0, width, height)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                renderCallback?.onSurfaceDestroy(holder)
                // Kept (false) while taking over and not released, so the frame survives.
                val destroy = !takeOverSurfaceTexture || released
                if (destroy) {
                    surface?.release()
                    surface = null
                    ownSurfaceTexture = null
                }
                return destroy
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }
        }
    }

    fun setTakeOverSurfaceTexture(takeOver: Boolean) {
        takeOverSurfaceTexture = takeOver
    }

    fun setRenderCallback(callback: IRenderCallback?) {
        renderCallback = callback
    }

    fun updateAspectRatio(aspectRatio: AspectRatio) {
        this.aspectRatio = aspectRatio
        requestLayout()
    }

    fun updateVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    fun setVideoSampleAspectRatio(num: Int, den: Int) {
        sarNum = num
        sarDen = den
        requestLayout()
    }

    fun setVideoRotation(degree: Int) {
        rotation = degree.toFloat()
        requestLayout()
    }

    fun release() {
        released = true
        renderCallback = null
        surface?.release()
        surface = null
        ownSurfaceTexture?.release()
        ownSurfaceTexture = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        var videoW = videoWidth
        val videoH = videoHeight
        if (sarNum > 0 && sarDen > 0) {
            videoW = videoW * sarNum / sarDen
        }
        if (videoW <= 0 || videoH <= 0 || parentWidth <= 0 || parentHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val ratio = when (aspectRatio) {
            AspectRatio.AspectRatio_16_9 -> 16f / 9f
            AspectRatio.AspectRatio_4_3 -> 4f / 3f
            else -> videoW.toFloat() / videoH
        }
        var width: Int
        var height: Int
        when (aspectRatio) {
            AspectRatio.AspectRatio_MATCH_PARENT -> {
                width = parentWidth
                height = parentHeight
            }
            AspectRatio.AspectRatio_ORIGIN -> {
                width = videoW
                height = videoH
            }
            AspectRatio.AspectRatio_FILL_WIDTH -> {
                width = parentWidth
                height = (parentWidth / ratio).toInt()
            }
            AspectRatio.AspectRatio_FILL_HEIGHT -> {
                height = parentHeight
                width = (parentHeight * ratio).toInt()
            }
            AspectRatio.AspectRatio_FILL_PARENT -> {
                // Covers the parent, cropping the longer side.
                if (parentWidth.toFloat() / parentHeight > ratio) {
                    width = parentWidth
                    height = (parentWidth / ratio).toInt()
                } else {
                    height = parentHeight
                    width = (parentHeight * ratio).toInt()
                }
            }
            else -> {
                // Fits inside the parent, keeping the ratio.
                if (parentWidth.toFloat() / parentHeight > ratio) {
                    height = parentHeight
                    width = (parentHeight * ratio).toInt()
                } else {
                    width = parentWidth
                    height = (parentWidth / ratio).toInt()
                }
            }
        }
        setMeasuredDimension(width, height)
    }
}

/*
 * Shows a camera preview on a transparent push-buffer surface that is its own holder callback,
 * opening the camera through the shared CameraManager and stopping the preview when the surface
 * goes away.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager

class CameraPreview(
    context: Context, private val expectWidth: Int, private val expectHeight: Int,
    private val expectLeftMargin: Int
) : SurfaceView(context), SurfaceHolder.Callback {
    init {
        val holder = holder
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager.instance.stopPreview()
    }

    /**
     * Runs after creation and on every size or format change, so openCamera can be called
     * repeatedly, always with the expected size rather than w and h.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        CameraManager.instance.openCamera(context, holder, expectWidth, expectHeight)
    }
}

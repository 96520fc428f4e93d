/*
 * Holds one shared Camera for the app and drives preview, torch and a repeating autofocus loop.
 * startPreview opens the camera lazily, sizes it through SCConfigHolder, attaches the texture,
 * starts the preview and starts autofocus every second on a Handler. The previewing flag stops a
 * second start or stop from reaching the camera. release cancels the loop, turns the torch off and
 * clears all state, so the next startPreview reopens and reconfigures the camera.
 */
package com.cytavel.middle.securitycenter.camera

import android.annotation.SuppressLint
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import com.cytavel.publicbundle.logger.Logger2

@SuppressLint("StaticFieldLeak")
object CameraController {
    private var camera: Camera? = null
    private var previewing: Boolean = false

    private const val AUTO_FOCUS_INTERVAL_MS: Long = 1000L

    /**
     * Handler() binds to the looper of the thread that first touches this object, and that thread
     * must have one.
     */
    private val handler: Handler = Handler()
    private val autoFocusRunnable = Runnable { runAutoFocus() }

    fun getCamera(): Camera? {
        return camera
    }

    fun startPreview(holder : SurfaceTexture, w : Int, h : Int) {
        try {
            openCamera(w, h)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        camera?.let {
            // This returns from startPreview itself, because let is inline.
            if (previewing) return
            try {
                it.setPreviewTexture(holder)
                it.startPreview()
                previewing = true
                scheduleAutoFocus()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openCamera(w: Int, h: Int) {
        // Configuration happens only on the first open. The w and h of later calls are ignored
        // until release sets camera back to null.
        if (camera == null){
            camera = Camera.open()
            camera?.let {
                SCConfigHolder.configure(it, Point(w, h))
            }
        }
    }

    fun stopPreview() {
        camera?.let {
            if (!previewing) return
            try {
                it.stopPreview()
                previewing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        // The loop is cancelled before the camera goes away, so no pending runnable uses a
        // released camera. The torch is turned off while camera is still set, because setTorch
        // does nothing once it is null.
        cancelAutoFocus()
        setTorch(false)
        camera?.let {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        camera = null
        previewing = false
    }


    /**
     * 手电筒状态监听
     */
    var torchListener : CameraListener? = null

    fun setTorch(newSetting: Boolean) {
        try {
            camera?.let {
                Logger2.log("toggleLight $newSetting --->")
                // Read, modify and write back. The listener hears the change only after the
                // parameters were applied without an exception.
                val parameters = it.parameters
                parameters.flashMode = if (newSetting) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                it.parameters = parameters
                torchListener?.onTorchChanged(newSetting)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun runAutoFocus() {
        camera?.let {
            try {
                // Clears any focus still running, then reschedules itself. If a call throws, the
                // reschedule is skipped and the loop stops.
                it.cancelAutoFocus()
                it.autoFocus { success: Boolean, camera: Camera? -> onAutoFocusResult(success, camera) }
                scheduleAutoFocus()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onAutoFocusResult(success: Boolean, camera: Camera?) {
    }

    private fun scheduleAutoFocus() {
        handler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL_MS)
    }

    fun cancelAutoFocus() {
        handler.removeCallbacks(autoFocusRunnable)
    }

    interface CameraListener {
        /**
         * 手电筒状态改变
         */
        fun onTorchChanged(torchOn: Boolean)
    }
}

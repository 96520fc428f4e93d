/*
 * Keeps one shared Camera and drives it through open, preview, still capture, torch, recording and
 * release. openCamera releases any previous camera first, then opens a new one, configures it
 * through CameraConfigManager and starts preview. The previewing flag then gates takePicture and
 * is cleared by stopPreview and releaseCamera. Recording is handed to VideoRecorder, which gets
 * the same CameraConfigManager and the current camera. Most errors are caught and logged or
 * dropped rather than thrown.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.cytavel.publicbundle.logger.Logger2

/**
 * 相机管理类 包括启动关闭，录像等功能
 */
class CameraManager private constructor() {

    private val configManager = CameraConfigManager()
    /**
     * Shares configManager so the recorder can read the video size chosen by configure.
     */
    private val videoRecorder: VideoRecorder? = VideoRecorder(configManager)
    private var displayOrientation : Int = 0
    private var camera: Camera? = null
    private var previewing = false

    fun getConfigManager(): CameraConfigManager {
        return configManager
    }

    fun setDisplayOrientation(displayOrientation: Int) {
        this.displayOrientation = displayOrientation
    }

    fun openCamera(context: Context, holder: SurfaceHolder, width: Int, height: Int) {
        try {
            // Releasing first leaves camera null, so each call opens a fresh Camera; Camera.open()
            // returns null when there is no back camera, and then nothing more happens.
            releaseCamera()
            if (camera == null) {
                camera = Camera.open()
            }
            val camera = camera
            if (camera != null) {
                configManager.configure(camera, width, height)
                // context must be an Activity, or the cast throws and the exception is only
                // logged.
                configManager.setCameraDisplayOrientation((context as Activity), camera!!)
                // Replaces the rotation set just above with displayOrientation, which is 0 unless
                // setDisplayOrientation was called.
                camera.setDisplayOrientation(displayOrientation)
                camera.setPreviewDisplay(holder)
                startPreview()
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "Camera Crash  --- " + e.message)
        }

    }

    fun startPreview() {
        camera?.let {
            it?.startPreview()
            it?.autoFocus(null)
            it?.cancelAutoFocus()
            previewing = true
        }
    }

    fun takePicture(callBack : PictureCallback? ) {
        // previewing blocks a second capture while one is pending or before preview has started.
        if (!previewing) {
            return
        }
        try {
            camera?.let{
                // Cleared before the request so repeated calls are ignored; the callback then
                // stops preview, leaving previewing false until startPreview or setTorch restarts
                // it.
                previewing = false
                it.takePicture(null, null, Camera.PictureCallback { data, _ ->
                    callBack?.onPictureTaken(data)
                    stopPreview()
                })
            }
        } catch (e : Exception) {
            // Restores the flag when takePicture throws, so capture can be tried again.
            previewing = true
            Logger2.e(TAG, "takePicture failed --- " + e.message)
        }
    }

    suspend fun startVideoRecording(holder : SurfaceHolder) : Boolean? {
        // With camera null the recorder cannot configure and returns false.
        return videoRecorder?.startRecording(holder, camera)
    }

    fun getVideoPath() : String? {
        // Stops recording and returns the file path, or an empty string when stopping fails.
        return videoRecorder?.stopRecording()
    }

    fun setTorch(on: Boolean) {
        try {
            camera?.let {
                val params = it.parameters
                if (on) {
                    params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    it.parameters = params
                    // Preview is restarted for the torch and previewing is set again, so
                    // takePicture can capture.
                    if (!previewing) {
                        it.startPreview()
                        previewing = true
                        // This return leaves setTorch at once; the flash mode was already applied
                        // above.
                        return
                    }
                } else {
                    params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    it.parameters = params
                }
            }
        } catch (e: Throwable) {
        }
    }

    fun stopPreview() {
        camera?.let{
            it.stopPreview()
            previewing = false
        }
    }

    fun releaseCamera() {
        try {
            camera?.let {
                it.setPreviewCallback(null)
                if (previewing) {
                    it.stopPreview()
                }
                previewing = false
                it.release()
            }
        } catch (e: Exception) {
        } finally {
            // Cleared in finally so even a failed release lets openCamera start over.
            camera = null
        }

    }

    //静态内部类的方式实现 单例模式
    private object SingletonHolder {
        /**
         * Created on the first access to the holder, which the JVM runs once and thread-safely.
         */
        val instance = CameraManager()
    }

    companion object {
        private val TAG = "CameraManager";
        /**
         * 获取单例引用
         */
        val instance : CameraManager = SingletonHolder.instance
    }
}

/*
 * Chooses the camera preview, picture and video sizes closest to a requested surface size, writes
 * them into the camera parameters, and sets the preview rotation from the display rotation.
 * configure is the entry point. It puts the requested size in landscape order and asks
 * findPreviewSize, findBestPictureSize and findBestVideoSize for the candidate with the smallest
 * width-plus-height distance. It then applies everything with one parameters write at the end. The
 * chosen preview size is kept in pictureSize and the chosen video size in previewSize, and
 * VideoRecorder reads previewSize after configure has run.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.publicbundle.logger.Logger2
import java.util.regex.Pattern

class CameraConfigManager {

    /** 最适合视频尺寸  */
    var previewSize: Point? = null
    /** 最适合预览尺寸  */
    var pictureSize: Point? = null

    //配置相机参数
    fun configure(camera: Camera, width: Int, height: Int) {
        // All changes go into this one Parameters object and reach the camera only through the
        // assignment at the end of configure.
        val parameters = camera.parameters
        // 设置对焦模式，如果支持，则设置为持续自动聚焦图片。
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        //设置预览尺寸，取最接近期望尺寸的尺寸
        val landscapeWidth = Math.max(width, height)
        val landscapeHeight = Math.min(width, height)
        // A portrait request such as 1080x1920 is compared as 1920x1080.
        val desireSize = Point(landscapeWidth, landscapeHeight)
        val preSize = findPreviewSize(parameters, desireSize)
        parameters.setPreviewSize(preSize.x, preSize.y)
        pictureSize = preSize
        //设置拍照图片大小
        val pictureSizes = parameters.supportedPictureSizes
        // Without a match the camera keeps its current picture size.
        val psize = findBestPictureSize(pictureSizes, desireSize)
        if (psize != null) {
            parameters.setPictureSize(psize.x, psize.y)
        }
        // 设置视频尺寸
        val vsize = findBestVideoSize(parameters.supportedVideoSizes, desireSize)
        // supportedVideoSizes may be null, and then previewSize keeps whatever an earlier
        // configure stored.
        if (vsize != null) {
            previewSize = vsize
        }
        camera.parameters = parameters
    }

    private fun findPreviewSize(parameters: Camera.Parameters, desireSize : Point): Point {
        // Reads the raw flattened parameter string, trying preview-size-values first and
        // preview-size-value second; entries look like 1920x1080 separated by commas.
        var previewSizeValues = parameters.get("preview-size-values")
        if (previewSizeValues == null) {
            previewSizeValues = parameters.get("preview-size-value")
        }
        var preSize: Point? = null
        if (previewSizeValues != null) {
            preSize = parseSize(previewSizeValues, desireSize)
        }
        if (preSize == null) {
            // The fallback rounds each side down to a multiple of 8 by shifting: 1085 becomes
            // 1080, and 1920 stays 1920.
            preSize = Point(desireSize.x shr 3 shl 3, desireSize.y shr 3 shl 3)
        }
        return preSize
    }

    /**
     * Scores each WxH entry by |dx|+|dy| against desireSize and keeps the lowest score, and an
     * exact match ends the scan. Ties keep the earlier entry because the test is strict. For a
     * desired 1920x1080, 1280x720 scores 1000 and 1920x1088 scores 8, so 1920x1088 wins. Entries
     * with no x or with non-numeric parts are logged and skipped.
     */
    private fun parseSize(previewSizeValueString: CharSequence, desireSize : Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (previewSizeValue in COMMA_PATTERN.split(previewSizeValueString)) {
            val str = previewSizeValue.trim()
            val dimPosition = str.indexOf('x')
            if (dimPosition < 0) {
                Logger2.warn(TAG, "Bad preview-size: $str")
            } else {
                try {
                    val newX = (str.substring(0, dimPosition)).toInt()
                    val newY = (str.substring(dimPosition + 1)).toInt()
                    val maybeDiff = Math.abs(newX - desireSize.x) + Math.abs(newY - desireSize.y)
                    if (maybeDiff == 0) {
                        bestX = newX
                        bestY = newY
                        break
                    } else if (maybeDiff < diff) {
                        bestX = newX
                        bestY = newY
                        diff = maybeDiff
                    }
                } catch (nfe: NumberFormatException) {
                    Logger2.warn(TAG, "Bad preview-size: $str")
                    continue
                }

            }
        }
        // Null means nothing was parsed, since bestX and bestY are still 0, or the winner has a
        // non-positive side.
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Uses the same distance rule as parseSize over Camera.Size entries; null or empty input
     * yields null.
     */
    private fun findBestVideoSize(sizes: List<Camera.Size>?, desireSize : Point): Point? {
        if (sizes.isNullOrEmpty()) return null
        var previewSize: Point? = null
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (size in sizes) {
            val newX = size.width
            val newY = size.height
            val newDiff = Math.abs(newX - desireSize.x) + Math.abs(newY - desireSize.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }
        if (bestX > 0 && bestY > 0) {
            previewSize = Point(bestX, bestY)
        }
        return previewSize
    }

    /**
     * Uses the same scoring as findBestVideoSize; an empty list returns null because the best
     * values stay 0.
     */
    private fun findBestPictureSize(sizes: List<Camera.Size>, desireSize : Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (size in sizes) {
            val newX = size.width
            val newY = size.height
            val newDiff = Math.abs(newX - desireSize.x) + Math.abs(newY - desireSize.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {
        val info = Camera.CameraInfo()
        // Camera.open() opens the first back-facing camera, so its info is the one read here.
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            // If no back camera exists, info is left holding the last camera's data, or its
            // defaults when there are no cameras.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
        }
        val rotation = activity.windowManager.defaultDisplay
                .rotation
        var degrees = 0
        // Any other rotation value leaves degrees at 0.
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: orientation 270 with the display at 90 gives (270+90)%360 = 0, then
            // the mirror step gives (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360 // compensate the mirror
        } else { // back-facing
            // Back example: orientation 90 with the display at 0 gives (90-0+360)%360 = 90; the
            // +360 keeps the value non-negative before %.
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }


    companion object {
        private val TAG = "CameraConfigManager"
        /**
         * Splits the preview size list string on commas.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }
}

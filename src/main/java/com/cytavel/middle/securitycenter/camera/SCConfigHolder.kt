/*
 * Picks the camera preview and video sizes that best fit a target view and keeps them in shared
 * fields for other code to read. configure swaps the view's width and height to match the fixed
 * 90-degree display rotation, using the display size when either dimension is zero. It scores
 * every supported size by the sum of the width and height differences, then applies the preview
 * size and rotation to the camera. getPreviewSize and getPlaybackSize return null until configure
 * has run once.
 */
package com.cytavel.middle.securitycenter.camera

import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.view.WindowManager
import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.logger.Logger2
import java.util.regex.Pattern
import kotlin.math.abs

object SCConfigHolder {
    private val COMMA_PATTERN = Pattern.compile(",")

    var cameraResolution: Point? = null

    var videoResolution: Point? = null

    fun configure(camera: Camera, viewSize: Point) {
        val parameters = camera.parameters
        val displayManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = displayManager.defaultDisplay
        // Height goes into x and width into y, so the comparison is made in the camera's landscape
        // orientation.
        val maxPoint = Point(display.height, display.width)
        // For example, a 1080x1920 view becomes the target (1920, 1080).
        var screenPoint = if (viewSize.x != 0 && viewSize.y != 0) {
            Point(viewSize.y, viewSize.x)
        } else {
            maxPoint
        }
        cameraResolution = findBestPreviewSize(parameters, screenPoint)
        videoResolution = findBestVideoSize(parameters.supportedVideoSizes, screenPoint)

        // findBestPreviewSize always returns a Point, either parsed or computed by the fallback,
        // so these !! do not throw.
        parameters.setPreviewSize(cameraResolution!!.x, cameraResolution!!.y)

        camera.setDisplayOrientation(90)

        // Changes to parameters take effect only when the object is written back here.
        camera.parameters = parameters

        Logger2.log("cameraResolution Width=${cameraResolution?.x} Height=${cameraResolution?.y}")
        Logger2.log("videoResolution Width=${videoResolution?.x} Height=${videoResolution?.y} ")
    }

    private fun findBestPreviewSize(parameters: Camera.Parameters, screenResolution: Point): Point? {
        // The raw value is a comma-separated list of "WxH" entries. The singular key is tried when
        // the plural one is absent.
        var previewSizeValueString = parameters.get("preview-size-values")
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value")
        }

        var cameraResolution: Point? = null
        if (previewSizeValueString != null) {
            cameraResolution = parseBestSize(previewSizeValueString, screenResolution)
        }

        if (cameraResolution == null) {
            // Rounds each dimension down to a multiple of 8. For example, 1925 shifts to 240 and
            // back to 1920.
            cameraResolution = Point(screenResolution.x shr 3 shl 3, screenResolution.y shr 3 shl 3)
        }

        return cameraResolution
    }

    /**
     * diffX and diffY hold each entry's parsed width and height. Entries without 'x' or with
     * non-numeric parts are skipped. For a target of (1920, 1080), "1280x720" scores 640+360=1000
     * and "1920x1088" scores 8, so the latter wins. An exact match stops the scan, and on a tie
     * the earlier entry is kept.
     */
    private fun parseBestSize(previewSizeValueString: CharSequence, screenResolution: Point): Point? {
        var diffX = 0
        var diffY = 0
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE

        previewSizeValueString.let {
            for (previewSize in COMMA_PATTERN.split(it)) {

                val currentPreviewSize = previewSize.trim()
                val dimPosition = currentPreviewSize.indexOf('x')
                if (dimPosition < 0) {
                    continue
                }

                try {
                    diffX = Integer.parseInt(currentPreviewSize.substring(0, dimPosition))
                    diffY = Integer.parseInt(currentPreviewSize.substring(dimPosition + 1))
                } catch (nfe: NumberFormatException) {
                    continue
                }

                val newDiff = abs(diffX - screenResolution.x) + abs(diffY - screenResolution.y)
                if (newDiff == 0) {
                    bestX = diffX
                    bestY = diffY
                    break
                } else if (newDiff < diff) {
                    bestX = diffX
                    bestY = diffY
                    diff = newDiff
                }
            }
        }

        // Null when no entry parsed to positive dimensions, which sends findBestPreviewSize to its
        // fallback.
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Uses the same scoring as parseBestSize over the camera's video sizes. A null or empty list
     * returns null, and getPlaybackSize then falls back to the preview size.
     */
    private fun findBestVideoSize(supportedSizes: List<Camera.Size>?, screenResolution: Point): Point? {
        var diff = Integer.MAX_VALUE
        var bestX = 0
        var bestY = 0
        if (supportedSizes != null && !supportedSizes.isEmpty()) {
            for (size in supportedSizes) {
                val newDiff = abs(size.width - screenResolution.x) + abs(size.height - screenResolution.y)
                if (newDiff == 0) {
                    bestX = size.width
                    bestY = size.height
                    break
                } else if (newDiff < diff) {
                    bestX = size.width
                    bestY = size.height
                    diff = newDiff
                }
            }
        } else {
            return null
        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /** The camera preview size chosen by the last configure(); null before it. */
    fun getPreviewSize(): Point? = cameraResolution

    /** The size a recorded video plays back at: the video size, else the preview size. */
    fun getPlaybackSize(): Point? = videoResolution ?: cameraResolution
}

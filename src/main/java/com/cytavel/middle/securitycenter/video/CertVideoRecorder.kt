/*
 * Records camera video to an MP4 file in a cache directory, using one shared recorder.
 * startRecording and stopRecording each hand their work to a pool thread. The internal methods run
 * there under lock, so a start and a stop never touch the MediaRecorder, camera and output file at
 * the same time. A start creates or reuses the recorder, picks a new output file, unlocks the
 * camera and begins encoding. A stop relocks the camera, releases the recorder and reports the
 * file. Results reach the listener through handler, not on the pool thread.
 */
package com.cytavel.middle.securitycenter.video

import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.view.Surface
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.camera.SCConfigHolder
import com.cytavel.middle.securitycenter.util.FileUtils2
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.thread.pool.HelloThreadPoolExecutor
import java.io.File

object CertVideoRecorder {

    private const val CERT_VIDEO_DIR = "certVideo"
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first
     * initializes this object; onStarted and onStopped run on that thread.
     */
    private val handler = Handler()
    private val lock: Object = Object()
    private var recorder: MediaRecorder? = null
    private var mOutputFile: File? = null
    /**
     * Set only after start() succeeds and cleared after a stop; stopRecordingInternal does nothing
     * while it is false.
     */
    private var recording: Boolean = false
    private var camera: Camera? = null
    private var callback: RecordCallback? = null
    private const val DEFAULT_VIDEO_SIZE = 30
    /**
     * 3072 * 1024 = 3,145,728 bits per second, used when the caller passes no rate or a rate of
     * zero or below.
     */
    private const val DEFAULT_BIT_RATE = 3072 * 1024
    private val DEFAULT_VIDEO_SIZE2 = Point(720,480)
    /**
     * 开始录制视频
     */
    fun startRecording(
        camera: Camera,
        surface: Surface,
        bitRate: Int = DEFAULT_BIT_RATE
    ) {
        HelloThreadPoolExecutor.getInstance().execute {
            startRecordingInternal(camera, bitRate, surface)
        }
    }

    private fun startRecordingInternal(
        camera: Camera,
        bitRate: Int,
        previewSurface: Surface?
    ) {
        synchronized(lock) {

            if (recorder == null) {
                recorder = MediaRecorder()
            }

            // Each start gets a new file named by the current time in milliseconds; if none can be
            // made, nothing is recorded and no callback fires.
            mOutputFile = createOutputFile()
            if (mOutputFile == null) {
                return
            }

            this.camera = camera

            if (recorder == null) {
                return
            }
            try {
                recorder!!.reset()
                // The camera must be unlocked from this process before MediaRecorder can take it
                // over; stopRecordingInternal locks it again.
                camera.unlock()
                recorder!!.setCamera(camera)
                // MediaRecorder needs this order: source, then output format, then encoder and its
                // settings, then output file, prepare and start; calls out of order throw
                // IllegalStateException.
                recorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                recorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                recorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)

                var size = SCConfigHolder.videoResolution
                // Falls back to 720x480 when no resolution is configured.
                if(size == null){
                    size = DEFAULT_VIDEO_SIZE2
                }
                Logger2.log("VideoSize Width=${size.x} Height=${size.y} ")

                recorder!!.setVideoSize(size.x, size.y)

                // 30 frames per second.
                recorder!!.setVideoFrameRate(DEFAULT_VIDEO_SIZE)
                // For example, bitRate = 0 gives 3,145,728, while bitRate = 2,000,000 is used
                // unchanged.
                val finalBitRate = if (bitRate <= 0) DEFAULT_BIT_RATE else bitRate
                recorder!!.setVideoEncodingBitRate(finalBitRate)
                recorder!!.setOrientationHint(90)
                recorder!!.setPreviewDisplay(previewSurface)
                recorder!!.setOutputFile(mOutputFile!!.absolutePath)
                recorder!!.prepare()
                recorder!!.start()
                recording = true
                handler.post { notifyStarted() }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

    }

    private fun notifyStarted() {
        callback?.onStarted()
    }

    /**
     * 停止录制
     */
    fun stopRecording() {
        HelloThreadPoolExecutor.getInstance().execute { stopRecordingInternal() }
    }

    private fun stopRecordingInternal() {
        synchronized(lock) {

            if (!recording) {
                return
            }

            if (recorder == null) {
                return
            }

            if (mOutputFile == null) {
                return
            }

            try {
                if (camera != null) {
                    // Hands the camera back to this process before the recorder stops.
                    camera!!.lock()
                }
                try {
                    recorder!!.stop()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                recorder!!.reset()
                recorder!!.release()
                // Dropping the released recorder makes the next start create a new one.
                recorder = null
                recording = false
                handler.post { notifyStopped() }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    private fun notifyStopped() {
        // Reports mOutputFile as it stands when the posted call runs.
        callback?.onStopped(mOutputFile!!)
    }

    fun clearListener() {
        callback = null
    }

    fun setListener(listener: RecordCallback) {
        this.callback = listener
    }

    private fun createOutputFile(): File? {

        return try {
            val rootDir = Utils.getApp().externalCacheDir
            var dir: File? = null
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()
                || rootDir == null
            ) {
                // 如果没有sd卡的时候，不录制视频
            } else {
                if (!rootDir.exists()) {
                    rootDir.mkdir()
                }
                dir = FileUtils2.childDir(rootDir, CERT_VIDEO_DIR)

            }
            // When external storage isn't mounted, dir stays null, this check is false and the
            // method returns null. Only an external certVideo directory that doesn't exist
            // switches to the internal cache.
            if (dir?.exists() == false) {
                val internalDir = Utils.getApp().cacheDir
                dir = FileUtils2.childDir(internalDir, CERT_VIDEO_DIR)
            }
            if (dir == null) {
                return null
            }

            if (dir.exists()) {
                FileUtils2.childFile(dir, "${System.currentTimeMillis()}.mp4")
            } else {
                null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }

    }


    /**
     * Receives start and stop events, posted through handler.
     */
    interface RecordCallback {

        /**
         * 开始录制
         */
        fun onStarted()

        /**
         * 停止录制
         */
        fun onStopped(file: File)

    }

}

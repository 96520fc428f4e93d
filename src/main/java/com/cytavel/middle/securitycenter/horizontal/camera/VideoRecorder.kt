/*
 * Records MP4 video from an already open Camera into a new file on external storage.
 * startRecording marks recording, builds and prepares a MediaRecorder on the IO dispatcher through
 * configureRecorder, and then starts it. stopRecording stops the recorder and returns the file
 * path. The camera is unlocked while the recorder uses it and locked again by releaseRecorder. The
 * video size comes from CameraConfigManager.previewSize when set, otherwise a fixed 720x480.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.util.Log
import android.view.SurfaceHolder
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoRecorder(private val cameraConfigurationManager: CameraConfigManager) {
    /** 自定义分辨率  */
    private val videoSize : Point = Point(720, 480)
    /** 录制器  */
    private var mediaRecorder: MediaRecorder? = null
    /** 视频输出文件  */
    private var outputFile: File? = null
    /** 相机实例  */
    private var camera: Camera? = null
    /** 正在录制标记  */
    private var recording = false

    //配置录制器
    private fun configureRecorder(holder: SurfaceHolder, camera: Camera?) : Boolean{
        // A new file is created for every attempt; null here means the directory or file could not
        // be created.
        outputFile = createOutputFile()
        if (outputFile == null) {
            return false
        }
        if (mediaRecorder == null) {
            // The recorder instance is reused across attempts and reset before configuring.
            mediaRecorder = MediaRecorder()
        }
        this@VideoRecorder.camera = camera
        this@VideoRecorder.camera?.let {
            mediaRecorder?.let {
                try {
                    it.reset()
                    // The camera must be unlocked before MediaRecorder can use it; releaseRecorder
                    // locks it again.
                    this.camera!!.unlock()
                    // Setter order follows the MediaRecorder state machine: camera and source
                    // first, then output format, then file, size, bit rate and encoder, and
                    // prepare last; out-of-order calls throw IllegalStateException.
                    it.setCamera(this.camera)
                    //设置视频来源
                    it.setVideoSource(MediaRecorder.VideoSource.CAMERA)
                    //录制图像设置
                    it.setPreviewDisplay(holder.surface)
                    //设置视频输出的格式和文件
                    it.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    it.setOutputFile(outputFile!!.path)
                    //设置视频分辨率
                    cameraConfigurationManager.previewSize?.let {
                        // Uses the video size chosen by configure, or 720x480 when none was
                        // chosen.
                        size ->
                        it.setVideoSize(size.x,size.y)
                    } ?: kotlin.run {
                        it.setVideoSize(videoSize.x,videoSize.y)
                    }
                    // 3 * 1024 * 1024 = 3145728 bits per second.
                    it.setVideoEncodingBitRate(3 * 1024 * 1024)
                    it.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                    it.prepare()
                    return true
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "IllegalStateException preparing MediaRecorder: " + e.message)
                    // Any failure drops the recorder and relocks the camera, and the method falls
                    // through to return false.
                    releaseRecorder()
                } catch (e: IOException) {
                    Log.e(TAG, "IOException preparing MediaRecorder: " + e.message)
                    releaseRecorder()
                } catch (e: Exception) {
                    Log.e(TAG, "Exception preparing MediaRecorder: " + e.message)
                    releaseRecorder()
                }
            }
        }
        // Reached when camera is null or when preparing failed.
        return false
    }

    //停止录制 释放资源
    private fun releaseRecorder() {
        mediaRecorder?.reset()
        mediaRecorder?.release()
        // Setting null makes configureRecorder build a new recorder next time.
        mediaRecorder = null
        try {
            // Errors from lock are ignored so cleanup always finishes.
            camera?.lock()
        } catch (e: Exception) {
        }
    }

    //创建视频输出文件
    private fun createOutputFile(): File? {
        // Files go to a MyVideo folder under the public Pictures directory.
        var mediaStorageDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyVideo")
        // 创建存储目录
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }

        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        val mediaFile = File(mediaStorageDir.path + File.separator + "VID_" + timeStamp + ".mp4")
        // createNewFile returns false when the name already exists, for example after two attempts
        // in the same second, and then null is returned.
        if (mediaFile.createNewFile()) {
            return mediaFile
        }
        return null
    }

    //开始录制 异步方式
    suspend fun startRecording(holder: SurfaceHolder, camera: Camera?) : Boolean{
        if (recording)
        {
            return false
        }
        // Set before suspending, so a second call made while configuring returns false instead of
        // configuring twice.
        recording = true
        try {
            val isPrepared : Boolean = withContext(Dispatchers.IO) {
                // Configuring and prepare run off the caller's thread; start then runs back on the
                // caller's context.
                configureRecorder(holder,camera)
            }
            if (isPrepared) {
                mediaRecorder?.start()
                return true
            }
        } catch (e: Exception) {
            recording = false
            releaseRecorder()
            // Exceptions reset the state and are rethrown to the caller of startRecording.
            throw e
        }
        // 准备失败时清除录制标记，以便再次尝试
        recording = false
        Log.e(TAG, "mediaRecorder 准备失败")
        return false
    }

    //停止录制 输出文件路径
    fun stopRecording() : String {
        try {
            mediaRecorder?.let {
                // When no recorder exists, nothing is stopped and the last outputFile path is
                // returned.
                recording = false
                it.setPreviewDisplay(null);
                // stop throws when no valid data was recorded, which lands in the catch and yields
                // an empty string.
                it.stop()
                releaseRecorder()
            }

        } catch (e: Exception) {
            Log.e(TAG, "Exception stopping MediaRecorder: " + e.message)
            releaseRecorder()
            return ""
        }
        return outputFile.toString()
    }

    companion object {
        private val TAG = "xxxx,"
    }
}

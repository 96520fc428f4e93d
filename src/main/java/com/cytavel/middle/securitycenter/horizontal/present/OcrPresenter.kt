/*
 * Base presenter for recording a video, previewing it and uploading it. bindParam stores the
 * scene, plate, notice and shoot time, and loadModelConfig builds the subclass config on the
 * shared coroutine scope before handing it to the view. Recording goes through startTakeVideo,
 * which opens TakeVideoActivity with request 1002. onActivityResult keeps the returned path for
 * confirmUpload. confirmUpload uploads the file on IO and then either hands the object path to the
 * subclass's uploadVideo or shows the failure status. The view gets status 0 on retake, 1 after a
 * result, 2 while uploading, and 3 then 4 after a failed upload.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.video.VideoOssUploader
import com.cytavel.publicbundle.util.JsonUtils2
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class OcrPresenter(context: Context, val view: TakeVideoPresenter.TakeVideoView) : TokenInvalidPresenter(context, view),
    TakeVideoPresenter {
    private var imagePath: String? = null
    private var hitchType: String? = null
    protected var plateNum: String? = null
    private var modelConfig: OcrModelConfig? = null
    private var bizScene: String? = null
    protected var previewNotice : String? = null
    protected var shootTime : Int? = null
    abstract val bizType: String
    override fun bindParam(param: OcrParseParam?) {
        // bizScene "202" maps to HITCH_ECONOMIC and "203" to HITCH_DELIVERY; any other value,
        // including null, maps to HITCH_NORMAL.
        hitchType = when (param?.bizScene) {
            "202" -> {
                "HITCH_ECONOMIC"
            }
            "203" -> {
                "HITCH_DELIVERY"
            }
            else -> {
                "HITCH_NORMAL"
            }
        }
        plateNum = param?.plateNum
        // A null or empty scene falls back to "201", so the CameraParam built later always carries
        // a non-empty bizScene.
        bizScene = param?.bizScene?.takeIf { it.isNotEmpty() } ?: "201"
        shootTime = param?.shootTime
        previewNotice = param?.previewNotice
        createModelConfig()
    }


    override fun loadModelConfig() {
        (coroutine as CoroutineScope).launch {
            modelConfig = createModelConfig()
            modelConfig?.let { view.onOcrConfigLoaded(it) }
        }
    }

    protected fun startCapture(param: CameraParam) {
        Log.i("xxxx,", "goCapture context is $context")
        context ?: return
        param.bizScene = bizScene
        // This stays null until the coroutine started by loadModelConfig has assigned modelConfig.
        param.registerDescribe = modelConfig?.registerDescribe
        param.previewNotice = previewNotice
        param.shootTime = shootTime
        startTakeVideo(param)
    }


    override fun onConfirm() {
        confirmUpload()
    }

    override fun onBack() {
        imagePath = null
        view.finish()
    }

    override fun onRetake() {
        imagePath = null
        view.showPreview("")
        view.setStatus(0)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Only requests 1001 and 1002 are handled; startTakeVideo launches with 1002.
        if (requestCode != 1001 && requestCode != 1002) return
        data ?: return
        // A missing "path" extra becomes an empty string, which confirmUpload then refuses to
        // upload.
        val photoUrl = data.getStringExtra("path") ?: ""
        imagePath = photoUrl
        // Any positive isAlbum value marks the video as "102", otherwise "101", matching the
        // companion's numeric codes.
        videoType = if (data.getIntExtra("isAlbum", 0) > 0) "102" else "101"
        view.showPreview(photoUrl)
        view.setStatus(1)
    }

    protected fun startTakeVideo(param: CameraParam) {
        Log.i("xxxx,", "goTakeVideo context is $context")
        context ?: return
        Log.i("xxxx,", "goTakeVideo context is $context" + " 111")
        param.bizScene = bizScene
        val json = JsonUtils2.toJson(param)
        // The cast requires the presenter's context to be an Activity.
        TakeVideoActivity.start(context as Activity, 1002, json, previewNotice = previewNotice, shootingTime = 5)
    }


    private var videoType: String = "101"

    override fun confirmUpload() {
        // Nothing is uploaded before a result arrives, or after onRetake or onBack has cleared the
        // path.
        if (imagePath.isNullOrEmpty()) return
        view.setStatus(2)
        (coroutine as CoroutineScope).launch {
            imagePath?.let {
                withContext(Dispatchers.IO) {
                    val s = AccountManager.getInstance().getUserInfo()?.getUserGuid()
                    // The plate's UTF-8 bytes are passed through ByteStrings.encode; with no plate
                    // this file-name segment is empty.
                    val str = plateNum?.let { platNum ->
                        val bytes = platNum.toByteArray(charset = StandardCharsets.UTF_8)
                        ByteStrings.encode(bytes, 0, bytes.size)
                    } ?: ""
                    Log.i("xxxx,", "confirmVideo mPlateNum is $plateNum")
                    // For example, guid "u1" with no plate and time T gives "u1__T.mp4"; a null
                    // guid is written as "null".
                    val path = "${s}_${str}_${System.currentTimeMillis()}.mp4"
                    val eTag = VideoOssUploader.uploadFile(it, path)
                    withContext(Dispatchers.Main) {
                        // A null or empty eTag is treated as a failed upload.
                        if (!eTag.isNullOrEmpty()) {
                            uploadVideo(path)
                        } else {
                            showWithDelay()
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示失败状态，延迟后恢复输入状态
     */
    suspend fun showWithDelay() {
        // Status 3 is held for DELAY_MS (800 ms) before status 4 replaces it.
        view.setStatus(3)
        delay(DELAY_MS)
        view.setStatus(4)
    }

    /**
     * Receives the object name that confirmUpload just uploaded.
     */
    abstract suspend fun uploadVideo(path: String)

    companion object {
        const val DELAY_MS = 800L
        const val VIDEO_TYPE_CAPTURE = 101
        const val VIDEO_TYPE_ALBUM = 102
    }

}

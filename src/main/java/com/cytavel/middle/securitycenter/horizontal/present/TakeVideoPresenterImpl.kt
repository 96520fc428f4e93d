/*
 * Concrete presenter for business type "3" that supplies the camera parameters and the OCR config,
 * and checks car certification after a video upload. The presenter is its own CoroutineScope by
 * reusing the context of the inherited coroutine, so its launch calls run in the same scope that
 * OcrPresenter casts and uses.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Context
import android.text.SpannedString
import android.util.Log
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.video.VideoOssUploader
import com.cytavel.middle.securitycenter.video.VideoResultListener
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TakeVideoPresenterImpl(context: Context, view: TakeVideoPresenter.TakeVideoView) :
    OcrPresenter(context, view), CoroutineScope {

    override val bizType: String
        get() = "3"

    override fun capture(){
        Log.i("xxxx,", "OcrPresenterImpl goCapture")
        startCapture(CameraParam("3", "1", "1"))
    }

    override suspend fun uploadVideo(videoPath: String) {
        val licenseNumber = AccountManager.getInstance().getUserInfo()?.getUserGuid()
        // Without a user guid or plate the method returns without calling the view, so neither
        // success nor failure is reported.
        if (licenseNumber == null || plateNum == null){
            return
        }
        // onFinished reports success with the uploaded path, and onSaved passes its result string
        // to onCertFailed.
        VideoOssUploader.checkCarCertification(licenseNumber, videoPath, plateNum!!, "1",object : VideoResultListener {
            override fun onFinished() {
                view.onCertSucceeded(videoPath)
            }

            override fun onSaved(result: String) {
                view.onCertFailed(result)
            }
        })
    }

    private fun showStatusWithDelay() {
        // Runs the same 3-then-4 status sequence as showWithDelay, but launches its own Main
        // coroutine so that non-suspend code can call it.
        launch(Dispatchers.Main) {
            view.setStatus(3)
            delay(DELAY_MS)
            view.setStatus(4)
        }
    }

    override fun takeVideo() {
        // startTakeVideo fills in bizScene before serialising this param to JSON.
        startTakeVideo(CameraParam("3", "1", "1",previewNotice = previewNotice, shootTime =  shootTime))
    }

    override fun createModelConfig(): OcrModelConfig {
        // startCapture copies registerDescribe "1" into the CameraParam, but only after this
        // config has been loaded.
        return OcrModelConfig(
            modelName = "驾驶证正面",
            ocrDetailMsg = SpannedString.valueOf("请按图例上传图片，确保四角对齐，图像清晰可见"),
            errorMsg = "驾驶证识别失败，请重新上传",
            registerDescribe = "1",
            describeName = "拍摄要求：",
            defaultUrl = "https://resource.example/hitch_drawable_ocr_default.webp",
        )
    }

    override val coroutineContext: CoroutineContext
        get() = coroutine.coroutineContext
}

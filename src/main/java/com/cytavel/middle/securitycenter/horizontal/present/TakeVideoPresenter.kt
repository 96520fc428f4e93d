package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam

/**
 * The vehicle video certification page's presenter: takes the car's parameters, loads the page's
 * requirements, records a video through the camera page, uploads it and reports the result.
 */
interface TakeVideoPresenter : PresenterLifecycle {
    fun bindParam(param: OcrParseParam?)
    fun loadModelConfig()
    fun createModelConfig(): OcrModelConfig
    fun capture()
    fun takeVideo()
    fun onConfirm()
    fun confirmUpload()
    fun onBack()
    fun onRetake()
    fun onActivityResult(requestCode: Int, data: Intent?)

    /**
     * The page. Status codes: 0 initial, 1 recorded, 2 uploading, 3 upload failed, 4 error,
     * 5 upload succeeded, 6 shooting requirements shown.
     */
    interface TakeVideoView : ContextView {
        fun finish()
        fun setStatus(status: Int)
        fun showPreview(path: String)
        fun onOcrConfigLoaded(ocrModelConfig: OcrModelConfig)
        fun onCertSucceeded(url: String)
        fun onCertFailed(code: String)
    }
}

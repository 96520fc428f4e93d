package com.cytavel.middle.securitycenter.horizontal.present.takevideo

import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle

/**
 * The video camera page's presenter: the page's parameters (a [com.cytavel.middle.securitycenter.
 * horizontal.model.CameraParam] as JSON), the preview's size and hint, and the recorded video
 * handed back to the page that opened the camera.
 */
interface TakeVideoPresenter : PresenterLifecycle {
    fun setParams(params: String?)
    fun setCallbackId(callbackId: String?)
    fun screenWidth(): Int
    fun previewWidth(): Int
    fun previewHeight(): Int
    fun hintIcon(): Bitmap?
    fun hintSize(): Pair<Int, Int>
    fun sumbitVideo(path: String)

    interface Callback {
        fun showCameraTip(tip: Spanned)
    }
}

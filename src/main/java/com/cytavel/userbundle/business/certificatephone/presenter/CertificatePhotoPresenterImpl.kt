/*
 * Presenter for the ID-photo step: on start it loads the user's masked identity info into the
 * view, and on upload it sends the front and back photos in parallel, then submits both returned
 * URLs for recognition. Upload results reach two inner callbacks, which pass them to
 * onPhotoUploaded with tags 3 and 4 to fill the shared URL fields. Only once both URLs are
 * non-empty does it launch the recognition request. Success opens the reconfirm screen with the
 * recognized fields and records tracking events, while codes 1001 and 1002 show specific warnings.
 * uploadPhotos clears the shared fields first, so each attempt starts from an empty pair.
 */
package com.cytavel.userbundle.business.certificatephone.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.listener.ApiCallback
import com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdApi
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class CertificatePhotoPresenterImpl(context:Context?,view:CertificatePhonePresenter.View2?):TokenInvalidPresenter(context,view), CertificatePhonePresenter {
    /**
     * Kept as its own nullable copy so onDestroy can clear it; every later view call goes through
     * this field.
     */
    private var view:CertificatePhonePresenter.View2? = view

    //证件照url
    private var frontImageUrl:String? = null
    /**
     * Filled by onPhotoUploaded from the upload results; both being non-empty is the signal to
     * start recognition.
     */
    private var backImageUrl:String? = null
    //上传的总次数
    private var uploadCount:Int = 0

    //照片路径
    private var frontPhoto:String? = null
    /**
     * Taken from each upload request's file before sending, and copied into the recognition action
     * next to the URLs.
     */
    private var backPhoto:String? = null

    /**
     * Only loads identity info; uploads wait until uploadPhotos is called.
     */
    override fun start() {
        fetchIdentityInfo()
    }

    /**
     * If either path is empty, it shows an error and sends no request.
     */
    override fun uploadPhotos(prosIdPhoto: String, consIdPhoto: String) {
        if(TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)){
            view!!.showError(getString(R.string.autonym_phone_empty))
            return
        }

        // Clearing both URLs matters because onPhotoUploaded starts recognition as soon as both
        // are non-empty, so a URL left from an earlier attempt would let a single new upload
        // trigger recognition with an old image.
        frontImageUrl = ""
        backImageUrl = ""
        frontPhoto = ""
        backPhoto = ""

        view?.showLoading()

        // Counts successful uploads in this attempt; failed uploads never increment it.
        uploadCount = 0
        // The second argument matches the tag each callback passes to onPhotoUploaded: 3 for
        // front, 4 for back.
        val frontPhotoUploadRequest = FileUploadRequest(prosIdPhoto, 3)
        val backPhotoUploadRequest = FileUploadRequest(consIdPhoto, 4)
        frontPhoto = frontPhotoUploadRequest.file?:""
        backPhoto = backPhotoUploadRequest.file?:""
        // The two uploads run concurrently and may finish in either order; observeOn delivers both
        // callbacks on the main thread, so the shared fields are not updated at the same time.
        ServiceFactory2.getService(FileUploadService::class.java).uploadFile(frontPhotoUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(FrontPhotoUploadCallback())

        ServiceFactory2.getService(FileUploadService::class.java).uploadFile(backPhotoUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(BackPhotoUploadCallback())

    }

    override fun confirmPhotos(userName: String?, idNumber: String?, idValidityDate: String?) {
        // The presenter's context must be an Activity, or the cast throws.
        CertificateResultReconfirmActivity.start(this.context as Activity,frontImageUrl,backImageUrl,userName,idNumber,idValidityDate)
    }


    /**
     * Runs once per successful upload. Example: the back upload finishes first, so backImageUrl is
     * set, front is still empty, uploadCount is 1 and nothing else happens; when the front one
     * finishes, both are set and recognition is launched.
     */
    private fun onPhotoUploaded(fileUploadResult: FileUploadResult, tag:Int) {
        uploadCount++

        //根据上传类型保存对应的url
        when(tag){
            3 -> frontImageUrl = fileUploadResult.url
            4 -> backImageUrl = fileUploadResult.url
        }

        if(!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)){
            coroutine.launch {
                val action = UserOkrPhotoIdAction(frontImageUrl,backImageUrl)
                action.frontPhoto = frontPhoto
                action.backPhoto = backPhoto
                val call = ServiceFactory2.getService(UserCertificatePhotoIdApi::class.java).ocrPhotoId(action)
                val result = awaitHiResponse(call)
                // Loading ends before the result is inspected, whatever the outcome.
                view?.hideLoading()
                if(result.isSuccess){
                    // If data is not this type, userInfo is null and the reconfirm screen receives
                    // null for all three fields.
                    val userInfo = result.data as? UserCertificatePhotoIdResult
                    confirmPhotos(userInfo?.name,userInfo?.idNumber,userInfo?.idValidityDate)
                    //ocr证件照识别成功
                    this@CertificatePhotoPresenterImpl.trackPortraitOcrSuccess()
                    this@CertificatePhotoPresenterImpl.trackEmblemOcrSuccess()
                }else if(result.isApiFailed){
                    // Only API failures get here: 1001 shows the emblem warning, 1002 the portrait
                    // warning, and any other code the server message.
                    when(result.code){
                        1001 -> {
                            view?.showEmblemWarning()
                            //ocr证件（国徽）识别失败
                            this@CertificatePhotoPresenterImpl.trackEmblemOcrFailure()
                        }
                        1002 -> {
                            view?.showPortraitWarning()
                            //ocr人像识别失败
                            this@CertificatePhotoPresenterImpl.trackPortraitOcrFailure()
                        }
                        else -> {
                            view?.showMessage(result.msg)
                        }
                    }
                }
            }
        }else if(uploadCount >= 2){
            // Reached when both uploads succeeded but at least one returned an empty URL; loading
            // ends with no recognition and no message.
            view?.hideLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, results that arrive late are dropped by the null-safe view calls.
        view = null
    }

    /**
     * 获取用户身份信息
     */
    private fun fetchIdentityInfo() {
        view?.showLoading()
        coroutine.launch {
            val call = ServiceFactory2.getService(DesensitizationApi::class.java).getDesensitizedInfo(GetUserInfoDesensitizationAction())
            val userInfoRst = awaitHiResponseWithCallback(call,this@CertificatePhotoPresenterImpl)
            view?.hideLoading()
            if(userInfoRst.isSuccess){
                view?.apply {
                    val userInfo = userInfoRst.data as? UserIdentityInfo
                    // Missing fields become empty strings rather than null.
                    showIdentityInfo(userInfo?.realName?:"",userInfo?.personalId?:"")
                }
            }else if(userInfoRst.isApiFailed){
                view?.showMessage(userInfoRst.msg)
            }
        }
    }


    private inner class FrontPhotoUploadCallback:ApiCallback<FileUploadResult>(this@CertificatePhotoPresenterImpl){
        override fun onApiSuccess(data: FileUploadResult?) {
            // A success with null data makes this cast throw.
            onUploaded(data as FileUploadResult)
        }

        /**
         * A failed upload leaves uploadCount and the URLs unchanged, so the other side's success
         * alone never launches recognition.
         */
        override fun onApiFailed(code: Int, msg: String?) {
            view?.showMessage(msg)
            view?.hideLoading()
        }

        fun onUploaded(data: FileUploadResult) {
            this@CertificatePhotoPresenterImpl.onPhotoUploaded(data,3)
        }
    }

    private inner class BackPhotoUploadCallback:ApiCallback<FileUploadResult>(this@CertificatePhotoPresenterImpl){
        override fun onApiSuccess(data: FileUploadResult?) {
            onUploaded(data as FileUploadResult)
        }

        override fun onApiFailed(code: Int, msg: String?) {
            view?.showMessage(msg)
            view?.hideLoading()
        }

        fun onUploaded(data: FileUploadResult) {
            this@CertificatePhotoPresenterImpl.onPhotoUploaded(data,4)
        }
    }

    /**
     * The four tracking helpers share the same first two event fields and differ only in the event
     * name; on a recognition success both the portrait and the emblem success events are sent.
     */
    private fun trackPortraitOcrSuccess(){
        val event = ExposeEvent("usr",
            "usr_upload_ID_photo",
            "usr_portrait_OCR_sucess",
            "usr_portrait_OCR_sucess",
            1)
        UbtTracker.instance().track(event)
    }

    private fun trackPortraitOcrFailure(){
        val event = ExposeEvent("usr",
            "usr_upload_ID_photo",
            "usr_portrait_OCR_failure",
            "usr_portrait_OCR_failure",
            1)
        UbtTracker.instance().track(event)
    }

    private fun trackEmblemOcrSuccess(){
        val event = ExposeEvent("usr",
            "usr_upload_ID_photo",
            "usr_emblem_OCR_success",
            "usr_emblem_OCR_success",
            1)
        UbtTracker.instance().track(event)
    }

    private fun trackEmblemOcrFailure(){
        val event = ExposeEvent("usr",
            "usr_upload_ID_photo",
            "usr_emblem_OCR_failure",
            "usr_emblem_OCR_failure",
            1)
        UbtTracker.instance().track(event)
    }
}

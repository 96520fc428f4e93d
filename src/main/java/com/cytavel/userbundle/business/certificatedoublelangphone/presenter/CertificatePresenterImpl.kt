/*
 * Uploads two ID photos at the same time and, once both have returned non-empty URLs, sends them
 * for OCR and hands the result to the view. The URL, file and counter fields are shared state for
 * one upload round: uploadPhotos resets them, and the two callbacks fill them through
 * handleUploadResult. confirmPhotoIds is a separate step that submits the fields of a result.
 * onDestroy clears the view, so any later callback skips its view calls.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import android.content.Context
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.listener.ApiObserver
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdApi
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class CertificatePresenterImpl(context: Context?, private var view: CertificatePresenter.CertificatePresenterView?) : TokenInvalidPresenter(context, view), CertificatePresenter {

	private var frontUrl: String? = null
	private var backUrl: String? = null
	private var frontFile: String? = null
	private var backFile: String? = null
	/**
	 * Counts successful uploads in the current round; failures never increment it.
	 */
	private var uploadCount: Int = 0

	override fun uploadPhotos(prosIdPhoto: String, consIdPhoto: String) {
		// Both paths are required; if either is empty, nothing is uploaded.
		if (TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)) {
			view?.showError(getString(R.string.autonym_phone_empty))
			return
		}

		// Reset so that URLs from an earlier round cannot satisfy the both-present check in
		// handleUploadResult.
		frontUrl = ""
		backUrl = ""
		frontFile = ""
		backFile = ""

		view?.showLoading()
		uploadCount = 0
		// Upload type 3 is the front side of the ID, 4 the back side
		val idFrontRequest = FileUploadRequest(prosIdPhoto, 3)
		val idBackRequest = FileUploadRequest(consIdPhoto, 4)
		// The request's file, or an empty string if it is null, is later sent to OCR as the front
		// photo.
		frontFile = idFrontRequest.file ?: ""
		backFile = idBackRequest.file ?: ""

		// Both uploads run concurrently in no fixed order; their results arrive on the main
		// thread.
		ServiceFactory2
			.create(FileUploadService::class.java)
			.uploadFile(idFrontRequest)
			.observeOn(AndroidSchedulers.mainThread())
			.`as`(autoDispose())
			.subscribe(FrontUploadCallback())

		ServiceFactory2
			.create(FileUploadService::class.java)
			.uploadFile(idBackRequest)
			.observeOn(AndroidSchedulers.mainThread())
			.`as`(autoDispose())
			.subscribe(BackUploadCallback())
	}

	/**
	 * Example: the front upload finishes first, so the count is 1 and backUrl is still empty, and
	 * the method returns with loading shown. Then the back upload finishes, the count becomes 2,
	 * both URLs are set, and OCR starts.
	 */
	private fun handleUploadResult(data: FileUploadResult, businessType: Int) {
		uploadCount++
		when (businessType) {
			3 -> {
				frontUrl = data.url
			}
			4 -> {
				backUrl = data.url
			}
		}

		if (TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(backUrl)) {
			// A second success that still leaves a URL empty hides loading but starts no OCR and
			// shows no message.
			if (uploadCount >= 2) {
				view?.hideLoading()
			}
			return
		}

		// Both sides are uploaded: run OCR on the ID photos
		coroutine.launch {
			val api = ServiceFactory2.create(UserCertificatePhotoIdApi::class.java)
			val request = UserOkrPhotoIdAction(frontUrl, backUrl, bilingualism = true).apply {
				frontPhoto = frontFile
				backPhoto = backFile
			}
			val apiResult = api.ocrPhotoId(request).awaitHiResponse()
			view?.hideLoading()
			// If the result is neither a success nor an API failure, the only visible effect is
			// that loading is hidden.
			when {
				apiResult.isSuccess -> view?.showOcrResult(apiResult.data)
				apiResult.isApiFailed -> view?.showMessage(apiResult.msg ?: getString(R.string.upload_id_failed_msg))
			}
		}
	}

	private inner class FrontUploadCallback: ApiObserver<FileUploadResult>(this@CertificatePresenterImpl) {
		override fun onApiSuccess(data: FileUploadResult) {
			handleUploadResult(data, 3)
		}

		/**
		 * Either failure hides loading, and the other upload can then reach a count of only 1, so
		 * OCR never starts this round.
		 */
		override fun onApiFailed(code: Int, msg: String?) {
			view?.showMessage(msg)
			view?.hideLoading()
		}
	}

	private inner class BackUploadCallback: ApiObserver<FileUploadResult>(this@CertificatePresenterImpl) {
		override fun onApiSuccess(data: FileUploadResult) {
			handleUploadResult(data, 4)
		}

		override fun onApiFailed(code: Int, msg: String?) {
			view?.showMessage(msg)
			view?.hideLoading()
		}
	}

	override fun confirmPhotoIds(result: UserCertificatePhotoIdResult?) {
		// A null result fails here too, because both safe calls yield null and TextUtils.isEmpty
		// treats null as empty.
		if (TextUtils.isEmpty(result?.prosIdPhoto) || TextUtils.isEmpty(result?.consIdPhoto)) {
			view?.showError(getString(R.string.upload_id_failed_msg))
			return
		}

		view?.showLoading()
		val request = UserConfirmPhotoIdAction(result?.prosIdPhoto, result?.consIdPhoto, 0,
			result?.name,
			result?.idNumber,
			result?.idValidityDate,
			true)
		ServiceFactory2
			.create(UserCertificatePhotoIdApi::class.java)
			.confirmPhotoId(request)
			.observeOn(AndroidSchedulers.mainThread())
			.`as`(autoDispose())
			.subscribe(object:ApiObserver<Any>() {
				override fun onApiSuccess(data: Any?) {
					view?.hideLoading()
					view?.showSubmitSuccess()
				}

				override fun onApiFailed(code: Int, msg: String?) {
					view?.hideLoading()
					// A null or empty server message falls back to the generic failure text.
					view?.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.upload_id_failed_msg) else msg)
				}
			})
	}

	override fun onDestroy() {
		super.onDestroy()
		// Clearing the view after super means pending callbacks make no view calls.
		view = null
	}
}

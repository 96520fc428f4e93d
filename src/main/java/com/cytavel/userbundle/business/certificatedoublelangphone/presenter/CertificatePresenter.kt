/*
 * Defines the contract for a presenter that takes two ID photo paths and confirms an ID photo
 * result, plus the view it drives, which receives that result or a submit success.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.common.MvpView
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult

interface CertificatePresenter : PresenterLifecycle {

	fun uploadPhotos(prosIdPhoto: String, consIdPhoto: String)

	fun confirmPhotoIds(result: UserCertificatePhotoIdResult?)

	interface CertificatePresenterView : MvpView, ContextView, DialogView, AlertView2, ActivityView {
		// The result may be null, so implementations must handle a missing value.
		fun showOcrResult(result: UserCertificatePhotoIdResult?)

		fun showSubmitSuccess()
	}
}

/*
 * Drives the real-name status screen. Each network operation shows loading, then launches a
 * coroutine on the inherited scope and awaits one or two service calls. It then hides loading and
 * reports to the view. Only success and API failure produce a result callback; any other outcome
 * leaves just the hidden loading indicator. Identity data reloads on every resume and on refresh,
 * and onDestroy clears the view reference.
 */
package com.cytavel.userbundle.business.autonym.status.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.listener.SetCertificateListener
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoActivity
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.api.PhotoIdApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoPhotoIdAction
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class AutonymStatusPresenter(
    context: Context,
    view: AutonymStatusContract.View2, private val bizType: String?
) :
    TokenInvalidPresenter(context, view), AutonymStatusContract {
    /**
     * Nullable copy of the constructor view so onDestroy can clear it; every call goes through ?.
     * so results arriving after destroy reach no view.
     */
    private var view: AutonymStatusContract.View2? = view
    override fun refresh() {
        refreshData()
    }

    private fun refreshData() {
        loadIdentityInfo()
    }

    /**
     * Returning to the screen, for example from the photo screen opened by openCertificatePhoto,
     * reloads identity and photo status.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * 加载用户身份信息
     */
    private fun loadIdentityInfo() {
        view?.showLoading()
        coroutine.launch {
            // The two calls run one after the other, not in parallel, so loading spans both.
            val userInfoResponse = ServiceFactory2.create(DesensitizationApi::class.java)
                .getDesensitizedInfo(GetUserInfoDesensitizationAction()).awaitHiResponse()
            val canRenameResponse =
                ServiceFactory2.create(PhotoIdApi::class.java)
                    .checkPhotoIdExists(GetUserInfoPhotoIdAction()).awaitHiResponse()
            view?.hideLoading()
            // On success, null fields are shown as empty strings; an API failure blanks all three;
            // any other outcome leaves the previous display untouched.
            if (userInfoResponse.isSuccess()) {
                val info = userInfoResponse.getData()
                view?.showIdentityInfo(
                    info?.realName ?: "",
                    info?.personalId ?: "",
                    info?.certificateTypeName ?: ""
                )
            } else if (userInfoResponse.isApiFailed()) {
                view?.showIdentityInfo("", "", "")
            }
            // This response comes from the photo ID existence check: success shows true, an API
            // failure shows false, and anything else calls nothing.
            if (canRenameResponse.isSuccess()) {
                view?.showRenameStatus(true)
            } else if (canRenameResponse.isApiFailed()) {
                view?.showRenameStatus(false)
            }
        }
    }

    /**
     * 判断用户是否可以改名
     */
    override fun checkCanRename() {
        view?.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(AutonymApi::class.java)
                .checkCanRename(AutonymCanRenameAction()).awaitHiResponse()
            view?.hideLoading()
            if (response.isSuccess()) {
                // Code 0 with a null message is how success reaches showApiResult.
                view?.showApiResult(true, 0, null)
            } else if (response.isApiFailed()) {
                view?.showApiResult(false, response.getCode(), response.getMsg())
            }
        }
    }

    /**
     * 拍摄证件照
     */
    override fun openCertificatePhoto() {
        // Does nothing if the presenter has no context.
        context?.let { it -> CertificatePhotoActivity.start(it) }
    }

    override fun loadCertificateTypes() {
        view?.showLoading()
        coroutine.launch {
            // The type list comes from the config endpoint keyed by user.certificate.type, not
            // from a dedicated certificate action.
            val response = ServiceFactory2.create(AutonymApi::class.java)
                .getCertificates(AutonymGetCertificateAction("user.certificate.type"))
                .awaitHiResponse()
            view?.hideLoading()
            if (response.isSuccess()) {
                view?.showCertificateTypes(response.getData() as ArrayList<CertificateInfo>)
            } else if (response.isApiFailed()) {
                view?.showApiResult(false, response.getCode(), response.getMsg())
            }
        }
    }

    override fun setCertificateType(
        certificateType: Int,
        setCertificateListener: SetCertificateListener
    ) {
        view?.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(AutonymApi::class.java)
                .setCertificate(AutonymSetCertificateAction(certificateType))
                .awaitHiResponse()
            view?.hideLoading()
            if (response.isSuccess()) {
                // Success is reported through the caller's listener instead of the view, so the
                // caller chooses the follow-up.
                setCertificateListener.onSuccess()
            } else if (response.isApiFailed()) {
                view?.showApiResult(false, response.getCode(), response.getMsg())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any pending coroutine result skips every view callback.
        view = null
    }


}

/*
 * Saves a third-party authorization for the user and then follows the redirect URL the server
 * sends back. saveThirdAuth shows loading and runs in the base presenter's coroutine. It builds
 * the request from the platform and the current LocationManager coordinates, and sends it through
 * ServiceFactory2. When the response arrives it hides loading. On success it may show a
 * first-authorization toast, open the returned redirect and pass the result to the view. On
 * failure it calls onFailed and broadcasts the result through ThirdAuthResultSender.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.cytavel.userbundle.business.ThirdAuth.util.ThirdAuthResultSender
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthHintEnum
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.gateway.ServiceFactory2
import java.net.URLEncoder
import kotlinx.coroutines.launch

class ThirdAuthPresenter(context: Context, view: UserThirdAuthActivity) :
    BasePresenter(context, view), ThirdAuthContract {

    /**
     * Holds the concrete activity, so the presenter can call its loading methods and showResult.
     */
    var view: UserThirdAuthActivity = view

    override fun openRedirect(redirectUrl: String) {
        // A URL that ThirdAuthResultSender.isValidUrl rejects is dropped without any message.
        if (ThirdAuthResultSender.isValidUrl(redirectUrl)) {
            UrlRouter.with(context).url(redirectUrl).start()
        }
    }

    override fun saveThirdAuth(platform: String?, thirdFrom: String?, extra: String?) {
        view.showLoading()
        coroutine.launch {
            val saveRequest = UserThirdAuthSaveRequest(
                platform,
                LocationManager.getInstance().latLng.longitude.toString(),
                LocationManager.getInstance().latLng.latitude.toString()
            )
            val redirectUrl = thirdFrom
            if (!TextUtils.isEmpty(redirectUrl)) {
                // A null or empty thirdFrom leaves redirectUrl unset. Otherwise it is UTF-8
                // URL-encoded before it goes into the request.
                saveRequest.redirectUrl = URLEncoder.encode(redirectUrl, "UTF-8")
            }
            val response = ServiceFactory2.create(
                    UserThirdAuthService::class.java
                ).saveUserThirdAuth(saveRequest).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                // Nothing is opened unless the data and its redirectUrl are both non-null. The
                // toast also needs a first authorization and an external URL.
                response.getData()?.redirectUrl?.let { resultUrl ->
                    if (response.getData()?.firstAuthorization == UserThirdAuthHintEnum.FIRST_AUTH.enum
                        && ThirdAuthResultSender.isExternalUrl(response.getData()?.redirectUrl)) {
                        HMUIToast.toast(context, UserThirdAuthHintEnum.FIRST_AUTH.hint)
                    }
                    openRedirect(resultUrl)
                }
                // This runs after any redirect has been started, and it runs even when no redirect
                // URL came back.
                view.showResult(response.code, response.msg, response.getData())
            } else {
                onFailed(response.code, response.msg)
                ThirdAuthResultSender.sendAuthResultBroadcast(
                    context,
                    response.code,
                    response.msg,
                    response.getData()
                )
            }
        }
    }
}

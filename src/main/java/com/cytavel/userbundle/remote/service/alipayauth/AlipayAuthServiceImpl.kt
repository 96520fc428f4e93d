/*
 * Looks up real-name certification status and starts the real-name and Alipay authorization flows,
 * reporting results as numeric status codes. Network calls are built with ServiceFactory2 and
 * observed on the main thread. Nested ApiCallback subclasses turn success, failure and login
 * expiry into those codes. The screen-based flows store the caller's callback in AutonymHelper's
 * shared map under a fresh UUID key and pass only the key to an activity or presenter.
 * startAuthFromActivity has two stages: the server returns an order string, which then drives an
 * Alipay grant request whose result is posted to the UI thread.
 */
package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.user.service.services.alipayauth.AlipayAuthApi
import com.cytavel.user.service.services.alipayauth.listener.AlipayAuthListener
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.presenter.AliAuthGrantPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AliPayAuthPresenter
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class AlipayAuthServiceImpl : AlipayAuthApi {
    override fun startAutonymCheck(context: Context, callback: (status: Int, data: AutonymInfo?) -> Unit) {
        // A new subscriber is built for each call, so each request keeps its own callback and
        // calls share no state.
        val subscriber = CertStatusCallback(callback)
        ServiceFactory2.create(AliService::class.java).certStatus(GetCertstatusAction())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
    }
    // 状态码: 0 成功, 2 失败, 4 未登录或token失效
    class CertStatusCallback(private val callback: (status: Int, data: AutonymInfo?) -> Unit) : ApiCallback<CertstatusInfo>() {
        override fun onApiSuccess(certstatusInfo: CertstatusInfo?) {
            super.onApiSuccess(certstatusInfo)
            // A successful call with a null body still ends in the elvis branch and reports 2. A
            // non-null body is copied into AutonymInfo from certStatus, certType and
            // certificateTypeName.
            certstatusInfo?.let {
                    callback?.invoke(0, AutonymInfo(it.certStatus).also {autonymInfo ->
                        autonymInfo.certType = it.certType
                        autonymInfo.certificateTypeName = it.certificateTypeName
                    })
            }?:callback?.invoke(2, null)

        }

        override fun onApiFailed(code: Int, msg: String?) {
            super.onApiFailed(code, msg)
            // Every API error code becomes 2, and the code and msg are not passed to the caller.
            callback?.invoke(2, null)
        }

        override fun notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid()
            callback?.invoke(4, null)
        }
    }

    override fun startAutonym(
        context: Context,
        subTitle: String,
        scope: CertScope?,
        callback: (status: Int, data: AutonymInfo?) -> Unit
    ) {
        // ensureCallbacks runs first because getCallbacks is force-unwrapped on the next lines.
        // Each entry pairs the callback with an AtomicInteger starting at 1.
        AutonymHelper.ensureCallbacks()
        // A random UUID per call keeps concurrent flows from overwriting each other's entries.
        val uuid = UUID.randomUUID().toString()
        AutonymHelper.getCallbacks()!![uuid] = callback to AtomicInteger(1)
        AutonymFastActivity.startWithSubtitleAndCallback(context,subTitle,uuid,scope)
    }

    override fun queryAutonym(context: Context, callback: (status: Int, data: AutonymInfo?) -> Unit) {
        AutonymHelper.ensureCallbacks()
        val uuid = UUID.randomUUID().toString()
        AutonymHelper.getCallbacks()!![uuid] = callback to AtomicInteger(1)
        // This registers the callback the same way as startAutonym, but the key and the old-system
        // open type reach AutonymActivity through a Bundle.
        AutonymActivity.start(context, Bundle().apply {
            putString("callbackKey", uuid)
            putInt("openType", AutonymFastActivity.openTypeOldSys)
        })
    }

    override fun startAlipayAutonym(
        context: Context,
        scope: CertScope?,
        callback: (status: Int, data: AutonymInfo?) -> Unit
    ) {
        val aliAuthGrantPre = AliAuthGrantPresenter()
        AutonymHelper.ensureCallbacks()
        val uuid = UUID.randomUUID().toString()
        AutonymHelper.getCallbacks()!![uuid] = callback to AtomicInteger(1)
        // The presenter receives the key and scope through init and only then is told to
        // startAuth.
        aliAuthGrantPre.init(context, uuid, scope)
        aliAuthGrantPre.startAuth()
    }

    override fun startAlipayAuth(context: Context, scope: CertScope?, listener: AlipayAuthListener) {
         // Unlike the other flows, nothing is registered in AutonymHelper; the listener goes
         // straight to the presenter.
         AliPayAuthPresenter(context, scope).startAuth(listener)
    }

    override fun startAuthFromActivity(context: Activity, certScope: CertScope?,callback: (status: Int, data: AuthInfo?) -> Unit){
        val subscriber = AuthCallback(callback, context)
        // A null certScope passes a null str into AutonymAuthAction.
        ServiceFactory2.create(AutonymApi::class.java)
                .submitAutonymAuth(AutonymAuthAction(certScope?.str))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    // 状态码: 0 成功, 1 取消, 2 失败, 3 用户拒绝授权
    class AuthCallback(private val callback: (status: Int, data: AuthInfo?) -> Unit, private val activity: Activity) : ApiCallback<com.cytavel.userbundle.business.login.model.entity.AuthInfo>() {

        override fun onApiSuccess(data: com.cytavel.userbundle.business.login.model.entity.AuthInfo?) {
           super.onApiSuccess(data)
            val authInfo = data?.infoStr
            // A missing or empty infoStr reports failure (2). A non-empty one is used as the order
            // info for the grant request.
            if (!TextUtils.isEmpty(authInfo)) {
                if (activity.isFinishing){
                    //页面已退出，按取消回调
                    callback?.invoke(1, null)
                    return
                }
                val info = AuthOrderInfo().also { it.orderInfo = authInfo }
                // The grant callback keeps the activity so it can send results back through
                // runOnUiThread.
                AliAuthAgentGrantStatus(activity).startGrantAuthRequest(info, AuthGrantCallback(activity,callback))
            } else {
                callback?.invoke(2, null)
            }
        }
        class AuthGrantCallback(private val activity: Activity, private val callback: (status: Int, data: AuthInfo?) -> Unit) : IAuthGrantListener {
            override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                // runOnUiThread makes the callback run on the UI thread whichever thread calls the
                // listener. Only authCode is passed on, wrapped in AuthInfo.
                activity.runOnUiThread {
                    callback?.invoke(0, AuthInfo(aliAuthResultModel.authCode))
                }
            }

            override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                // Every grant failure maps to 3, and the result model is dropped.
                activity.runOnUiThread {
                    callback?.invoke(3, null)
                }
            }

        }

        override fun onApiFailed(code: Int, msg: String?) {
           super.onApiFailed(code, msg)
            // Every API failure is reported as 2 without its code or message.
            callback?.invoke(2, null)
        }
    }
}

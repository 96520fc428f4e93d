/*
 * Runs the WeChat login request and routes its result. The action is stamped with a client ID and
 * SSID and sent through UserLoginApi in a coroutine. Each response goes to the callback, and code
 * 6005 starts identity verification while codes 8000 and 8001 open the third-party phone binding
 * page. A successful verification triggers a second, token-based login whose result reaches the
 * same callback. The held view is also cast to Activity for navigation, so verification starts
 * only when that view is a live Activity.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2.WeChatLoginResultCallback
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

/**
 * 微信登录Presenter实现
 * - loginWithToken(): 使用验证令牌登录
 */
class WeChatLoginPresenterImpl(
    context: Context,
    view: LoginContract.LoginView?
) : TokenInvalidPresenter(context, view as ContextView?), WeChatLoginPresenter2 {

    // 视图实例，使用可空类型
    var view: LoginContract.LoginView? = null

    // 初始化块
    init {
        // The parent receives the same object cast to ContextView; this field keeps it typed as
        // LoginView for the loading, message and error calls.
        this.view = view
    }

    /**
     * 请求微信登录
     *
     * @param action 微信登录动作信息
     * @param callback 登录结果回调
     */
    override fun requestWeChatLogin(action: WeChatLoginAction?,
                                     callback: WeChatLoginResultCallback?) {
        // 显示加载中... 页面
        view?.showLoading()
        // 设置客户端ID
        action?.clientId = DeviceUtils2.getClientId(context)
        // 设置SSID
        action?.ssid = UserUtils2.getOrCreateSsid(context)

        // Both fields are set before the coroutine starts, so the request carries them. If action
        // is null, no request is made, response stays null, and after onStart only the loading
        // view is hidden.
        coroutine.launch {
            // 回调通知
            callback?.onStart()
            // 执行登录记下结果
            val response = action?.let {
                ServiceFactory2.createService(UserLoginApi::class.java)
                    .requestWeChatLogin(it).awaitHiResponse()
            }
            // 隐藏加载中页面
            view?.hideLoading()
            // 有响应结果
            response?.let {
                // 通知回调接口
                callback?.onResponse(it)

                // Every branch below runs after onResponse has been called. Only one of onSuccess,
                // onApiFailed or a navigation path is taken.
                val result = response
                if (result.isSuccess) {
                    callback?.onSuccess(response)
                } else {
                    when (response.code) {
                        // The callback gets nothing here unless verification later succeeds and
                        // loginWithToken reports a result.
                        6005 -> {
                            // 需要认证
                            startAuthVerification(response, callback)
                        }
                        // Codes 8001 and 8000 take the same path and differ only in the "from"
                        // value put in the bundle: 8 here, 7 below.
                        8001 -> {
                            // 需要绑定手机号
                            navigateToThirdBindPhone(response.data,8, callback, response)
                        }
                        8000 -> {
                            navigateToThirdBindPhone(response.data,7, callback, response)
                        }
                        else -> {
                            // Any code not handled above, such as 5000, falls through to
                            // onApiFailed.
                            callback?.onApiFailed(response)
                        }
                    }
                }
            }
        }
    }



    /**
     * 启动认证验证流程
     */
    private fun startAuthVerification(
        response: HiResponse<LoginInfo>?,
        callback: WeChatLoginResultCallback?
    ) {
        // 检查view是否为Activity且状态正常
        val activity = view as? Activity
        // Verification needs the view itself to be the Activity; unlike navigateToThirdBindPhone,
        // there is no fallback to context.
        val isActivityValid = activity != null && !activity.isDestroyed && !activity.isFinishing

        // 活动无效则返回
        if (!isActivityValid) {
            // Returns without calling the callback, so the caller receives no further event for
            // this response.
            return
        }

        // 验证响应和必要字段
        val isResponseValid = response?.data != null &&
                !TextUtils.isEmpty(response.data?.authUrl) &&
                !TextUtils.isEmpty(response.data?.authToken)

        // This check makes the later !! on authUrl and authToken hold: both are known to be
        // non-null and non-empty here.
        if (isResponseValid) {
            // 响应有效，启动身份验证流程
            VerifyLoginHelper.verifyIdentity(
                context = context,
                url = response?.data?.authUrl!!,
                authToken = response.data?.authToken!!,
                token = null,
                success = { token ->
                    loginWithToken(token, callback)
                },
                fail = {
                    view?.showMessage(getString(R.string.user_string_account_verify_fail))
                }
            )
        } else {
            // 响应无效，显示登录错误并跳转登录页
            val view = view
            view?.showError("微信登录失败")
            // The user is sent to LoginActivity with a fixed message instead of the server's
            // message.
            LoginActivity.start(activity)
        }
    }

    /**
     * 显示登录错误并跳转登录页
     */
    private fun showLoginErrorAndExit(response: HiResponse<LoginInfo>?) {
        // 检查view是否为Activity且状态正常
        val activity = view as? Activity
        // Same liveness check as in startAuthVerification, so nothing is shown on a destroyed or
        // finishing Activity.
        val isActivityValid = activity != null && !activity.isDestroyed && !activity.isFinishing

        // 活动无效则返回
        if (!isActivityValid) {
            return
        }

        // 显示登录错误信息
        response?.msg?.let { errorMessage ->
            val view = view
            view?.showError(errorMessage)
        }

        // 启动登录页面
        LoginActivity.start(activity)
    }

    /**
     * 导航到第三方绑定手机号页面
     */
    private fun navigateToThirdBindPhone(
        loginData: LoginInfo?,
        registerType:Int? = null,
        callback: WeChatLoginResultCallback?,
        response: HiResponse<LoginInfo>
    ) {
        // 获取view或context的Activity
        val activity = (view as? Activity) ?: (context as? Activity)

        // 检查activity是否有效
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            // The view is tried first, then the context, so a plain Context that is not an
            // Activity leads to the else branch and onApiFailed.
            val bundle = Bundle().apply {
                // Keys are written only when their values are non-null, so the bind page must
                // handle missing wechatInfoToken, encryptUid or from.
                loginData?.wechatInfoToken?.let { putString("wechatInfoToken", it) }
                loginData?.encryptUid?.let { putString("encryptUid", it) }
                val entype = registerType
                entype?.let{
                    putInt("from", it)
                }
            }
            // Nothing is sent to the callback on this path; the bind page takes over the flow.
            ThirdBindPhoneActivity.launch(activity, bundle)
        } else {
            // activity无效，处理失败回调
            callback?.onApiFailed(response)
        }
    }

    /**
     * 使用令牌登录
     *
     * @param token 验证令牌
     * @param callback 登录结果回调
     */
    private fun loginWithToken(token: String, callback: WeChatLoginResultCallback?) {
        // 显示加载中
        view?.showLoading()

        // The token comes from the verification success lambda in startAuthVerification.
        coroutine.launch {
            // 验证登录
            val response = VerifyLoginHelper.verifyLogin(token, context)

            // 隐藏加载中
            view?.hideLoading()

            // 处理验证登录响应
            if (response.isSuccess) {
                callback?.onSuccess(response)
            } else {
                // Only success and API failures reach the callback; any other failed response just
                // hides the loading view.
                if (response.isApiFailed) {
                    // 通知会回调失败
                    callback?.onApiFailed(response)
                }
            }

        }
    }
}

/*
 * Runs a third-party authorization for one activity. An entry point records the platform and binds
 * and registers an application-wide lifecycle callback for the activity. It then checks login
 * through runOrLogin before asking the server for auth info in a coroutine scope owned by the
 * manager. The response goes either straight to a ResultCallback, or is routed to the returned
 * URL, reported to the listener and broadcast. The platform field is set by the entry points and
 * read when the request is built, so an entry point must run first. For HostSchemeActivity the
 * Application context is used, no loading dialog is shown, and the scope is cancelled in cleanup
 * rather than on destroy.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.content.ContextWrapper
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.thirdauth.callback.AuthCallback
import com.cytavel.user.service.services.thirdauth.callback.ResultCallback
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthListenerAdapter
import com.cytavel.userbundle.business.ThirdAuth.util.ThirdAuthResultSender
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthHintEnum
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.login.runOrLogin
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import java.net.URLEncoder
import kotlinx.coroutines.launch

/**
 * 获取第三方跳转信息
 *
 */
class UserThirdAuthManager(private var activity: Activity) {

    /**
     * Response code for which requestAuthInfo only logs: no listener call, no toast and no
     * broadcast.
     */
    companion object {
        // 服务端返回code码(认证失败)
        const val AUTH_ERROR_CODE = 450
    }

    /**
     * Sent as the request's platform; it holds the type as text from authorizeByType or the
     * "platform" param from authorizeWithParams, and stays empty until one of them runs.
     */
    private var platform: String = ""

    /**
     * Lets FragmentActivity callers build the manager; it only upcasts to Activity.
     */
    constructor(mActivity: FragmentActivity) : this(mActivity as Activity)

    /**
     * Scope of the auth request coroutine; its children are cancelled when a normal activity is
     * destroyed, or in cleanup for HostSchemeActivity.
     */
    private val scope by lazy { ScopeHolder() }

    /**
     * One callback object, rebound on each entry call and registered on the Application; it is
     * unregistered on destroy or in cleanup.
     */
    private val callbacks by lazy { LifecycleCallbacks() }

    /**
     * Stored from the params map; requestAuthInfo reads the redirect URL from params directly.
     */
    private var redirectUrl: String? = null

    /**
     * Built on first showLoading and reused on later calls.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * 第三方授权统一入口
     * @param type 授权信息
     */
    fun authorize(type: Int) {
        // Same flow with no listener, so a failure only toasts the server message, and only while
        // the activity is alive.
        authorizeByType(type, null)
    }

    /**
     * 第三方授权统一入口
     * @param params 参数信息
     * @param listener  回调
     */
    fun authorizeWithParams(
        params: HashMap<String, Any>?,
        listener: AuthCallback?
    ) {
        // A null params map makes the whole call do nothing: no callback is registered and the
        // listener is never called.
        params?.let {
            // On the activity's destruction a running request is cancelled, unless the activity is
            // HostSchemeActivity, whose request keeps going.
            callbacks.bind(activity, object : Utils.ActivityLifecycleCallbacks() {
                override fun onActivityDestroyed(activity: Activity) {
                    super.onActivityDestroyed(activity)
                    Logger.i("UserThirdAuthManager onDestroyed ActivityName = " + this@UserThirdAuthManager.activity.javaClass.getCanonicalName())
                    if (isHostSchemeActivity().not()) {
                        scope.cancelChildren()
                    }
                    Utils.getApp().unregisterActivityLifecycleCallbacks(callbacks)
                }
            })
            Utils.getApp().registerActivityLifecycleCallbacks(callbacks)

            // A missing or non-String platform ends the call with an error text, plus
            // onAuthFailed(null, null) for ThirdAuthListenerAdapter.
            val platform: String? = params["platform"] as? String
            if (platform == null) {
                if (listener != null) {
                    listener.onResult("platform is null")
                    if (listener is ThirdAuthListenerAdapter) {
                        listener.onAuthFailed(null, null)
                    }
                }
                return
            }
            this.platform = platform
            // as? gives null for a missing or non-String value instead of throwing.
            redirectUrl = params["redirectUrl"] as? String?
            loginThenAuthorize(params, listener)
        }
    }

    /**
     * 第三方授权统一入口
     * @param type 授权信息
     * @param listener  回调
     */
    fun authorizeByType(
        type: Int,
        listener: AuthCallback?
    ) {
        callbacks.bind(activity, object : Utils.ActivityLifecycleCallbacks() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                Logger.i("UserThirdAuthManager onDestroyed ActivityName = " + this@UserThirdAuthManager.activity.javaClass.getCanonicalName())
                if (isHostSchemeActivity().not()) {
                    scope.cancelChildren()
                }
                Utils.getApp().unregisterActivityLifecycleCallbacks(callbacks)
            }
        })
        Utils.getApp().registerActivityLifecycleCallbacks(callbacks)
        // The numeric type becomes the platform text, for example 3 becomes "3".
        platform = type.toString()

        loginThenAuthorize(null, listener)
    }

    /**
     * 认证服务端后,默认跳转,或者H5处理跳转,进行回调
     */
    private fun requestAuthInfo(
        params: HashMap<String, Any>?,
        listener: AuthCallback?
    ) {
        // Runs on the caller's thread before the coroutine starts.
        showLoading()
        scope.launch {
            val service = ServiceFactory2.getService(UserThirdAuthService::class.java)
            val request = UserThirdAuthInfoRequest(
                platform,
                LocationManager.getInstance().getLatLng().longitude.toString(),
                LocationManager.getInstance().getLatLng().latitude.toString()
            )
            // Only a non-empty redirectUrl is sent, URL-encoded as UTF-8 first, so "a b&c" is sent
            // as "a+b%26c".
            val tempUrl: String? = params?.get("redirectUrl") as? String?
            if (tempUrl != null && TextUtils.isEmpty(tempUrl) == false) {
                //转义字符
                val url = URLEncoder.encode(tempUrl, "UTF-8")
                request.redirectUrl = url
            }
            // Suspends the coroutine until the response arrives.
            val respJSON = service.getUserThirdAuth(request).awaitHiResponse()
            hideLoading()

            //优先分发
            if (listener is ResultCallback) {
                listener.onAuthInfo(
                    respJSON.code,
                    respJSON.msg,
                    respJSON.data
                )
                return@launch
            }

            //页面已退出则直接返回
            if (isHostSchemeActivity().not() && UserUtils2.isActivityFinished(activity)) {
                Logger.e("UserThirdAuthManager getAuth complete return")
                if (listener != null && listener is ThirdAuthListenerAdapter) {
                    listener.onAuthFailed(null, null)
                }
                return@launch
            }

            // 上下文 优先用activity
            var context: ContextWrapper = activity
            // With HostSchemeActivity, the Application context is used for the toast, the routing
            // and the broadcast.
            if (isHostSchemeActivity()) {
                //使用Application上下文替代
                context = Utils.getApp()
            }

            if (respJSON.isSuccess) {
                Logger.e("UserThirdAuthManager getAuth success ActivityName = " + activity.javaClass.getCanonicalName())
                val tempUrl = respJSON.data?.redirectUrl
                // Routing happens only for a URL that isValidUrl accepts; success is still
                // reported and broadcast either way.
                if (tempUrl != null && ThirdAuthResultSender.isValidUrl(tempUrl)) {
                    //展示三方提示
                    if (respJSON.data?.firstAuthorization == UserThirdAuthHintEnum.FIRST_AUTH.enum
                        && ThirdAuthResultSender.isExternalUrl(respJSON.data?.redirectUrl)
                    ) {
                        HMUIToast.toast(context, UserThirdAuthHintEnum.FIRST_AUTH.hint)
                    }

                    UrlRouter.from(context)
                        .url(tempUrl)
                        .start()
                }

                // On success the adapter receives onAuthFinished(0, null), as the popup's permit does.
                if (listener != null && listener is ThirdAuthListenerAdapter) {
                    listener.onAuthFinished(0, null)
                }
                // 发出认证结果消息广播
                ThirdAuthResultSender.sendAuthResultBroadcast(
                    context,
                    respJSON.code,
                    "succeed",
                    respJSON.data
                )
            } else if (respJSON.code == AUTH_ERROR_CODE) {
                // Code 450 only logs; cleanup still runs afterwards.
                Logger.i("UserThirdAuthManager getAuth error ActivityName = " + activity.javaClass.getCanonicalName())
            } else {
                // Without a listener, the server msg is toasted on a live activity and the
                // coroutine returns before cleanup. With a listener, it gets onResult(msg) and a
                // broadcast whose message falls back to "failed" when msg is null.
                if (listener == null) {
                    if (UserUtils2.isActivityFinished(activity) == false) {
                        respJSON.msg?.let {
                            HMUIToast.toast(activity, it)
                        }
                    }
                    return@launch
                } else {
                    listener.onResult(respJSON.msg)
                    // 发出认证结果消息广播
                    ThirdAuthResultSender.sendAuthResultBroadcast(
                        context,
                        respJSON.code,
                        respJSON.msg ?: "failed",
                        respJSON.data
                    )
                }

            }
            // Reached on success, on code 450, and on other failures that have a listener.
            cleanup()
        }
    }

    /**
     * 显示loading
     */
    private fun showLoading() {
        // Skips the dialog for HostSchemeActivity or a finished activity; any exception while
        // building or showing it is logged and swallowed, so the request still runs.
        try {
            // 页面退出容错
            if (isHostSchemeActivity()
                || UserUtils2.isActivityFinished(activity)
            ) {
                return
            }

            if (null == loadingDialog) {
                val loadingDialogBuilder = HMUILoadingDialog.Builder(activity)
                loadingDialog = loadingDialogBuilder.build()
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true)
            }
            // Showing only a hidden dialog keeps repeated calls from showing it again.
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager showLoading error :" + e.message)
        }
    }

    /**
     * 隐藏loading
     */
    private fun hideLoading() {
        // Uses the same guard as showLoading, so for HostSchemeActivity or a finished activity
        // nothing is dismissed.
        try {

            if (isHostSchemeActivity()
                || UserUtils2.isActivityFinished(activity)
            ) {
                return
            }

            if (loadingDialog != null && loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager hideLoading error :" + e.message)
        }
    }

    /**
     * 登录之后再请求授权信息,请求之前先校验登录态
     * @param params 参数信息
     * @param listener  回调
     */
    private fun loginThenAuthorize(
        params: HashMap<String, Any>?,
        listener: AuthCallback?
    ) {
        //优先进行activity检测
        if (isHostSchemeActivity().not()
            && UserUtils2.isActivityFinished(activity)
        ) {
            // A finished normal activity stops the flow before login; the listener gets this text,
            // and adapters also get onAuthFailed(null, null).
            Logger.e("UserThirdAuthManager startLoginActivityreturn")
            if (listener != null) {
                listener.onResult("UserThirdAuthManager startLoginActivityreturn")
                if (listener is ThirdAuthListenerAdapter) {
                    listener.onAuthFailed(null, null)
                }
            }
            return
        }
        // On login success the request is made; on failure the listener gets "login not succeed",
        // and adapters also get onAuthFailed(null, null).
        runOrLogin(activity,
            onLoginFailed = {
                if (listener != null) {
                    listener.onResult("login not succeed")
                    if (listener is ThirdAuthListenerAdapter) {
                        listener.onAuthFailed(null, null)
                    }
                }
            },
            onSuccess = {
                requestAuthInfo(params, listener)
            })
    }

    /**
     * For HostSchemeActivity the scope is cancelled here, since the destroy callback leaves it
     * running; the lifecycle callback is unregistered for every activity.
     */
    private fun cleanup() {
        if (isHostSchemeActivity()) {
            scope.cancelChildren()
        }
        Utils.getApp().unregisterActivityLifecycleCallbacks(callbacks)
    }

    private fun isHostSchemeActivity(): Boolean {
        // Any class whose canonical name contains HostSchemeActivity counts; anonymous and local
        // classes have a null canonical name and never match.
        val canonicalName = activity.javaClass.getCanonicalName()
        return canonicalName != null && canonicalName.contains("HostSchemeActivity")
    }
}

/*
 * Shows a bottom-sliding sheet where the user approves or declines a third-party app's access,
 * listing its name, logo, requested scopes and personal-information items from the
 * UserThirdAuthInfo. Cancel, permit and protocol taps are routed through onClick. Permit shows a
 * loading dialog and sends a save request with the platform, the current location and the encoded
 * redirect URL from a coroutine. On the result it toasts, notifies the callback, opens the
 * returned URL and dismisses. Every close ends in a result broadcast: dismissWithResult sends it
 * and sets dismissHandled, and onDismiss sends CANCEL when that flag is unset; showPopupWindow
 * resets both state flags.
 */
package com.cytavel.userbundle.business.ThirdAuth.popup

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.thirdauth.callback.AuthCallback
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthListenerAdapter
import com.cytavel.userbundle.business.ThirdAuth.util.DebounceGuard
import com.cytavel.userbundle.business.ThirdAuth.util.ThirdAuthResultSender
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthHintEnum
import com.cytavel.userbundle.business.ThirdAuth.config.UserThirdAuthResultEnum
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UbtTracker
import java.net.URLEncoder
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow

/**
 * The activity is nullable, so dialogs, toasts and routing first check isActivityAlive before
 * using it.
 */
class UserThirdAuthPopup(
    var activity: Activity?,
    var authInfo: UserThirdAuthInfo?,
    var platform: String?,
    var callback: AuthCallback? = null
) :
    BasePopupWindow(activity),View.OnClickListener {
    // 加载框
    private var loadingDialog: HMUILoadingDialog? = null

    // 是否已经处理了结果广播
    private var dismissHandled = false
    /**
     * Set only when a successful permit notifies a ThirdAuthListenerAdapter; onDismiss reads it to
     * skip onAuthFailed, and showPopupWindow clears it.
     */
    private var authFinished = false
    /**
     * Built on first access, which only permit makes, so a popup that is never confirmed creates
     * no scope.
     */
    private val coroutine: ScopeHolder by lazy { ScopeHolder() }

    init {
        initView()
    }

    /**
     * Runs from init, so views are bound at construction; each lookup uses safe calls, and a
     * missing view just skips its setup.
     */
    private fun initView() {
        // 底部弹出
        setPopupGravity(Gravity.BOTTOM)
        val cancelTV = findViewById<TextView>(R.id.user_third_auth_cancel)
        val permitTV = findViewById<TextView>(R.id.user_third_auth_permit)
        val protocolTV = findViewById<TextView>(R.id.user_third_auth_protocol)
        val appNameTV = findViewById<TextView>(R.id.user_third_auth_app_name)
        val appIconIV = findViewById<ImageView>(R.id.user_third_app_icon)
        val imgIconRightIV = findViewById<ImageView>(R.id.third_auth_img_icon_right)
        val userInfoImgLeftIV = findViewById<ImageView>(R.id.third_auth_info_img_icon_right_iv)
        val authListRV = findViewById<RecyclerView>(R.id.user_third_auth_account)
        val autoInfoRV = findViewById<RecyclerView>(R.id.user_third_auth_info_rv)
        val userInfoLl = findViewById<LinearLayout>(R.id.user_third_auth_info_ll)
        cancelTV?.setOnClickListener(this)
        permitTV?.setOnClickListener(this)
        protocolTV?.setOnClickListener(this)
        appNameTV?.text = authInfo?.thirdDesc ?: ""
        // The personal-information section is hidden when that list is null or empty.
        if (authInfo?.personalInformation.isNullOrEmpty()) {
            userInfoLl?.visibility = View.GONE
        } else {
            userInfoLl?.visibility = View.VISIBLE
        }
        // Adapters are attached only when an activity exists; with a null activity both lists stay
        // unpopulated.
        activity?.let {
            authListRV?.adapter = Adapter()
            authListRV?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            autoInfoRV?.adapter = AutoInfoAdapter()
            autoInfoRV?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
        }
        // 设置app图标
        if (appIconIV != null && !TextUtils.isEmpty(authInfo?.logo)) {
            Glide.with(context).load(authInfo?.logo).into(appIconIV)
        }

        // Both decorative icons load the same fixed remote image.
        if(userInfoImgLeftIV!=null){
            Glide.with(context).load("https://resource.cdn.example/user_thirdparty_auth_request_icon@3x.png").into(userInfoImgLeftIV)
        }

        if(imgIconRightIV!=null){
            Glide.with(context).load("https://resource.cdn.example/user_thirdparty_auth_request_icon@3x.png").into(imgIconRightIV)
        }
    }


    override fun onClick(v: View?) {
        // Taps that DebounceGuard reports as a double click are dropped, so a quick second tap on
        // permit does not send a second request.
        if (v != null && !DebounceGuard.isDoubleClick()) {
            when (v.id) {
                R.id.user_third_auth_cancel -> cancelAuth()
                R.id.user_third_auth_permit -> permit()
                R.id.user_third_auth_protocol -> openProtocol()
            }
        }
    }

    // 打开协议页面
    private fun openProtocol() {
        // The protocol link goes through openWebPage, so it opens only if valid and the activity
        // is alive; the click is tracked either way.
        openWebPage(authInfo?.protocolLink)
        val properties = HashMap<String,String>()
        properties["platform"]=platform.toString()
        UbtTracker.trackPlatformClick("platform_eleme.authorization",
            "platform_check.authorization.contract",properties
        )
    }

    // 取消授权
    private fun cancelAuth(){
        // CANCEL is neither FAIL nor SUCCEED, so dismissWithResult takes its else branch and
        // broadcasts CANCEL with null info; onDismiss then calls onAuthFailed(null, null) on an
        // adapter callback because authFinished is false.
        dismissWithResult(UserThirdAuthResultEnum.CANCEL.code, UserThirdAuthResultEnum.CANCEL.des, null)
        val properties = HashMap<String,String>()
        properties["platform"]=platform.toString()
        UbtTracker.trackPlatformClick("platform_eleme.authorization",
            "platform_leaving.authorization",properties
        )
    }

    // 授权接口
    private fun permit() {
        // The loading dialog opens before the request; hideLoading runs once the response arrives,
        // before either branch.
        showLoading()
        coroutine.launch {
            val service: UserThirdAuthService? =
                ServiceFactory2.instance.create(UserThirdAuthService::class.java)
            // The request carries the platform plus the current longitude and latitude converted
            // to strings.
            val req = UserThirdAuthSaveRequest(
                platform,
                LocationManager.getInstance().latLng.longitude.toString(),
                LocationManager.getInstance().latLng.latitude.toString()
            )
            authInfo?.let {
                if (it.redirectUrl != null && !TextUtils.isEmpty(it.redirectUrl)) {
                    val url = URLEncoder.encode(it.redirectUrl, "UTF-8")
                    req.redirectUrl = url
                }
            }
            val response: HiResponse<UserThirdAuthInfo> =
                service?.saveUserThirdAuth(req)!!.awaitHiResponse()
            hideLoading()

            if (response.isSuccess) {
                // The first-authorization toast needs all three: a first-auth flag, a live
                // activity and an external redirect URL.
                if (response.data.firstAuthorization == UserThirdAuthHintEnum.FIRST_AUTH.enum && isActivityAlive()) {
                    if (ThirdAuthResultSender.isExternalUrl(response.data?.redirectUrl)) {//外链弹toast
                        HMUIToast.toast(activity!!, UserThirdAuthHintEnum.FIRST_AUTH.hint)
                    }
                }
                // Only a ThirdAuthListenerAdapter gets onAuthFinished; authFinished is set first
                // so onDismiss does not also report failure.
                callback?.let {
                    if (it is ThirdAuthListenerAdapter) {
                        authFinished = true
                        it.onAuthFinished(0, null)
                    }
                }
                // 打开网页
                openWebPage(response.data?.redirectUrl ?: "")
                // The redirect page is opened before the popup closes; the SUCCEED broadcast
                // carries the server's returned info.
                dismissWithResult(UserThirdAuthResultEnum.SUCCEED.code, UserThirdAuthResultEnum.SUCCEED.des, response.data)

            } else {
                // onResult is called for any callback type; an adapter callback still gets
                // onAuthFailed later from onDismiss.
                callback?.onResult("授权失败")
                if (isActivityAlive() && !TextUtils.isEmpty(response.msg)) {
                    HMUIToast.toast(activity!!, response.msg)
                }
                // The FAIL broadcast carries the server message and whatever data the response
                // held.
                dismissWithResult(UserThirdAuthResultEnum.FAIL.code, response.msg, response.data)
            }
        }
        // This confirm event is recorded outside the launched block, independent of the request's
        // outcome.
        val properties = HashMap<String,String>()
        properties["platform"]=platform.toString()
        UbtTracker.trackPlatformClick("platform_eleme.authorization",
            "platform_confirm.authorization",properties
        )
    }

    // 处理跳转url
    private fun openWebPage(url: String?) {
        // Routing needs both a URL that ThirdAuthResultSender accepts and a live activity;
        // otherwise nothing opens.
        if (ThirdAuthResultSender.isValidUrl(url) && isActivityAlive()) {
            activity?.let {
                UrlRouter.from(it).url(url).start()
            }
        }
    }

    /**
     * Builds the dialog once per popup session: the back key cancels it, an outside touch does
     * not. Any exception is logged rather than thrown.
     */
    private fun showLoading() {
        try {
            if (!isActivityAlive()) return
            if (loadingDialog == null) {
                loadingDialog = HMUILoadingDialog.Builder(activity!!).build().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(true)
                }
            }
            if (loadingDialog?.isShowing != true) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthPopup showLoading error :${e.message}")
        }
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice or before showLoading does
     * nothing.
     */
    private fun hideLoading() {
        try {
            if (!isActivityAlive()) return
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthPopup hideLoading error :${e.message}")
        }
    }

    /**
     * Called from onDismiss; the next showLoading builds a new dialog for the then-current
     * activity.
     */
    private fun clearLoadingDialog() {
        loadingDialog = null
    }

    /**
     * Alive means non-null, not finishing and not destroyed; UI work is skipped otherwise.
     */
    private fun isActivityAlive(): Boolean {
        return activity != null && !activity!!.isFinishing && !activity!!.isDestroyed
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.user_third_auth_popup)
    }

    /**
     * The flags are reset after the base show, so showing the same instance again starts with no
     * result recorded.
     */
    override fun showPopupWindow() {
        super.showPopupWindow()
        dismissHandled = false
        authFinished = false
        trackShow()
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides in from one parent height below its resting place to that place over 200 ms.
        val showAnim = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f
        )
        showAnim.setDuration(200L)
        return showAnim
    }


    override fun onCreateDismissAnimation(w: Int, h: Int): Animation {
        // Mirrors the show animation, sliding down by one parent height over 200 ms.
        val dismissAnim = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f
        )
        dismissAnim.setDuration(200L)
        return dismissAnim
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs on every dismiss except after a successful permit, so an adapter callback never
        // receives onAuthFailed(null, null) after onAuthFinished(0, null).
        callback?.let {
            if (it is ThirdAuthListenerAdapter && !authFinished) {
                it.onAuthFailed(null, null)
            }
        }
        clearLoadingDialog()
        trackDismiss()
        // Any close not routed through dismissWithResult, such as one started by the base popup
        // itself, still yields a CANCEL broadcast.
        if (!dismissHandled) {
            ThirdAuthResultSender.sendAuthResultBroadcast(
                context,
                UserThirdAuthResultEnum.CANCEL.code,
                UserThirdAuthResultEnum.CANCEL.des,
                null
            )
        }
    }

    private fun dismissWithResult(code: Int, des: String?, info: UserThirdAuthInfo?) {
        // Closes the popup first, then marks the result as sent; onDismiss checks this flag before
        // its fallback CANCEL broadcast.
        super.dismiss()
        dismissHandled = true
        // Only FAIL and SUCCEED pass through as given; any other code, CANCEL included, is sent as
        // CANCEL with its own description and null info.
        if (code == UserThirdAuthResultEnum.FAIL.code || code == UserThirdAuthResultEnum.SUCCEED.code) {
            // code 有效，发广播
            ThirdAuthResultSender.sendAuthResultBroadcast(
                context,
                code,
                des,
                info
            )
        } else {
            // code 无效
            ThirdAuthResultSender.sendAuthResultBroadcast(
                context,
                UserThirdAuthResultEnum.CANCEL.code,
                UserThirdAuthResultEnum.CANCEL.des,
                null
            )
        }
    }

    /**
     * Lists the requested scopes, one row per authScope entry.
     */
    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.user_third_auth_account_item, parent, false)
            return InnerViewHolder(view)
        }

        /**
         * Binds only an in-range, non-empty entry; an empty string leaves the row with the item
         * layout's default text.
         */
        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            if (authInfo != null && authInfo!!.authScope != null
                && authInfo!!.authScope!!.size > position
                && !TextUtils.isEmpty(authInfo!!.authScope!![position])
            ) {
                holder.textView?.text = authInfo!!.authScope!![position]
            }
        }

        /**
         * A null authInfo or authScope counts as zero rows.
         */
        override fun getItemCount(): Int {
            return authInfo?.authScope?.size ?: 0
        }
    }

    /**
     * Lists the personalInformation entries using the same row layout and the same bounds and
     * emptiness checks as Adapter.
     */
    inner class AutoInfoAdapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.user_third_auth_account_item, parent, false)
            return InnerViewHolder(view)
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            if (authInfo != null && authInfo!!.personalInformation != null
                && authInfo!!.personalInformation!!.size > position
                && !TextUtils.isEmpty(authInfo!!.personalInformation!![position])
            ) {
                holder.textView?.text = authInfo!!.personalInformation!![position]
            }
        }

        override fun getItemCount(): Int {
            return authInfo?.personalInformation?.size ?: 0
        }
    }

    /**
     * Holders are marked non-recyclable, so a row never shows text left over from another
     * position.
     */
    inner class InnerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var rootView: View
        var textView: TextView? = null

        init {
            rootView = v
            setIsRecyclable(false)
            textView = itemView.findViewById(R.id.user_third_auth_account_item)
        }
    }

    /**
     * On every show, records a page view plus exposures for the leave, go-to-URL and confirm
     * elements, all sharing one properties map.
     */
    private fun trackShow() {
        val properties = HashMap<String,String>()
        properties["platfrom"]=platform.toString()
        UbtTracker.trackPlatformPageView(
            "platform_eleme.authorization",
            properties
        )
        UbtTracker.trackExpose("platform",
            "platform_eleme.authorization",
            "platform_leaving.authorization",
            "platform_leaving.authorization",
            properties
        )
        UbtTracker.trackExpose("platform",
            "platform_eleme.authorization",
            "platform_goto_url",
            "platform_goto_url",
            properties
        )
        UbtTracker.trackExpose("platform",
            "platform_eleme.authorization",
            "platform_confirm.authorization",
            "platform_confirm.authorization",
            properties
        )
    }
    /**
     * Called from onDismiss, so every close, whatever its cause, records the page-out event.
     */
    private fun trackDismiss() {
        val properties = HashMap<String,String>()
        properties["platform"]=platform.toString()
        UbtTracker.trackPlatformPageViewOut(
            "platform_eleme.authorization",
            properties
        )
    }
}

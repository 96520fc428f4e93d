/*
 * Renders the user header, inflated from rover_user_info: background, avatar, nickname, origin
 * text and account ID. initUserInfoView switches both the look and the tap targets on isLogin.
 * Logged-in users get their avatar, and taps open the edit screen through gotoEditUser. Other
 * users get the logged-out background, a hidden avatar, and taps routed to the login path.
 * gotoEditUser reads nickname and avatar from a service found through ServiceLocator, not from the
 * userinfo passed in. The refresh callback is stored by setNeedRefreshCallback and fired on the
 * main looper after a delay by invokeCallback.
 */
package com.eltatra.business.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.router.Router
import com.eltatra.business.activity.LoginUserAvatarActivity
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator

class RoverUserInfoView : FrameLayout {

    var activity: Activity? = null
    var refreshCallback: ((String) -> Unit)? = null


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.rover_user_info, this, true)
    }

    fun setNeedRefreshCallback(callback: (String) -> Unit) {
        refreshCallback = callback
    }

    /**
     * delayed is in milliseconds (default 500). The callback is read when the post runs, so a null
     * one is skipped.
     */
    fun invokeCallback(state: String, delayed: Long = 500) {
        Handler(
            Looper.getMainLooper()
        ).postDelayed({ refreshCallback?.invoke(state) }, delayed)
    }

    fun initUserInfoView(isLogin: Boolean, userinfo: RoverUserInfo?) {
        // A null userinfo leaves every view untouched, including click listeners set by an earlier
        // call.
        if (userinfo == null) return
        val bkg =
            if (isLogin) R.mipmap.user_head_bkg else R.mipmap.rover_user_bg_unlogin
        findViewById<RelativeLayout>(R.id.userinfo_header_bkg)?.setBackgroundResource(bkg)
        if (isLogin) {
            // Without a picture URL the avatar keeps whatever visibility and image it had before.
            // In the logged-in branch it is only ever shown, never hidden.
            if (StringUtils2.hasText(userinfo.userPic)) {
                findViewById<RoundImageView>(R.id.userinfo_header_img)?.let {
                    ViewUtil.show(it)
                }
                Glide.with(context).load(userinfo.userPic)
                    .into(findViewById<RoundImageView>(R.id.userinfo_header_img))
            }
            // When logged in, taps on both the header and the nickname lead to gotoEditUser. Each
            // call replaces the listeners, so a later call with a different isLogin rewires them.
            findViewById<RelativeLayout>(R.id.userinfo_header_bkg)?.setOnClickListener {
                gotoEditUser()
            }
        } else {
            findViewById<RelativeLayout>(R.id.userinfo_header_bkg)?.setOnClickListener {
                Router.openPath(context, "/user/login")
            }
            findViewById<RoundImageView>(R.id.userinfo_header_img)?.let {
                ViewUtil.hide(it)
            }
        }
        findViewById<TextView>(R.id.userinfo_username)?.let {
            it.text = userinfo.nickName
        }
        findViewById<TextView>(R.id.userinfo_address_real)?.let {
            it.text = userinfo.fromInfo
        }
        // The ID line comes from AccountManager, not from userinfo. It can therefore show an ID
        // even when isLogin is false, as long as the account holds a userId.
        val uid = AccountManager.getInstance().account.userId
        if (uid.isNullOrEmpty()) {
            findViewById<TextView>(R.id.userinfo_address_prompt)?.let {
                ViewUtil.invisible(it)
            }
        } else {
            findViewById<TextView>(R.id.userinfo_address_prompt)?.let {
                ViewUtil.show(it)
            }
            findViewById<TextView>(R.id.userinfo_address_prompt)?.let {
                it.text = "ID: ${uid}"
            }

        }
        // The arrow image follows isLogin: the edit icon when logged in, the right arrow
        // otherwise.
        if (isLogin) {
            findViewById<ImageView>(R.id.userinfo_username_array)?.let {
                it.setImageResource(R.mipmap.icon_user_edit)
            }
            findViewById<TextView>(R.id.userinfo_username)?.let {
                it.setOnClickListener {
                    gotoEditUser()
                }
            }
        } else {//未登录
            findViewById<ImageView>(R.id.userinfo_username_array)?.let {
                it.setImageResource(R.mipmap.icon_right_array)
            }
            findViewById<TextView>(R.id.userinfo_username)?.let {
                it.setOnClickListener {
                    Router.openPath(context, "/user/login")
                }
            }
        }
    }

    fun gotoEditUser() {
        // The service is looked up on every tap, and the as cast requires the locator to return a
        // RoverMainService for this key.
        val userInfo: RoverMainService =
            ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        val mainUser = userInfo.getUserInfo2()
        // A missing user or missing fields become empty strings before LoginUserAvatarActivity is
        // started.
        val nickName = mainUser?.nickName ?: ""
        val avatar = mainUser?.userPic ?: ""
        LoginUserAvatarActivity.start(
            context,
            nickName,
            avatar
        )
    }


}

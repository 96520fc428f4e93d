/*
 * Chooses which login popup to show for the given activity, and falls back to LoginActivity when
 * none fits or anything throws. The priority is the last stored account's login type, then one-tap
 * login when a platform SDK type and a cached phone both exist, then Alipay when it is installed.
 * The same loginParams object is handed to every popup and to the fallback, and the quick-login
 * branch writes the platform type and phone into it first.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.loginpopup.allogin.AlLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.quicklogin.QuickLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.weChat.WeChatLoginPopup
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

/**
 * 登录弹窗启动工具类（工厂类）
 */
class LoginPopupLauncher(
    val activity: Activity?,
    val loginParams: LoginParams?
) {

    /**
     * 显示登录弹窗，无可用弹窗时跳转登录页
     */
    fun showLoginPopup() {
        // 参数校验
        if (!ThirdPartyAppUtils.isActivityAlive(activity)) {
            // A dead or null activity ends here with no popup and no fallback page either.
            return
        }
        // Creating and showing both sit inside the try, so an exception from either step still
        // opens the standard login page.
        try {
            // 弹窗链路
            val loginPopup = createLoginPopup()
            if (loginPopup == null) {
                launch(activity, loginParams)
            } else {
                loginPopup.show()
            }
        } catch (e: Exception) {
            // 异常链路（降级到标准登录页）
            launch(activity, loginParams)
        }
    }

    /**
     * 创建登录弹窗（根据优先级）
     */
    private fun createLoginPopup(): LoginPopup? {
        // 上次登录账号的登录方式优先
        val accountLoginPopup = findAccountLoginPopup()
        if (accountLoginPopup != null) {
            return accountLoginPopup
        }
        if (activity != null) {
            val quickLoginPlatformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(activity)
            val quickLoginPhone = PreferenceHelper.getInstance(activity, "sp_user_login_quick_login")
                .getString("user_login_quick_login_phone")
            // 一键登录（需要平台类型和已缓存的手机号）
            if (quickLoginPlatformSdkType != null && !TextUtils.isEmpty(quickLoginPhone)) {
                // These writes change the caller's LoginParams in place; with null loginParams
                // they are skipped and QuickLoginPopup receives null.
                loginParams?.platformType = quickLoginPlatformSdkType
                loginParams?.phone = quickLoginPhone
                return QuickLoginPopup(activity, loginParams)
            }
            // 支付宝登录
            if (ThirdPartyAppUtils.isAlipayInstalled(activity)) {
                return AlLoginPopup(activity, loginParams)
            }
        }
        // 其他情况跳转标准登录页
        return null
    }

    private fun findAccountLoginPopup(): LoginPopup? {
        if (activity == null) return null
        // Each missing piece (no current account, no loginInfo, no mineInfo) returns null, letting
        // createLoginPopup move on to quick login.
        val currentUserAccount: UserDetailInfo =
            AccountStorage.getCurrentAccount(activity)
                ?: return null
        val loginInfo: LoginInfo = currentUserAccount.loginInfo ?: return null
        val mineInfo: MineInfo = currentUserAccount.mineInfo ?: return null
        // 0 表示未记录登录方式
        if ((loginInfo.loginType == 0) || TextUtils.isEmpty(
                mineInfo.mobilePhone
            )
        ) return null
        // For example, loginType 4 with a non-empty mobilePhone gives WeChatLoginPopup; a type
        // such as 1 falls to else and the caller tries the next option.
        return when (loginInfo.loginType) {
            // 支付宝登录
            2 -> AlLoginPopup(activity, loginParams)
            // 微信登录
            4 -> WeChatLoginPopup(activity, loginParams)
            else -> null
        }
    }

    /**
     * 跳转登录页
     */
    companion object LoginPopupFallback {
        fun launch(activity: Activity?, loginParams: LoginParams?) {
            if (!ThirdPartyAppUtils.isActivityAlive(activity)) return
            val intent = Intent(activity, LoginActivity::class.java)
            //跳转登录带参数（跳过登录策略判断，直接展示正常登录页面）
            loginParams?.skipLoginStrategy?.let {
                // Added only when skipLoginStrategy is non-null, and converted with toInt so the
                // extra is stored as an Int.
                intent.putExtra(
                    "skipLoginStrategy", it.toInt()
                )
            }
            activity?.startActivity(intent)
        }
    }
}

/*
 * Builds the settings screen and sends each row tap to another screen, a web page or a dialog. The
 * signed-in state is read once in onCreate from the account's mobile number, and that value
 * decides which rows stay visible. The user-info, feedback, protocol, privacy, about,
 * cancel-account and account-security rows each open their own screen or URL. The logout row opens
 * a confirm dialog, and the confirm button calls the data service's initMapSdk. A success toast
 * appears only when that callback reports true.
 */
package com.eltatra.business.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity
import com.cytavel.viewkit.util.ViewVisibilityUtils
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.activity.RoverBaseActivity

class RoverSettingActivity : RoverBaseActivity() {

    /**
     * Held as a field but only used inside onCreate, once for the back listener and once for the
     * status-bar margin.
     */
    private var topBar: TopBar? = null

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras, so onCreate reads
         * everything it needs from the account and the layout.
         */
        fun start(c: Context) {
            val intent = Intent(c, RoverSettingActivity::class.java)
            c.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.rover_activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupStatusBar(this, lightMode = false)

        // Read once per creation, so a change to the account after this point does not show or
        // hide any rows. Both null and an empty string count as signed out.
        val userPhone = AccountManager.getInstance().getAccount().getMobile()

        topBar = findViewById(R.id.topBar)
        topBar?.setOnLeftClickListener {
            goBack()
        }

        // When signed out, the info and feedback rows and their two divider views are hidden and
        // get no click listeners.
        if (userPhone.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_user_info)?.let {
                ViewVisibilityUtils.hide(it)
            }
            findViewById<View>(R.id.ll_user_info_line)?.let {
                ViewVisibilityUtils.hide(it)
            }
            findViewById<LinearLayout>(R.id.ll_user_feedback)?.let {
                ViewVisibilityUtils.hide(it)
            }
            findViewById<View>(R.id.ll_user_info_line1)?.let {
                ViewVisibilityUtils.hide(it)
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_user_info)?.let {
                it.setOnClickListener {
                    openUserInfo(it)
                }
            }

            findViewById<LinearLayout>(R.id.ll_user_feedback)?.let {
                it.setOnClickListener {
                    openFeedback(it)
                }
            }
        }

        // The protocol, privacy and about rows are wired whatever the account state is.
        findViewById<LinearLayout>(R.id.ll_user_protocol)?.let {
            it.setOnClickListener {
                openUserProtocol(it)
            }
        }
        findViewById<LinearLayout>(R.id.ll_privacy)?.let {
            it.setOnClickListener {
                openPrivacy(it)
            }
        }

        findViewById<LinearLayout>(R.id.ll_seting_about_app)?.let {
            it.setOnClickListener {
                openAboutApp(it)
            }
        }

        findViewById<LinearLayout>(R.id.ll_cancel_account)?.let {
            it.setOnClickListener {
                openCancelAccount(it)
            }
        }

        findViewById<LinearLayout>(R.id.ll_account_security)?.setOnClickListener {
            AccountAndSecurityActivity.start(this)
        }

        // The cast means the top bar's parent must be a RelativeLayout, or it throws
        // ClassCastException. The top margin is set to the status-bar height so the bar sits below
        // the status bar.
        topBar?.let {
            val params = it.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = ImmersionBar.getStatusBarHeight(this)
        }

        findViewById<RelativeLayout>(R.id.user_logout)?.setOnClickListener {
            showLogoutDialog(it)
        }

        findViewById<TextView>(R.id.user_app_version)?.text = "Popin ${AppInfoUtils.getVersionName(this)}"


        // This runs after the listeners above are attached, so the cancel-account, account and
        // security and logout rows still carry click handlers but are hidden when no phone is present.
        if (userPhone.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_cancel_account)?.let {
                ViewVisibilityUtils.hide(it)
            }
            findViewById<LinearLayout>(R.id.ll_account_security)?.let {
                ViewVisibilityUtils.hide(it)
            }
            findViewById<RelativeLayout>(R.id.user_logout)?.let {
                ViewVisibilityUtils.hide(it)
            }
        }
    }

    private fun goBack() {
        finish()
    }

    private fun openUserInfo(v: View){
        // The service is looked up by string key and cast. Anything other than a RoverMainService
        // under that key makes the cast throw.
        val userDateService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService
        var userinfo = userDateService.getUserInfo2()
        // A null user info or null fields become empty strings, so the avatar screen always
        // receives non-null name and picture values.
        var userName = userinfo?.nickName.orEmpty()
        var userUrl =  userinfo?.userPic.orEmpty()
        LoginUserAvatarActivity.start(this,userName,userUrl)

    }

    private fun openFeedback(v: View){

        UserFeedBackActivity.start(this)
    }

    private fun openUserProtocol(v: View){

        UrlRouter.with(this).url("https://m.ridehub.example/mf/spa/u_bsffhm/latest/MA2501037291103835689976407.html?activityCode=MA2501037291103835689976407").open()

    }

    private fun openPrivacy(v: View){

        UrlRouter.with(this).url("https://m.ridehub.example/mf/spa/u_biytpb/latest/MA2501037291106232281727577.html?activityCode=MA2501037291106232281727577&citycode=021&adcode=021").open()

    }

    private fun openAboutApp(v: View){

        UserAboutActivity.start(this)
    }

    private fun openCancelAccount(v: View){

        UserCancelAccountActivity.start(this)
    }

    private fun showLogoutDialog(v: View) {
        // The confirm button goes to confirmLogout and the cancel button only dismisses. The
        // dialog itself is built and shown each time the logout row is tapped.
        val builder = EasyBikeDialog.Builder(this)

        builder.setTitle("退出登录")
            .setMessage("确定退出登录吗?")
            .setConfirmButton("确认") { dialog, which ->
                confirmLogout(dialog, which)
            }
            .setCancelButton("取消") { dialog, which ->
                dismissDialog(dialog, which)
            }

        val dialog = builder.create()
        dialog.show()
    }

    private fun confirmLogout(dialog: DialogInterface, which: Int) {
        val userDateService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService

        // The callback's Boolean picks the outcome: true shows the success toast and false shows
        // nothing.
        userDateService.initMapSdk(this,{
            if(it){
               Toast.makeText(this,"退出登录成功",Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * These lifecycle overrides only call through to the base class.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }
}

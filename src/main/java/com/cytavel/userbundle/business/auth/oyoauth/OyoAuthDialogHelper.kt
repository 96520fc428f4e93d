/*
 * Drives a user-authorization flow around a consent dialog. attachActivity must run first: without
 * an attached activity, requestAuth does nothing and never calls its listener. After login through
 * runOrLogin, requestAuth asks UserAuthInfoManager for an auth code. Success and plain failure go
 * straight to the caller's listener. A failure that carries data opens the dialog instead, and its
 * buttons later finish the request through the same listener. The fields authDialog,
 * currentActivity and portalSuppressed are shared between requestAuth, the dialog code and
 * onPortalHidden, which can hide the dialog and stop it from coming back.
 */
package com.cytavel.userbundle.business.auth.oyoauth

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCallback
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.UserAuthInfoManager
import com.cytavel.userbundle.business.auth.callback.AuthCodeCallback
import com.cytavel.userbundle.business.login.runOrLogin

class OyoAuthDialogHelper {
    /**
     * Created on first use, then reused by every request this helper makes.
     */
    private val authManager by lazy {
        UserAuthInfoManager()
    }
    private var authDialog: CustomAlertDialog? = null
    private var currentActivity: Activity? = null
    /**
     * Set by onPortalHidden and cleared at the start of each requestAuth; while true,
     * showAuthDialog builds the dialog but does not show it.
     */
    private var portalSuppressed: Boolean = false

    /**
     * Replaces any earlier activity, so later requests and dialogs use this one.
     */
    fun attachActivity(activity: Activity) {
        this.apply {
            authManager.attach(activity)
            currentActivity = activity
        }
    }

    /**
     * Clearing the flag here lets a new request show the dialog again, even after an earlier
     * onPortalHidden.
     */
    fun requestAuth(secretId: String, accessLevel: String, listener: UserAuthCallback) {
        this.portalSuppressed = false
        currentActivity?.apply {
            // The first block reports code -1 with an empty message; the second block runs the
            // auth-code request.
            runOrLogin(this, {
                listener.onFailure(-1, "")
            }) {
                authManager.requestUserAuthInfo(secretId, accessLevel, object : AuthCodeCallback {
                    override fun onSuccess(authCodeInfo: UserAuthCodeInfo) {
                        listener.onSuccess(authCodeInfo)
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        listener.onFailure(code, msg)
                    }

                    // The data is ignored and the listener is not called here; the dialog's
                    // buttons deliver the final result later.
                    override fun onFailureWithData(code: Int, msg: String?, data: String?) {
                        showAuthDialog(this@apply, secretId, accessLevel, listener)
                    }
                })
            }
        }
    }

    private fun showAuthDialog(activity: Activity, secretId: String, accessLevel: String, listener: UserAuthCallback) {
        // If the activity is gone, the listener is never notified for this request.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // An already visible dialog is kept as is, along with the listener its buttons captured
        // earlier.
        if (authDialog?.isShowing == true) {
            return
        }
        val dialogBuilder = HMUIDialogHelper.Builder05(activity)
        dialogBuilder.setMessage(activity.getString(R.string.user_str_hello_auth))
        dialogBuilder.setTitle(activity.getString(R.string.user_str_hello_auth_dialog_content))
        // The first argument is empty; the protocol button only opens the agreement page through
        // UrlRouter and leaves the dialog open.
        dialogBuilder.setButtons("", activity.getString(R.string.user_str_hello_auth_protocol), View.OnClickListener {
            UrlRouter.from(activity)
                .open("https://m.example-app.example/ebike-h5/latest/article.html?guid=fb7dab3ac92a403baa428756e2404cf5")
                .go()
        })
        dialogBuilder.setCancelable(true)
        dialogBuilder.addButton(IDialogContentProvider.ContentOptions().apply {
            message = activity.getString(R.string.user_str_hello_auth_allow)
            titleResId = 0
            // Allowing dismisses the dialog and hands the same listener to requestUserAllowAuth,
            // so the caller gets that call's result.
            clickListener = View.OnClickListener {
                if (activity.isDestroyed || activity.isFinishing) {
                    return@OnClickListener
                }
                HMUIDialogHelper.dismiss(it)
                authManager.requestUserAllowAuth(secretId, accessLevel, listener)
            }
        })
        // Each call that passes the guards above replaces the stored dialog.
        authDialog = dialogBuilder.build()

        authDialog?.apply {
            (this.findViewByTag("tag_button_close") as ImageView?)!!.setOnClickListener {
                if (activity.isDestroyed || activity.isFinishing) {
                    return@setOnClickListener
                }
                HMUIDialogHelper.dismiss(it)
                listener.onFailure(1001, "")
            }
            // When suppressed, the dialog is still built and stored, only not shown.
            if (!isShowing && !portalSuppressed) {
                val canonicalName = activity.javaClass.canonicalName
                if (canonicalName == "com.cytavel.atlas.business.portal.PortalActivity") {
                    // On the portal screen the dialog only appears when the last selected tab type is 17
                    val mPref = PreferenceHelper.getPreference(activity, "sp_tab_config")
                    // A missing value reads as 0, so on the portal screen the dialog stays hidden
                    // until this preference holds 17.
                    val lastTabType = mPref.getInt("last_tab_type", 0)
                    if (lastTabType == 17) {
                        showDialog()
                    }
                } else {
                    showDialog()
                }
            }
        }
    }

    /**
     * Only acts when the attached activity is the portal screen; suppression lasts until the next
     * requestAuth, and dismissing here sends nothing to the listener.
     */
    fun onPortalHidden() {
        if (currentActivity?.javaClass?.canonicalName == "com.cytavel.atlas.business.portal.PortalActivity") {
            portalSuppressed = true
            if (authDialog?.isShowing == true) {
                dismissDialog()
            }
        }
    }

    private fun showDialog() {
        if (authDialog == null) {
            return
        }
        // Exceptions from show are swallowed, so a failed show gives the listener no callback.
        try {
            authDialog?.show()
        } catch (e: Exception) {
        }
    }

    private fun dismissDialog() {
        try {
            authDialog?.dismiss()
        } catch (e: Exception) {

        }
    }
}

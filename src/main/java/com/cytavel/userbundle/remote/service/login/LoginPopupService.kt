/*
 * Launches the login popup for the given activity and parameters; if creating or showing it throws
 * any exception, the same activity and parameters go to the launcher's fallback instead.
 */
package com.cytavel.userbundle.remote.service.login

import android.app.Activity
import com.cytavel.user.service.services.login.LoginLauncher
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupLauncher

class LoginPopupService : LoginLauncher {
    override fun launch(activity: Activity, loginParams: LoginParams) {
        try {
            LoginPopupLauncher(activity, loginParams).run {
                showLoginPopup()
            }
        } catch (e: Exception) {
            LoginPopupLauncher.LoginPopupFallback.launch(
                activity,
                loginParams
            )
        }
    }
}

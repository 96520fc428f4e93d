/*
 * Contract for starting login from an Activity with given LoginParams.
 */
package com.cytavel.user.service.services.login

import android.app.Activity
import com.cytavel.user.service.services.login.model.LoginParams

interface LoginLauncher {
    fun launch(activity: Activity, param: LoginParams)
}

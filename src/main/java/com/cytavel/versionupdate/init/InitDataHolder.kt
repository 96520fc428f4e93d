/*
 * Process-wide holder for the update module's context and its three configuration objects, each
 * created with defaults and replaceable by assignment.
 */
package com.cytavel.versionupdate.init

import android.content.Context
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.CustomUIConfig
import com.cytavel.versionupdate.init.config.DefaultUpdateUIConfig

object InitDataHolder {

    var context: Context? = null
    var appConfig = AppUpdateConfig()
    var defaultUpdateUIConfig = DefaultUpdateUIConfig()
    var customUIConfig = CustomUIConfig()

}

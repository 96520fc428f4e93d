/*
 * Static entry points for home-dialog settings. saveFlag stores a boolean preference under a fixed
 * key, register and unregister forward to HandlerRegistry, and isEnabled returns true for every
 * context without reading that preference.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.publicbundle.preference.PreferenceHelper

class HomeDialogSettings {

    companion object {

        private val COMPOSE_DIALOG_TAG = "homepage_compose_dialog"

        fun getTag(): String {
            return COMPOSE_DIALOG_TAG
        }

        fun saveFlag(context: Context?, enable: Boolean) {
            // A null context skips the write.
            if (context == null) return
            PreferenceHelper.getInstance(context).putBoolean(getTag(), enable)
        }

        fun register(type: String?, handler: Interceptor2) {
            HandlerRegistry.registerHandler(type, handler)
        }

        fun unregister(type: String?) {
            HandlerRegistry.unregisterHandler(type)
        }

        fun isEnabled(context: Context?): Boolean {
            // 始终视为开启
            return true
        }
    }
}

/*
 * Opens the app's private shared-preferences file and defines two mPaaS white-user key names.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import android.content.SharedPreferences

class BifrostSPUtils {
    companion object {

        /**
         * Each call looks the file up by name, and Android returns the same cached instance for
         * that name.
         */
        fun getSP(context: Context): SharedPreferences {
            val sp = context.getSharedPreferences(
                "sp_hello_bike_app",
                Context.MODE_PRIVATE
            )
            return sp
        }

        const val MPAAS_WHITE_USER_SWITCH = "mpaas_white_user_switch"
        const val MPAAS_WHITE_USER = "mpaas_white_user"

    }


}

/*
 * Holds two preference key names and returns the private SharedPreferences file named
 * sp_hello_bike_app from the given context, so callers share one store.
 */
package com.cytavel.bifrost.jsbridge.utils

import android.content.Context
import android.content.SharedPreferences

class BifrostSPUtils {

    companion object {

        const val MPAAS_WHITE_USER = "mpaas_white_user"

        const val MPAAS_WHITE_USER_SWITCH = "mpaas_white_user_switch"

        fun getSP(context: Context): SharedPreferences {
            return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        }

    }

}

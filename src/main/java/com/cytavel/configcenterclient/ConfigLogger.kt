/*
 * Wraps Android Log behind a companion that holds a mutable default tag and a global switch.
 * debug, info and warn return early when the switch is off, while error and wtf always log.
 */
package com.cytavel.configcenterclient

import android.util.Log

class ConfigLogger {
    companion object ConfigLoggerCompanion {
        @JvmStatic
        var tag = "ConfigCenterManager"
        /**
         * ConfigUtils2 also reads this flag and skips its main-thread checks when it is false.
         */
        @JvmStatic
        var enabled = true


        @JvmStatic
        fun debug(tag: String = ConfigLoggerCompanion.tag, msg: String) {
            if (!enabled) return
            Log.d(tag, msg)
        }

        @JvmStatic
        fun info(tag: String = ConfigLoggerCompanion.tag, msg: String) {
            if (!enabled) return
            Log.i(tag, msg)
        }

        @JvmStatic
        fun warn(tag: String = ConfigLoggerCompanion.tag, msg: String) {
            if (!enabled) return
            Log.w(tag, msg)
        }

        /**
         * There is no enabled check here, so errors are logged even with logging switched off.
         */
        @JvmStatic
        fun error(tag: String = ConfigLoggerCompanion.tag, msg: String) {
            Log.e(tag, msg)
        }

        @JvmStatic
        fun wtf(tag: String = ConfigLoggerCompanion.tag, msg: String) {
            Log.wtf(tag, msg)
        }
    }
}

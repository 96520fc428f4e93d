/*
 * Holds one log message's level, text, module, extra fields, call stack and position, and stamps
 * it with the creation time and that time as a seconds-precision string.
 */
package com.cytavel.component.logger.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class LogMsgModel {

    var level: LogLevel? = null
    var msg: String? = null
    var module: String? = null
    var customDic: HashMap<String, Any>? = null
    var callStack: String? = null
    var position: String? = null

    var date: Date? = null

    var dateStr: String? = null

    var platform: String = "android"

    init {

        // The property initializer has already set date to null, so every new instance gets the
        // current time.
        if (date == null) {
            date = Date()
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        dateStr = sdf.format(date)
    }
}

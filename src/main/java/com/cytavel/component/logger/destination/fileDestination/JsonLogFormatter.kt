/*
 * Turns a log model into one JSON object string followed by a comma, so entries appended to a file
 * read as a comma-separated sequence.
 */
package com.cytavel.component.logger.destination.fileDestination

import com.cytavel.component.logger.destination.LogFormatter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONObject

class JsonLogFormatter : LogFormatter {
    override fun format(model: LogMsgModel): String {
        val obj = JSONObject()
        obj.put("msg", model.msg)
        obj.put("level", model.level)
        obj.put("module", model.module)
        // The call stack is kept only for ERROR level entries.
        if (model.level == LogLevel.ERROR) {
            obj.put("callStack", model.callStack)
        }
        obj.put("date", model.date?.time)
        obj.put("dateStr", model.dateStr)
        obj.put("position", model.position)
        // customDic is stored as its string form, not as a nested object.
        obj.put("customDic", "${model.customDic}")
        obj.put("logFileVersion", 1)
        obj.put("platform", model.platform)
        return obj.toString() + ","
    }
}

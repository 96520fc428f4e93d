/*
 * Pretty-prints log messages that look like JSON before they are written; for example '  {"a":1}'
 * becomes the object spread over lines with a two-space indent.
 */
package com.cytavel.logger

import com.cytavel.component.logger.destination.LogMsgProcessor
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonMsgFormatter : LogMsgProcessor {
    override fun format(model: LogMsgModel): LogMsgModel {
        // The trimmed text is kept only when parsing succeeds; a message that fails to parse as
        // JSON keeps its original, untrimmed text.
        val jsonMsg = model.msg?.trim()
        jsonMsg?.apply {
            try {
                if (startsWith("{")) {
                    model.msg = JSONObject(jsonMsg).toString(INDENT)
                }
                if (startsWith("[")) {
                    model.msg = JSONArray(jsonMsg).toString(INDENT)
                }
            } catch (e: JSONException) {
                // 忽略json格式化错误
            }
        }

        return model
    }

    companion object {
        private const val INDENT = 2
    }
}

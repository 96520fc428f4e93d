/*
 * Turns a raw module list into ModuleEntity objects and looks up one module's data by key. Each
 * entity wraps the module's code, msg and data in a HiResponse. findData builds on parseModules,
 * so both read the same "key", "code", "msg" and "data" map entries.
 */
package com.cytavel.library.lego.service.parse

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.networking.http.core.HiResponse

class ModuleParser {
    companion object Helper {
        fun findData(
            subModuleKey: String,
            moduleData: Any?,
            cache: Boolean
        ): Any? {
            // Only the first entry with a matching key counts. A missing key, a non-success
            // response or input that is not a list all yield null.
            return parseModules(moduleData, cache).firstOrNull {
                subModuleKey == it.moduleKey
            }?.run {
                val data = this.moduleData
                if (data is HiResponse<*>) {
                    if (data.isSuccess) {
                        data.data
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }

        fun parseModules(moduleObject: Any?, cache: Boolean): List<ModuleEntity> {

            val list = ArrayList<ModuleEntity>()

            (moduleObject as? List<*>)?.forEach {
                // Elements that are not maps still produce an entity, with an empty key and code
                // -1.
                val module = it as? Map<String, Any?>
                ModuleEntity().run {
                    this.moduleKey = module?.get("key")?.toString() ?: ""
                    val response = HiResponse<Any>()
                    val codeStr = module?.get("code")?.toString()
                    response.code = parseCode(codeStr)
                    this.needCache = cache
                    response.msg = module?.get("msg")?.toString()
                    response.data = module?.get("data")
                    this.moduleData = response
                    list.add(this)
                }
            }

            return list
        }


        /**
         * 兼容status值为0.0的问题
         */
        private fun parseCode(codeStr: String?): Int {
            return if ("0.0" == codeStr) {
                0
            } else try {
                codeStr?.toInt() ?: -1
            } catch (e: Exception) {
                codeStr?.toDouble()?.toInt() ?: -1
            }
        }
    }
}

/*
 * Holds a template's data tree and resolves dotted or bracketed key paths against it, wrapping
 * each result in a SafeMap. Reads step through maps, org.json objects and arrays, and lists, with
 * special handling for LOCAL device values, the current item index, a skippable rootKey and
 * MC_TIMER parts filled by putTimeParts. updateJsValue changes the local tree first and pushes the
 * value to the JsEngine only when that write succeeds. initResolver and setKeys must run before
 * lookups that rely on localized resources or on rootKey and currentKey.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.ConfigDefaults
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.template.TemplateKeyPath

open class DataModel(val data: Any?) {

    /**
     * The base model reports -1; subclasses override it, and resolveValue returns it when a lone
     * key equals currentKey.
     */
    open val index: Int
        get() = -1

    /**
     * Stays null until the first putTimeParts call, so MC_TIMER paths resolve to null before then.
     */
    private var timeValues: HashMap<String, Any>? = null
    var resolver: ResourceResolver? = null
    /**
     * When set, a first segment equal to rootKey is skipped on reads and writes, so with rootKey
     * "item" the paths "item.name" and "name" reach the same value.
     */
    var rootKey: String? = null
    var currentKey: String? = null


    /**
     * putAllData and replaceData require data to be a non-null HashMap, otherwise this cast
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    val dataMap: HashMap<String, Any?>
        get() = data as HashMap<String, Any?>

    /**
     * A LocalizedResources is installed only for non-empty resources holding a non-empty
     * "default-language" string; otherwise the previous resolver is kept.
     */
    fun initResolver(model: LayoutViewModel?) {
        val lang = model?.resources?.get("default-language") as? String
        if (model == null) return
        val resources = model.resources ?: return
        if (resources.isEmpty()) return
        if (lang.isNullOrEmpty()) return
        resolver = LocalizedResources(lang, resources)
    }

    fun setKeys(rootKey: String?, currentKey: String?) {
        this.rootKey = rootKey
        this.currentKey = currentKey
    }

    /**
     * For example, 90,061,000 ms with "datetime" yields day 1, hour 1, minute 1 and second 1,
     * while any other type yields hour 25, minute 1 and second 1, because days fold into hours;
     * this branch also leaves any earlier "day" entry in place.
     */
    fun putTimeParts(type: String, leftTime: Long) {
        if (timeValues == null) {
            timeValues = HashMap()
        }
        val map = timeValues!!

        if (type == "datetime") {
            val millisInDay = 24 * 60 * 60 * 1000L
            val millisInHour = 60 * 60 * 1000L
            val millisInMinute = 60 * 1000L
            val millisInSecond = 1 * 1000L

            var leftTimeRun = leftTime
            // 计算天数
            val day = leftTimeRun / millisInDay
            leftTimeRun %= millisInDay

            // 计算小时数
            val hour = leftTimeRun / millisInHour
            leftTimeRun %= millisInHour

            // 计算分钟数
            val minute = leftTimeRun / millisInMinute
            leftTimeRun %= millisInMinute

            // 计算秒数
            val second = leftTimeRun / millisInSecond

            // 将计算结果存储到 map 中
            map["day"] = MagicCubeUtils.formatTwoDigits(day)
            map["hour"] = MagicCubeUtils.formatTwoDigits(hour)
            map["minute"] = MagicCubeUtils.formatTwoDigits(minute)
            map["second"] = MagicCubeUtils.formatTwoDigits(second)
        } else {
            val millisInHour = 60 * 60 * 1000L
            val millisInMinute = 60 * 1000L
            val millisInSecond = 1 * 1000L

            var leftTimeRun = leftTime

            // 计算小时数
            val hour = leftTimeRun / millisInHour
            leftTimeRun %= millisInHour

            // 计算分钟数
            val minute = leftTimeRun / millisInMinute
            leftTimeRun %= millisInMinute

            // 计算秒数
            val second = leftTimeRun / millisInSecond

            // 将计算结果存储到 map 中
            map["hour"] = MagicCubeUtils.formatTwoDigits(hour)
            map["minute"] = MagicCubeUtils.formatTwoDigits(minute)
            map["second"] = MagicCubeUtils.formatTwoDigits(second)
        }
    }

    /**
     * The JS engine receives the normalized original keyPath, not the dotted keys used for the
     * local write.
     */
    fun updateJsValue(jsEngine: JsEngine, keyPath: String?, jsValue: Any) {
        if(keyPath.isNullOrBlank()) return
        if (!TemplateKeyPath.isKeyPath(keyPath)) return

        // Brackets become dots, so "list[2].name" becomes "list.2.name" before normalize and
        // split, and list indices are walked like keys.
        val keys = if (keyPath.contains("[")) {
            TemplateKeyPath.normalize(keyPath.replace("[", ".").replace("]", "")).split(".")
        } else {
            TemplateKeyPath.normalize(keyPath).split(".")
        }

        if(keys.isEmpty()) return
        val result =  writeAtPath(keys,jsValue)

        if(result) {
            commitToJS(jsEngine,keyPath,jsValue)
        }
    }

    /**
     * Open so subclasses can change the path sent to JS; a "" result makes commitToJS send
     * nothing.
     */
    open fun normalizeKeyPath(keyPath: String?): String {

        if(keyPath.isNullOrBlank()) return  ""
        if (!TemplateKeyPath.isKeyPath(keyPath)) return ""

        return TemplateKeyPath.normalize(keyPath)
    }

    private  fun commitToJS(jsEngine: JsEngine,  keyPath: String?, data: Any) {
        val normalizedKeyPath=normalizeKeyPath(keyPath)
        if(normalizedKeyPath.isBlank()) return
        Logger2.debug("commitToJS keyPath = $normalizedKeyPath")
        jsEngine.setValue(normalizedKeyPath,data)
    }

    /**
     * Walks every key except the last to reach the parent container and then writes into it; a
     * null or unsupported step, a blank last key, or a last key skipped as rootKey returns false.
     */
    private fun writeAtPath(keys: List<String>, data: Any?): Boolean {
        var parent: Any? = this.data
        val size = keys.size

        for ((i, key) in keys.withIndex()) {
            if (key.isBlank()) continue

            if (!rootKey.isNullOrBlank() && key == rootKey && i == 0) {
                continue
            }

            // 到达最后一层，写入数据
            if (i == size - 1) {
                return putIntoContainer(parent, key, data)
            }

            // 继续下沉
            parent = when (parent) {
                is Map<*, *> -> (parent as Map<String, Any?>).get(key)
                is org.json.JSONObject -> parent.opt(key)
                is List<*> -> parent.getOrNull(key.toIntOrNull() ?: -1)
                is org.json.JSONArray -> parent.opt(key.toIntOrNull() ?: -1)
                else -> return false
            }
        }

        return false
    }

    /**
     * Returns false for container types it does not handle, so those count as not written and are
     * not committed to JS.
     */
    private fun putIntoContainer(container: Any?, key: String, value: Any?): Boolean {
        if (container == null) return false
        when (container) {
            is HashMap<*, *> -> (container as HashMap<String, Any?>).put(key, value)
            is org.json.JSONObject -> container.put(key, value)
            is com.alibaba.fastjson.JSONObject -> container.put(key, value)
            is List<*> -> {
                val index = key.toIntOrNull() ?: return false
                // Lists and JSONArrays only replace existing slots, so an index equal to the size
                // is rejected and nothing grows here.
                if (index < 0 || index >= container.size) return false
                // 只读列表无法写入
                if (container !is MutableList<*>) return false
                (container as MutableList<Any?>)[index] = value
            }
            is org.json.JSONArray -> {
                val index = key.toIntOrNull() ?: return false
                if (index < 0 || index >= container.length()) return false
                container.put(index, value)
            }
            else -> return false
        }
        return true
    }

    /**
     * "LOCAL.x" goes to LocalMethodBridge with x, a single key equal to currentKey yields index,
     * and any other path walks the data tree.
     */
    fun resolveValue(keyPath: String?): SafeMap {
        if(keyPath.isNullOrBlank()) return ConfigDefaults.empty()

        if (TemplateKeyPath.isKeyPath(keyPath)) {

            var keys: List<String> = if (keyPath.contains("[")) {
                TemplateKeyPath.normalize(keyPath.replace("[", ".").replace("]", "")).split(".")
            } else {
                TemplateKeyPath.normalize(keyPath).split(".")
            }

            if(keys.isEmpty()) return ConfigDefaults.empty()

            val target = keys.getOrNull(0)

            return if (target == "LOCAL") {
                val method = keys.getOrNull(1).orEmpty()
                LocalMethodBridge.resolve(method, resolver)
            } else if (keys.size == 1 && !currentKey.isNullOrBlank() && keys[0] == currentKey) {
                SafeMap(index)
            } else {
                resolvePath(keys)
            }
        }
        return ConfigDefaults.empty()
    }

    /**
     * Unlike writeAtPath, a missing or unsupported step sets parent to null and the walk
     * continues, ending in SafeMap(null).
     */
    private fun resolvePath(keys: List<String>): SafeMap {
        var parent: Any? = this.data

        for ((i, key) in keys.withIndex()) {
            if (key.isBlank()) continue
            if (!rootKey.isNullOrBlank() && key == rootKey && i == 0) continue
            parent = when {
                // At any position, MC_TIMER swaps in the timer parts, so "MC_TIMER.minute" reads
                // the minute written by putTimeParts.
                key == "MC_TIMER" -> timeValues
                // "items.size()" on a three-element list gives 3.
                key.endsWith(")") && key == "size()" -> LocalMethodBridge.sizeOf(parent)
                parent is Map<*, *> -> (parent as Map<String, Any>)[key]
                parent is org.json.JSONObject -> parent.opt(key)
                parent is org.json.JSONArray -> parent.opt(key.toIntOrNull() ?: -1)
                parent is List<*> -> parent.getOrNull(key.toIntOrNull() ?: -1)
                else -> null
            }
        }
        return SafeMap(parent)
    }

    fun putAllData(newData: Map<String, Any?>) {
        dataMap.putAll(newData)
    }
    fun replaceData(newData: Map<String, Any?>) {
        dataMap.clear()
        dataMap.putAll(newData)
    }
}

/*
 * Provides typed reads of one module's configuration over DbConfigRepository, backed by an
 * in-memory cache per accessor. Each getter first returns a cached value of the requested type
 * while ConfigCenterManager reports caching enabled. Otherwise it reads the stored string,
 * converts it, and caches the result under the key. For a missing key, the default is returned and
 * cached when it is non-null.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ConfigStore
import com.cytavel.configcenterclient.util.ConfigKeyCodec
import java.util.concurrent.ConcurrentHashMap

class ModuleConfigAccessor(val moduleCode: String, configRepository: DbConfigRepository) :
    ConfigStore {
    /**
     * The cache holds mixed types under one key space. A key cached as a Number misses in
     * getBoolean because of the type check, and getBoolean then replaces the entry.
     */
    var cache: ConcurrentHashMap<String, Any> =
        ConcurrentHashMap<String, Any>()
    private val configRepository: DbConfigRepository

    init {

        this.configRepository = configRepository
    }

    override fun getNumber(code: String, defaultValue: Number?): Number? {
        // The type check keeps, for instance, a Double cached by getNumber from being returned by
        // getString.
        val targetValue = cache[code]
        //直接从缓存获取值
        if (targetValue is Number && ConfigCenterManager.isCacheEnabled()) {
            return targetValue
        }
        //从数据库获取值
        ConfigKeyCodec.trace("ModuleConfigAccessor.getNumber", code)
        val value: String? = configRepository.getValue(moduleCode, code)
        if (value == null) {
            // A null default is not stored, since ConcurrentHashMap rejects null values, so such a
            // key is looked up in the database on every call.
            if (defaultValue != null) {
                cache[code] = defaultValue
            }
            return defaultValue
        }
        val numberValue: Number = try {
            // Any numeric text becomes a Double, so "3" yields 3.0. Text such as "abc" throws and
            // lands in the catch.
            value.toDouble()
        } catch (e: Exception) {
            // When reportTypeMismatch does not throw, the default is returned and nothing is
            // cached.
            reportTypeMismatch(value, "Number")
            return defaultValue
        }
        cache[code] = numberValue
        return numberValue
    }

    override fun getBoolean(code: String, defaultValue: Boolean?): Boolean? {
        val targetValue = cache[code]
        //直接从缓存获取值
        if (targetValue is Boolean && ConfigCenterManager.isCacheEnabled()) {
            return targetValue
        }
        //从数据库获取值
        ConfigKeyCodec.trace("ModuleConfigAccessor.getBoolean", code)
        val value: String? = configRepository.getValue(moduleCode, code)
        if (value == null) {
            if (defaultValue != null) {
                cache[code] = defaultValue
            }
            return defaultValue
        }
        val booleanValue = try {
            // Kotlin's toBoolean gives true only for "true", ignoring case; any other text gives
            // false.
            value.toBoolean()
        } catch (e: Exception) {
            reportTypeMismatch(value, "Boolean")
            return defaultValue
        }
        cache[code] = booleanValue
        return booleanValue
    }

    override fun getString(code: String, defaultValue: String?): String? {
        val targetValue = cache[code]
        //直接从缓存获取值
        if (targetValue is String && ConfigCenterManager.isCacheEnabled()) {
            return targetValue
        }
        //从数据库获取值
        ConfigKeyCodec.trace("ModuleConfigAccessor.getString", code)
        val value: String? = configRepository.getValue(moduleCode, code)
        if (value == null) {
            if (defaultValue != null) {
                cache[code] = defaultValue
            }
            return defaultValue
        }
        val stringValue = try {
            value.toString()
        } catch (e: Exception) {
            reportTypeMismatch(value, "String")
            return defaultValue
        }
        cache[code] = stringValue
        return stringValue
    }

    override val isEmpty: Boolean
        get() = ConfigCenterManager.getInstance().isModuleUpdated(moduleCode)

    override fun getMap(moduleKey: String): Map<String, String> {
       // This uses the moduleKey argument rather than this accessor's moduleCode, and it reads the
       // database without the cache.
       return configRepository.getModuleMap(moduleKey)
    }

    /**
     * Throws ClassCastException only when ConfigLogger is enabled; otherwise it does nothing.
     */
    private fun reportTypeMismatch(value: Any?, typeName: String) {
        if (ConfigLogger.enabled) {
            val s = "value of $value cannot be convert to $typeName"
            throw ClassCastException(s)
        }
    }

    override fun containsKey(code: String): Boolean {
        // This check always queries the database and neither reads nor fills the cache.
        ConfigKeyCodec.trace("ModuleConfigAccessor.contains", code)
        return configRepository.hasConfig(moduleCode, code)
    }


}

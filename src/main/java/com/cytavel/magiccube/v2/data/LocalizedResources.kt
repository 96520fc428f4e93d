/*
 * Resolves localized strings and images from a resource map keyed first by resource name
 * ("strings" or "images") and then by language tag. Every lookup reads the current system language
 * tag. The table for that resource name is reloaded when the tag recorded for it differs, so a
 * language change applies on the next call. The table is chosen by exact tag, then by the first
 * tag with the same primary language, then by the default language.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.v2.configs.MagicCubeManager

class LocalizedResources(
    private val defaultLanguage: String, private val resources: Map<String, Any?>
) : ResourceResolver {
    // 资源缓存
    private var stringsCache: Map<String, Any?>? = null
    private var imagesCache: Map<String, Any?>? = null
    /**
     * Per resource name, the language tag the cached table was last loaded for.
     */
    private val localeCache: HashMap<String, String> by lazy { HashMap() }
    
    /**
     * 加载多语言资源
     */
    private fun loadLocaleMap(resName: String): Map<String, Any?>? {
        val localMap = resources[resName]
        if (localMap !is Map<*, *>) return null

        // Unchecked cast; inner values that are not maps are dropped later by the as? casts.
        val localeMap = localMap as Map<String, Any?>
        if (localeMap.isEmpty()) return null
        // 系统语言
        val systemLanguage =
            MagicCubeUtils.getLanguageTag(MagicCubeManager.starter.context)
        val systemMap = localeMap[systemLanguage] as? Map<String, Any?>
        // An empty table for the exact tag is treated as missing and falls through to the prefix
        // match.
        if (!systemMap.isNullOrEmpty()) {
            return systemMap
        }

        // 简化语言（不包含国家码）
        val simpleLanguage = systemLanguage.split("-")[0]
        var match: Map<String, Any?>? = null
        // 查找前缀匹配语言
        for ((locale, countryMap) in localeMap) {
            val localeSimple = locale.split("-")[0]
            if (localeSimple != simpleLanguage) continue
            match = countryMap as? Map<String, Any?>
            if (match != null) break
        }
        // 匹配语言 ? 匹配语言 : 默认语言
        return if (match.isNullOrEmpty()) localeMap[defaultLanguage] as? Map<String, Any?> else match
    }


    /**
     * 加载国际化资源文本
     *
     * @param key 键
     * @return 值
     */
    override fun getResString(key: String): String? {
        // 系统语言
        val systemLanguage =
            MagicCubeUtils.getLanguageTag(MagicCubeManager.starter.context)
        // 内存缓存 ? 本地资源文件
        if (localeCache.get("strings").isNullOrEmpty() || localeCache.get("strings") != systemLanguage) {
            // The tag is recorded even when loading returns null, so a missing table is not
            // retried until the system language changes.
            stringsCache = loadLocaleMap("strings")
        }
        localeCache["strings"] = systemLanguage
        // Missing keys and non-string values both yield null.
        return stringsCache?.get(key) as? String
    }

    /**
     * 加载国际化资源图片
     *
     * @param key 键
     * @return 值
     */
    override fun getResImage(key: String): String? {
        // 系统语言
        val systemLanguage =
            MagicCubeUtils.getLanguageTag(MagicCubeManager.starter.context)
        // 内存缓存 ? 本地资源文件
        if (localeCache.get("images").isNullOrEmpty() || localeCache.get("images") != systemLanguage) {
            imagesCache = loadLocaleMap("images")
        }
        localeCache["images"] = systemLanguage
        // Same caching and fallback rules as getResString, kept separately under "images".
        return imagesCache?.get(key) as? String
    }
}

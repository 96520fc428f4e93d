/*
 * Keeps two mutable scheme sets: supported schemes, and custom schemes whose links must open in
 * another app. isSupportedScheme accepts a scheme from either set. openUrl launches a
 * custom-scheme link through ACTION_VIEW when some activity resolves it. normalizeUrl rewrites a
 * URL whose scheme is not in the supported set to https; it does not check the custom set. Both
 * sets are plain HashSets shared by every caller, and the add, remove and clear methods change
 * them at runtime.
 */
package com.cytavel.router

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

object SchemeRouter {
    /**
     * Custom schemes are matched after lowercasing, so entries should be lowercase to be found.
     */
    private val customSchemes = HashSet<String>()
    private val systemSchemes = HashSet<String>()

    init {
        systemSchemes.add("http")
        systemSchemes.add("https")
        systemSchemes.add("cytavel")
        systemSchemes.add("wm_router")
        systemSchemes.add("alipays")
        systemSchemes.add("androidamap")
        systemSchemes.add("weixin")
        systemSchemes.add("tel")

        customSchemes.add("tbopen")
    }

    /**
     * 使用外部应用打开自定义scheme的链接。
     *
     * @param context
     * @param url
     * @return true: 存在可处理该intent的Activity，并已调用startActivity
     * @return false: scheme不是自定义scheme，或intent无法启动
     */
    fun openUrl(context: Context, url: String): Boolean {
        try {
            val parse = Uri.parse(url)
            val scheme = parse.scheme
            if (isCustomScheme(scheme)) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = parse
                val resolveInfoList =
                    context.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                // Resolving first means startActivity is not called for a link no app handles,
                // which would otherwise throw ActivityNotFoundException.
                val canStartActivity = resolveInfoList.size > 0
                if (canStartActivity) {
                    // NEW_TASK is required when the given context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }

                return canStartActivity
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }

    fun isCustomScheme(scheme: String?): Boolean {
        if (TextUtils.isEmpty(scheme)) {
            return false
        }
        // The default-locale lowercasing lets "TBOPEN" match "tbopen". The scheme is non-empty
        // here, so the !! cannot throw.
        val nonnullScheme = scheme!!.lowercase(Locale.getDefault())
        return customSchemes.contains(nonnullScheme)
    }

    fun isSupportedScheme(scheme: String?): Boolean {
        for (supportedScheme in systemSchemes) {
            // This comparison is case-sensitive, unlike isCustomScheme: "HTTP" misses this loop
            // and is accepted only if its lowercase form is a custom scheme.
            if (TextUtils.equals(supportedScheme, scheme)) {
                return true
            }
        }
        return isCustomScheme(scheme)
    }

    fun normalizeUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        val urlUri = Uri.parse(url)

        val urlScheme = urlUri.scheme

        for (supportedScheme in systemSchemes) {
            if (TextUtils.equals(urlScheme, supportedScheme)) {
                return url
            }
        }
        return urlUri.buildUpon()
            .scheme("https")
            .build()
            .toString()
    }

    fun addCustomScheme(customScheme: String) {
        customSchemes.add(customScheme)
    }

    fun clearCustomSchemes() {
        customSchemes.clear()
    }

    fun addSupportedScheme(supportedScheme: String) {
        systemSchemes.add(supportedScheme)
    }

    fun clearSupportedSchemes() {
        systemSchemes.clear()
    }

    fun removeCustomScheme(customScheme: String) {
        customSchemes.remove(customScheme)
    }

    fun removeSupportedScheme(supportedScheme: String) {
        systemSchemes.remove(supportedScheme)
    }
}

/*
 * Context and app-identity helpers. contextIsValid and findActivity check or unwrap a Context
 * before UI work. getAppInfo builds an AppInfo from this app's version and package, read through
 * TextClickLinkDeserializer, and from AdsUtil's system code. generateUUID gives a random id
 * without dashes.
 */
package com.cytavel.ads.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.deviceinfo.TextClickLinkDeserializer
import java.util.UUID

object AppUtils {

    /**
     * Only an Activity can be judged invalid. Null is false, and any other Context counts as
     * valid.
     */
    fun contextIsValid(context: Context?): Boolean {
        if (context == null) {
            return false
        } else if (context is Activity) {
            val activity = context
            if (activity.isFinishing) {
                return false
            }

            // isDestroyed exists from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed) {
                return false
            }

            return true
        } else {
            return true
        }
    }

    /**
     * Unwraps at most maxLookCount ContextWrapper layers. With the default 2, an Activity under
     * three wrappers is not found and null is returned.
     */
    fun findActivity(context: Context?, maxLookCount: Int = 2): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        } else {
            var con = context
            var lookCount = 0
            // Stops early when a base context is not a ContextWrapper, so non-wrapper chains end
            // at once.
            while (con is ContextWrapper && lookCount < maxLookCount) {
                con = con.baseContext
                if (con is Activity) {
                    return con
                }
                lookCount++
            }
            return null
        }
    }

    fun generateUUID(): String {
        // A random UUID string has 36 characters, including 4 dashes, so the result is 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getAppInfo(context: Context):AppInfo{
        val appInfo  = AppInfo()
        appInfo.ver = AppUtils.getAppVersionName(context)
        appInfo.packageName = AppUtils.getAppPackageName(context)
        // The system code comes from AdsUtil's config, so it is "62" until init supplies adsInfo.
        appInfo.systemCode = AdsUtil.getSystemCode()
        return  appInfo
    }

    /**
     * 获取app的版本号
     * @param context
     */
    fun getAppVersionName(context: Context): String? {
        // Both this method and getAppPackageName fetch the instance for the given context on every
        // call. They return whatever that object reports, which may be null.
        val appinFo = TextClickLinkDeserializer.getInstance(context)
        return appinFo.getVersionName()
    }

    /**
     * 获取package
     */
    fun getAppPackageName(context: Context): String? {
        val appinFo = TextClickLinkDeserializer.getInstance(context)
        return appinFo.getPackageName()
    }
}

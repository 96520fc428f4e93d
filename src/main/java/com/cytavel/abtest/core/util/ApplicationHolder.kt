/*
 * Lazily finds and caches the current Application by calling
 * ActivityThread.currentActivityThread().getApplication() through reflection.
 */
package com.cytavel.abtest.core.util

import android.app.Application

import java.lang.reflect.InvocationTargetException

object ApplicationHolder {

    private var application: Application? = null

    @JvmStatic
    fun getApplication(): Application {
        if (application == null) {
            application = fetchApplication()
        }
        // After the first successful lookup, the cached value is returned without reflection.
        return application!!
    }

    private fun fetchApplication(): Application {
        try {
            // 获取ActivityThread
            val activityThread = Class.forName("android.app.ActivityThread")
            // 获取currentActivityThread，是static的，不需要实例
            val objThread = activityThread.getMethod("currentActivityThread").invoke(null)
            // A null application and each caught reflection failure both end in
            // NullPointerException, so getApplication never returns null.
            return activityThread.getMethod("getApplication").invoke(objThread)?.let {
                it as Application
            }?: kotlin.run {
                throw NullPointerException("u should init first")
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        // Reached after a caught reflection error, whose stack trace is only printed.
        throw NullPointerException("u should init first")
    }
}

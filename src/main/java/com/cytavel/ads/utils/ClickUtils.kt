/*
 * Click throttling plus package-manager lookups and launches. interval keeps one shared click
 * counter for the whole process, so all callers feed the same count. findAppInfo(context, intent)
 * resolves the intent through queryIntentActivity and then formats each matching package with its
 * version. The start helpers add NEW_TASK before launching, so they can be called from a
 * non-Activity context. Most lookups catch every Throwable and return empty or false, but
 * getAppVersionName and queryIntentAndStartByPkg do not catch.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

object ClickUtils {

    //限制点击次数
    private var clickTime: Long = 0
    /**
     * Counts clicks inside the current window. It is reset to 1 when the window restarts and after
     * the block fires.
     */
    private var frequency = 1

    /**
     * With will=2 and duration=1000, a click at t=0 starts a window. A click at t=500 raises
     * frequency to 2 and runs the block. A click at t=1200 starts a new window, because clickTime
     * stays at the first click. The very first call always only starts a window.
     */
    fun interval(will: Int = 2, duration: Int = 1000, block: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - clickTime > duration) {
            //距上次计时超过duration毫秒，重新计数
            frequency = 1
            clickTime = now
        } else if (will == ++frequency) {
            block.invoke()
            frequency = 1
        }
    }

    /**
     * 查询能处理intent的默认activity，失败时返回空列表
     */
    fun queryIntentActivity(context: Context, intent: Intent): List<ResolveInfo> {
        // Any failure, including a dead package manager, gives an empty list instead of an
        // exception.
        try {
            val packageManager = context.packageManager
            //直接获取intent对应的activity信息
            return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        } catch (exception: Throwable) {
            return emptyList()
        }

    }

    /**
     * 获取版本号
     *
     * @param context
     * @param pkg
     */
    fun getAppVersionName(context: Context, pkg: String): String {
        // getPackageInfo throws for a package that is not installed. findAppInfo's try catches
        // that.
        return context.packageManager.getPackageInfo(pkg, 0).versionName
    }

    /**
     * 找到应用信息
     * @param context
     * @param infos
     * @return
     */
    fun findAppInfo(context: Context, infos: List<ResolveInfo>): String {
        try {
            // Two matches, a at 1.0 and b at 2.0, join as "a-1.0,_b-2.0,". The trailing comma is
            // then cut, leaving "a-1.0,_b-2.0". An empty list gives "".
            val info = infos.joinToString(separator = "_") { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                "$packageName-${getAppVersionName(context, packageName)},"
            }
            return if (info.endsWith(",")) {
                info.substring(0, info.length - 1)
            } else {
                info
            }

        } catch (e: Throwable) {
        }
        // Reached only when a package lookup or formatting throws, so one failure empties the
        // whole result.
        return ""
    }

    /**
     * 查询可以启动此intent的应用
     *
     * @param intent
     */
    fun findAppInfo(context: Context, intent: Intent): String {
        val resolveInfos = queryIntentActivity(context, intent)
        return findAppInfo(context, resolveInfos)
    }

    /**
     * 根据package直接启动应用
     *
     * @param pkg
     * @return 启动结果
     */
    fun queryIntentAndStartByPkg(context: Context, pkg: String): Boolean {
        // 强制启动应用
        val launchIntent = context.packageManager.getLaunchIntentForPackage(pkg)
        // A package with no launch intent leaves launchIntent null, and the method returns false
        // without starting anything.
        launchIntent?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Tags the launch with this app's package under the browser application-id extra key.
            it.putExtra("com.android.browser.application_id", context.packageName)
            context.startActivity(it)
            return true
        }
        return false
    }

    /**
     * 启动应用
     *
     * @param intent
     * @return 启动结果
     */
    fun queryIntentAndStart(context: Context, intent: Intent): Boolean {
        try {
            //直接获取intent对应的activity信息
            val resolveInfos = queryIntentActivity(context, intent)
            // Starts only when at least one activity resolves, so an unresolvable intent returns
            // false instead of throwing.
            if (resolveInfos.isNotEmpty()) {
                // 强制启动应用
                intent.setComponent(null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("com.android.browser.application_id", context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
        } catch (exception: Throwable) {
        }
        return false
    }

    /**
     * 获取是否安装完成
     *
     * @param context
     * @param pkg
     */
    fun hasApkInstalled(context: Context, pkg: String): Boolean {
        return try {
            val pm = context.packageManager
            // A missing package throws from getPackageInfo and is caught as false.
            pm.getPackageInfo(pkg, 0) != null
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 应用是否被禁用
     */
    fun hasApkDisable(context: Context, pkg: String): Boolean {
        // Blank names are reported as not disabled without asking the package manager.
        if (pkg.isBlank()) {
            return false
        }
        return try {
            val pm = context.packageManager
            // Returns the inverse of the enabled flag, so true means disabled; an unknown package gives false.
            !pm.getApplicationInfo(pkg, 0).enabled
        } catch (t: Throwable) {
            false
        }
    }
}

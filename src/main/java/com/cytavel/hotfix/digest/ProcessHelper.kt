/*
 * Answers questions about this app's running processes. Every query goes through
 * getRunningAppProcesses. The helpers look up a pid or a name, decide whether the current process
 * is the main or foreground process, and kill processes. When the process list is null, lookups
 * return -1 or null, and the checks return false.
 */
package com.cytavel.hotfix.digest

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import com.cytavel.deviceinfo.getRunningAppProcessInfos

object ProcessHelper {

    /**
     * -1 means no match or no list. isProcessRunning relies on this value.
     */
    fun getPidByProcessName(context: Context, processName: String?): Int {
        return getRunningAppProcesses(context)?.firstOrNull {
            it.processName == processName
        }?.pid ?: -1
    }

    fun getProcessNameByPid(context: Context, pid: Int): String? {
        return getRunningAppProcesses(context)?.firstOrNull {
            it.pid == pid
        }?.processName
    }

    fun isProcessRunning(context: Context, processName: String?): Boolean {
        return getPidByProcessName(context, processName) != -1
    }

    /**
     * Only processes with the same uid are killed, and the current pid is skipped, so the caller
     * keeps running.
     */
    fun killOtherProcesses(context: Context) {
        getRunningAppProcesses(context)?.forEach {
            if (it.uid == Process.myUid() && it.pid != Process.myPid()) {
                Process.killProcess(it.pid)
            }
        }
    }

    /**
     * Other processes are killed first, because killing the current process ends execution.
     */
    fun killAllAppProcesses(context: Context) {
        killOtherProcesses(context)

        // 当前进程
        Process.killProcess(Process.myPid())
    }

    /**
     * The main process is named after the package. A null name gives false.
     */
    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getProcessNameByPid(context, Process.myPid())
    }

    fun isInForeground(context: Context): Boolean{
        // Below API 26 this returns true without checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // Android 8.0 之前
            return true
        }
        // Counts only when the current pid has foreground or foreground-service importance.
        return getRunningAppProcesses(context)?.any {
            it.pid == Process.myPid()
                    && listOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE).contains(it.importance)
        } ?: false
    }

    fun getRunningAppProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo>? {
        return context.getRunningAppProcessInfos()
    }
}

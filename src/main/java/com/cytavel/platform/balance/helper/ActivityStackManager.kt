/*
 * Tracks the activities of the card-binding flow so that they can be closed together, and also
 * opens a web popup sized to the screen. Activities join the stack through pushActivity and leave
 * it through removeActivity. closeAllPages finishes every activity that is still alive and empties
 * the stack. Only weak references are held, so an activity that has been collected stays as a dead
 * entry until removeActivity prunes it or closeAllPages pops it. Each push and remove logs what
 * the stack holds afterwards.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.allpay.base.navigation.WebNavigator
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.MainThreadRunner
import com.cytavel.allpay.utils.PayLogger
import java.lang.ref.WeakReference
import java.util.Stack

object ActivityStackManager {

    /**
     * Shared by the whole process. pushActivity adds at the top and closeAllPages pops from the
     * top, so the activity pushed last is finished first.
     */
    private val pageStack = Stack<WeakReference<Activity>>()

    // 向页面栈中添加一个Activity（使用弱引用）
    fun pushActivity(activity: Activity) {
        // 直接添加到页面栈中
        pageStack.add(WeakReference(activity))

        // 记录日志
        logStack()
    }

    // 将Activity从页面栈中删除（遍历查找并删除）
    fun removeActivity(activity: Activity) {
        // 遍历所有引用，查找并删除匹配的Activity
        val iterator = pageStack.iterator()
        // removedCount counts dead references pruned in this pass, and found records whether the
        // target was present at all.
        var removedCount = 0
        var found = false

        // The loop scans the whole stack instead of stopping at the first match. An activity
        // pushed twice is therefore removed entirely, and every cleared reference is pruned along
        // the way.
        while (iterator.hasNext()) {
            val ref = iterator.next()
            val storedActivity = ref.get()

            if (storedActivity == null) {
                // 清理已被回收的引用
                iterator.remove()
                removedCount++
            } else if (storedActivity == activity) {
                // 找到要删除的Activity
                iterator.remove()
                found = true
                PayLogger.info("removePageFromStack 找到并移除的Activity: ${activity.javaClass.simpleName}")
            }
        }

        if (removedCount > 0) {
            PayLogger.info("同时清理了 $removedCount 个已回收的Activity引用")
        }

        // A missing activity is only logged and never raises an error, so calling remove twice is
        // harmless.
        if (!found) {
            PayLogger.info("指定Activity ${activity.javaClass.simpleName} 不在绑卡页面栈中")
        }

        logStack()
    }

    // 关闭绑卡流程中【所有】页面
    fun closeAllPages() {
        // The popping and finishing run inside the block handed to
        // MainThreadRunner.runOnMainThread.
        MainThreadRunner.runOnMainThread {
            // 如果页面栈为空，直接返回
            if (pageStack.isEmpty()) {
                PayLogger.info("绑卡页面栈为空，无需关闭")
                return@runOnMainThread
            }

            // 关闭所有页面
            while (!pageStack.isEmpty()) {
                // For a stack of [A, B, C], C is finished first, then B, then A. Cleared
                // references are popped and skipped. An exception from finish() is logged, and the
                // loop goes on with the rest.
                val weakReference = pageStack.pop()
                val activity = weakReference.get()

                if (activity != null) {
                    // 关闭页面
                    try {
                        activity.finish()
                    } catch (e: Exception) {
                        PayLogger.error("关闭页面 " + activity.javaClass.simpleName + " 时发生异常: " + e.message)
                    }
                }
            }

            // 确保栈是空的
            pageStack.clear()

            PayLogger.info("关闭绑卡流程中【所有】页面 ")
        }
    }

    //打开web弹窗
    fun showWebPopup(activity: Activity, paramsMap: Map<String, Any?>) {
        // If the url is null or empty, the method returns without opening anything. A non-null
        // value that is not a String makes this cast throw.
        val url = paramsMap["url"] as String?
        if (url.isNullOrEmpty()) return

        // Any value whose text parses as a float is accepted, such as 0.6 or "0.6". A missing,
        // unparsable, zero or negative value becomes 0.5. For example, 0.5 on a screen 2000 px
        // high gives a popup height of 1000 px, with the fraction truncated.
        var heightRatio = paramsMap["heightRatio"]?.toString()?.toFloatOrNull()
        // 未配置或非正数时使用默认比例
        if (heightRatio == null || heightRatio <= 0f) {
            heightRatio = 0.5f
        }

        // A missing or unparsable radius becomes 0. Any other value, negative ones included, is
        // passed on unchanged.
        var cornerRadius = paramsMap["cornerRadius"]?.toString()?.toFloatOrNull() ?: 0f
        // 计算弹窗高度（像素）
        val popupHeight = (heightRatio * DensityUtils.getScreenHeight(activity)).toInt()

        // 打开弹窗
        WebNavigator.openPopWeb(activity, url, null, popupHeight, cornerRadius, null)

    }

    // 记录页面栈内容
    private fun logStack() {

        // Only live activities are listed. The empty check below looks at pageStack itself, so a
        // stack holding only dead references logs the header with an empty list.
        val activitys: MutableList<Activity> = ArrayList<Activity>()
        for (weakReference in pageStack) {
            val activity = weakReference.get()
            if (activity != null) {
                activitys.add(activity)
            }
        }
        val result: String =
            activitys.joinToString(separator = "\n") { it.javaClass.simpleName }

        if (pageStack.isEmpty()) {
            PayLogger.info("绑卡页面栈 空")
        } else {
            PayLogger.info("绑卡页面栈：\n$result")
        }
    }
}

/*
 * Decides whether the activity's window shares the window manager with other windows. It finds the
 * decor view's index in the reflected view list and takes the token of the params at that index.
 * It then counts the params whose token matches that token, the decor view's window token, or
 * null.
 */
package com.cytavel.platform.balance.util

import android.app.Activity
import android.os.IBinder

object WindowOverlapChecker {
    /**
     * 判断当前页面窗口是否存在其他窗口的叠加
     */
    fun hasOtherWindows(activity: Activity): Boolean {
        val result = runCatching {
            // windowManager 上的有效窗口数
            val viewCount: Int
            val targetToken: IBinder?
            val decorView = activity.window.decorView
            targetToken = decorView.windowToken

            // If the decor view is not registered, or the params list is shorter, the count
            // defaults to 1, which means no overlap.
            val index = WindowManagerReflector.getViews().indexOf(decorView)
            if (index == -1) {
                viewCount = 1
            } else {
                val params = WindowManagerReflector.getLayoutParams()
                viewCount = if (index > params.size - 1) {
                    1
                } else {
                    val topWindowToken = params[index].token
                    // 统计与当前窗口或顶层窗口 token 相同、或 token 为空的窗口数
                    val tokenList = params.map { it.token }
                        .filter {
                            // Example: params tokens [A, null, C], index 0 and window token D
                            // match A and null, so the count is 2 and the result is true.
                            it == targetToken || it == null || it == topWindowToken
                        }.size
                    tokenList
                }
            }
            viewCount > 1
        }.getOrNull()
        // Any reflective or indexing failure gives false.
        return result ?: false
    }
}

/*
 * A single shared arbiter decides whether a new dialog may replace the one on screen. Platform
 * priorities must lie in 1..999 or 2001..3000, and business priorities in 1000..2000; anything
 * else is logged and dropped. A winning task dismisses the current task, shows itself and is
 * recorded. A losing task gets reject(). Each outcome sends a "priorityDialog" event through
 * UbtUtil. Removing the current task, or calling clear, zeroes every stored priority so that later
 * comparisons start from 0.
 */
package com.cytavel.bundlelibrary.dialog.priority

import android.app.Dialog
import android.content.Context
import android.util.Log
import com.cytavel.bundlelibrary.ubt.UbtUtil
import kotlin.math.max

/**
 * Dialog优先级弹窗管理器
 */
object DialogPriorityManager {
    private const val TAG = "HBDialogManager"

    /**
     * 当前正在展示的弹窗的优先级
     */
    private var currentPriority: Int = 0

    /**
     * 当前正在展示的弹窗条目
     */
    private var currentTask: DialogTask? = null


    /**
     * Written only by showPlatformTask; business tasks are stored in businessQueues instead. Both
     * show paths compare against this entry, while currentPriority only feeds the logged events.
     */
    private var currentEntry: PriorityEntry? = null

    /**
     * 业务线弹窗优先级队列
     */
    private val businessQueues: HashMap<String, PriorityEntry> = HashMap()

    /**
     * 展示非业务线弹窗
     * @param priority 弹窗优先级
     * @param dialogTask 弹窗获取
     */
    fun showPlatformTask(context: Context, priority: Int, dialogTask: DialogTask) {
        // 检查是否在合法优先级范围内
        if (priority !in PriorityRanges.platformRange && priority !in PriorityRanges.extendedPlatformRange) {
            // An out-of-range priority, such as 0 or 1500, returns without calling reject and
            // without logging an event.
            Log.e(TAG, "非业务线弹窗优先级必须在1~999或者是2001~3000之间")
            return
        }
        // 比较优先级
        if (priority > max(currentEntry?.getPriority() ?: 0, maxQueuedPriority())) {
            // 取消之前的弹窗
            if (currentTask != null) {
                // The dismiss and its event sit in a try so that a failure while closing the old
                // dialog cannot stop the new one from showing; if dismiss throws, the dismissed
                // event is not sent.
                try {
                    currentTask?.dismiss()
                    val map = HashMap<String, String>()
                    map.put("result", RichTextEntityDeserializer.dismissed())
                    map.put("priority", currentPriority.toString())
                    map.put("business", "platform")
                    UbtUtil.addPlatformCustomEvent("priorityDialog", map)
                } catch (ignore: Exception) {
                }
            }

            // 展示当前弹窗
            dialogTask.show()

            val map = HashMap<String, String>()
            map.put("result", RichTextEntityDeserializer.shown())
            map.put("priority", priority.toString())
            map.put("business", "platform")

            UbtUtil.addPlatformCustomEvent("priorityDialog", map)
            // 保存当前弹窗
            currentTask = dialogTask
            // This value is read only when a later winner logs the dismissal of this task.
            currentPriority = priority // 更新优先级
            // Replaces any earlier entry; the entry holds the task only weakly.
            currentEntry = PriorityEntry(dialogTask, priority) // 更新当前

        } else {
            // Reached when priority is not strictly greater than both currentEntry's priority and
            // maxQueuedPriority(). For example, with a business entry at 1500, a platform task at
            // 900 lands here, while one at 2100 wins. Equal priorities also lose.
            dialogTask.reject()
            val map = HashMap<String, String>()
            map.put("result", RichTextEntityDeserializer.rejected())
            map.put("priority", priority.toString())
            map.put("business", "platform")

            UbtUtil.addPlatformCustomEvent("priorityDialog", map)
        }
    }

    /**
     * 展示非业务线弹窗
     * @param priority 弹窗优先级
     * @param dialog 弹窗
     */
    fun showPlatformDialog(context: Context, priority: Int, dialog: Dialog) {
        // Each call makes a new wrapper, so removeTask cannot match it later; use removeDialog,
        // which compares the wrapped dialog.
        val dialogTask = DialogTaskImpl(dialog)
        showPlatformTask(context, priority, dialogTask)
    }

    /**
     * 展示业务线弹窗
     * @param priority 弹窗优先级
     * @param dialogTask 弹窗获取
     * @param businessType 业务类型
     */
    fun showBusinessTask(context: Context, priority: Int, dialogTask: DialogTask, businessType: String) {
        // 检查是否在合法优先级范围内
        if (priority !in PriorityRanges.businessRange) {
            // Priorities outside 1000..2000 return here with no reject and no event.
            Log.e(TAG, "业务弹窗优先级必须在1000-2000之间")
            return
        }
        // 比较优先级
        if (priority > max(currentEntry?.getPriority() ?: 0, businessQueues.get(businessType)?.getPriority() ?: 0)) {
            // 取消之前的弹窗
            if (currentTask != null) {
                try {
                    currentTask?.dismiss()
                    val map = HashMap<String, String>()
                    map.put("result", RichTextEntityDeserializer.dismissed())
                    map.put("priority", currentPriority.toString())
                    map.put("business", "platform")

                    UbtUtil.addPlatformCustomEvent("priorityDialog", map)

                } catch (ignore: Exception) {
                }
            }

            // 展示当前弹窗
            dialogTask.show()
            val map = HashMap<String, String>()
            map.put("result", RichTextEntityDeserializer.shown())
            map.put("priority", priority.toString())
            map.put("business", businessType)
            UbtUtil.addPlatformCustomEvent("priorityDialog", map)

            // 保存当前弹窗
            currentTask = dialogTask
            currentPriority = priority // 更新优先级
            // Keyed by businessType, so a later task of the same type replaces this entry. Tasks
            // of other types ignore it, but platform tasks see it through maxQueuedPriority.
            businessQueues.put(businessType, PriorityEntry(dialogTask, priority)) // 更新当前
        } else {
            // Only currentEntry and this type's own entry count. With currentEntry at 500 and type
            // "a" stored at 1200, an "a" task at 1100 is rejected, while a "b" task at 1100 wins.
            dialogTask.reject()
            val map = HashMap<String, String>()
            map.put("result", RichTextEntityDeserializer.rejected())
            map.put("priority", priority.toString())
            map.put("business", businessType)
            UbtUtil.addPlatformCustomEvent("priorityDialog", map)

        }
    }

    /**
     * 展示业务线弹窗
     * @param priority 弹窗优先级
     * @param dialog 弹窗
     */
    fun showBusinessDialog(context: Context, priority: Int, dialog: Dialog, businessType: String) {
        val dialogTask = DialogTaskImpl(dialog)
        showBusinessTask(context, priority, dialogTask, businessType)
    }

    /**
     * 获取所有队列中最大优先级
     */
    private fun maxQueuedPriority(): Int {
        // Returns 0 when the map is empty or every entry has been reset to 0.
        var max = 0
        for (entry in businessQueues.values) {
            if (entry.getPriority() > max) max = entry.getPriority()
        }
        return max
    }

    /**
     * 移除弹窗
     */
    fun removeTask(dialogTask: DialogTask?) {
        // This clears currentTask and currentPriority and resets the stored priorities in
        // currentEntry and businessQueues, since nothing is showing afterwards.
        val current = currentTask ?: return
        // A null argument, or nothing currently showing, leaves all state untouched.
        if (dialogTask == null) return
        // The match uses ==, which for DialogTaskImpl is identity because it does not override
        // equals; a non-matching task only produces a log line.
        if (current == dialogTask) {
            currentTask = null
            currentPriority = 0
            resetStoredPriorities()
        } else {
            Log.e(TAG, "current dialog not match")
        }
    }

    /**
     * 移除弹窗 - 通过dialog移除
     */
    fun removeDialog(dialog: Dialog?) {
        if (dialog == null) return
        val current = currentTask ?: return
        // Only a DialogTaskImpl can match by dialog; any other DialogTask falls through to the
        // log.
        if (current is DialogTaskImpl) {
            if (current.getDialog() == dialog) {
                currentTask = null
                currentPriority = 0
                resetStoredPriorities()
                return
            }
        }
        Log.e(TAG, "current dialog not match")
    }

    /**
     * 清空所有弹窗
     */
    fun clear() {
        // The priorities of currentEntry and of the entries in businessQueues are reset to 0 so
        // that comparisons stop using them.
        resetStoredPriorities()      // 清除优先级
        // Priorities are zeroed before this call, so they are reset even if dismiss throws; the
        // exception then reaches the caller with currentTask still set.
        currentTask?.dismiss()       // 尝试关闭
        currentTask = null
        currentPriority = 0
    }

    /**
     * Entries stay in businessQueues with their weak task references; only their numbers drop to
     * 0, so the map never shrinks.
     */
    private fun resetStoredPriorities() {
        currentEntry?.setPriority(0)
        businessQueues.values.forEach { it.setPriority(0) }
    }

}

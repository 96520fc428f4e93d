/*
 * Pairs a priority with a weak reference to its DialogTask. The manager reads the priority and
 * zeroes it on reset, and the weak reference does not keep the task alive.
 */
package com.cytavel.bundlelibrary.dialog.priority

import java.lang.ref.WeakReference

/**
 * 优先级队列条目
 */
class PriorityEntry(dialogTask: DialogTask, priority: Int) {
    private var priority: Int = priority
    private var taskRef: WeakReference<DialogTask>? = WeakReference(dialogTask)

    fun getPriority(): Int = priority

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun getTaskRef(): WeakReference<DialogTask>? = taskRef

    fun setTaskRef(taskRef: WeakReference<DialogTask>?) {
        this.taskRef = taskRef
    }
}

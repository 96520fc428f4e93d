/*
 * A startup task with the same dependencies as ConstrictModuleTask: UriRouterTask, plus NetTask
 * when V2 is enabled. Its run body is empty and getSubTaskList returns null, so it supplies
 * neither module initialization nor sub-tasks of its own.
 */
package com.cytavel.atlas.application.task.asyn

import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.adapter.ISubTaskContainer
import com.cytavel.startup.v2.adapter.SubTask
import com.cytavel.startup.v2.task.TaskManager

class ConstrictModuleTaskV2(var envTag: String) : Task(), ISubTaskContainer {

    override fun dependsOn(): List<Class<out Task>>? {
        val taskList = mutableListOf<Class<out Task>>()
        taskList.add(UriRouterTask::class.java)
        // NetTask is added only while the V2 task manager is enabled, so this task is ordered
        // after it only in that mode.
        if (TaskManager.getInstance().isV2Enable) {
            taskList.add(NetTask::class.java)
        }
        return taskList
    }

    override fun run() {
    }

    override fun getSubTaskList(): MutableList<SubTask>? = null

    override fun needWait(): Boolean = true


}

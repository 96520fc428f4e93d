/*
 * A startup task that runs ConstrictModuleLauncher with the task's mContext and a new Bundle
 * holding envTag under "envTag". It is ordered after UriRouterTask, and also after NetTask when
 * the V2 task manager is enabled.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class ConstrictModuleTask(var envTag: String) : Task() {

    override fun dependsOn(): List<Class<out Task>>? {
        // The list is rebuilt on each call, so NetTask becomes a dependency only if isV2Enable is
        // true at the moment the scheduler asks.
        val taskList = mutableListOf<Class<out Task>>()
        taskList.add(UriRouterTask::class.java)
        if (TaskManager.getInstance().isV2Enable) {
            taskList.add(NetTask::class.java)
        }
        return taskList
    }

    override fun run() {
        val env = Bundle()
        env.putString("envTag", envTag)
        ConstrictModuleLauncher.Launcher.launch(mContext, env)
    }

    override fun needWait(): Boolean = true


}

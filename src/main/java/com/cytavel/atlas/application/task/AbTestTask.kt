package com.cytavel.atlas.application.task

import android.content.Context

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.startup.task.Task

/**
 * The task only declares its dependency on NetTask; run does nothing.
 */
class AbTestTask(private val context: Context, private val isRelease: Boolean, private val env: String) : Task() {

    /**
     * The scheduler will not start this task before NetTask has finished.
     */
    override fun dependsOn(): List<Class<out Task>>? {
        return listOf(NetTask::class.java)
    }

    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    override fun run() {
    }
}

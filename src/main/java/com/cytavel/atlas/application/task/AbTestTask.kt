package com.cytavel.atlas.application.task

import android.content.Context

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.config.AbConfig
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.startup.task.Task

/**
 * Starts the A/B module in the app's environment once NetTask has set up the network.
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
        AbTestManager.init(context, AbConfig().apply { environment = env })
    }
}

package com.cytavel.atlas.application.task.taskHub

import android.app.Application
import com.cytavel.atlas.application.task.DatabaseTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.startup.task.Task

/**
 * Reads the gray switch of the optimised (v2) start-up from the "grayRelease" config module and
 * keeps it in preferences, where the start-up of the next launch and the portal's timing read it.
 * Keeps the stored value while the config centre is not ready.
 */
class StartupOptGrayTask(private val application: Application) : Task() {

    /** The config centre is set up by DatabaseTask. */
    override fun dependsOn(): List<Class<out Task>> = listOf(DatabaseTask::class.java)

    override fun run() {
        try {
            val enabled = ConfigCenterManager.getInstance()
                .getModuleConfig("grayRelease")
                .getBoolean(grayKey, false) ?: false
            PreferenceHelper.getInstance(application).putBoolean(grayKey, enabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        val grayKey = "app_startup_optimize_v2_on"
    }
}

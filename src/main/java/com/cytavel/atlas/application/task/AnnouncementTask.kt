/*
 * Sets up in-app announcements from the config center once networking is ready, and Tangram too
 * when v2 startup is on. The loop time is read as a string from the Platform module, defaulting to
 * "3000", and parsed to a Long. A value below 3000 leaves announcements unconfigured. So does a
 * non-numeric value, whose parse exception is swallowed.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.announcement.AnnouncementConfig
import com.cytavel.library.announcement.AnnouncementConfig2
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class AnnouncementTask(
        val context: Application
) : Task() {
    override fun dependsOn(): List<Class<out Task>>? {
        return mutableListOf<Class<out Task>>().apply {
            add(NetTask::class.java)
            if (TaskManager.getInstance().isV2Enable) {
                add(TangramInitTask::class.java)
            }
        }
    }

    override fun run() {
        val loopTimeStr = ConfigCenterManager.getInstance()
                .getModuleConfig("Platform")
                .getString("announcement_loop_time", "3000")
        if (!loopTimeStr.isNullOrEmpty()) {
            try {
                val loopTime = loopTimeStr.toLong()
                if (loopTime < 3000) {
                    // 小于3秒这里不处理
                } else {
                    // Example: "5000" gives a 5000 loop time here. A tap on an announcement routes
                    // the given url from the given page through UrlRouter.
                    AnnouncementConfig2.configure(context, AnnouncementConfig(
                            GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType), loopTime) { page, url ->
                        UrlRouter.from(page).url(url).build().start()
                    })
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }
}

/*
 * Starts the HotFixCore patch client once NetTask has finished. The client is configured with the
 * environment's config-server URL, the app, user and device properties, and a tracker that
 * forwards hot-fix events to UbtTracker. If UbtTracker is already initialized it starts at once.
 * Otherwise it waits for the first created activity that is not a PortalActivity, starts then, and
 * unregisters its callback so the start happens only once. Debug mode is the inverse of isRelease.
 */
package com.cytavel.atlas.application.task.delaytask

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.hello.rover.R
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hotfix.core.HotFixConfig
import com.cytavel.hotfix.core.HotFixCore
import com.cytavel.hotfix.core.HotFixProps
import com.cytavel.hotfix.track.HotFixTrackListener
import com.cytavel.hotfix.track.HotFixTrackerAdapter
import com.cytavel.publicbundle.util.DeviceUtils2
import com.cytavel.startup.task.Task
import java.util.Collections
import java.util.HashMap

/**
 * HotFix补丁工具的使用
 */
class HotFixTask(
        private val context: Context,
        private val isRelease: Boolean,
        private val env: String
) : Task() {

    override fun dependsOn(): List<Class<out Task?>>? {
        return Collections.singletonList(NetTask::class.java)
    }

    override fun run() {

        if (UbtTracker.getInstance().isInitialized()) {
            boost()
        } else {
            // The cast throws ClassCastException unless the context passed in is the Application
            // itself.
            val application: Application = context as Application
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // For a PortalActivity, takeIf yields null and the callback returns early
                    // while staying registered, so it waits for the next activity.
                    activity.takeIf { it !is PortalActivity } ?: return
                    boost()
                    // Unregistering after boost() stops later activity creations from starting
                    // HotFixCore again.
                    application.unregisterActivityLifecycleCallbacks(this)
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }

    private fun boost() {
        // Any unrecognised env falls back to the dev URL. For example, "uat" maps to the uat
        // gateway, and GatewayConfig.ENV_LOCAL maps to the configured localHost with "/api"
        // appended.
        val serverUrl: String = when (env) {
            "dev" -> "https://dev-mobileconfig-gateway.app.example/api"
            "fat" -> "https://fat-mobileconfig-gateway.app.example/api"
            "uat" -> "https://uat-mobileconfig-gateway.app.example/api"
            "pro" -> "https://mobileconfig-gateway.app.example/api"
            GatewayConfig.ENV_LOCAL -> GatewayConfig.getInstance().localHost + "/api"
            else -> "https://dev-mobileconfig-gateway.app.example/api"
        }

        // Each nullable version, user id and channel value falls back to an empty string, so none
        // of these arguments is ever null.
        val props = HotFixProps(
                AppInfoUtils.getVersionName(context) ?: "",
                AccountManager.getInstance().getAccount().getUserId() ?: "",
                DeviceUtils2.getChannelLegacy(context) ?: "",
                "Vp2",
                AppInfoUtils.getChannel(context) ?: "",
                arrayOf("GooglePlay"),
                context.getString(R.string.hb_build_code)
        )

        val trackerAdapter = HotFixTrackerAdapter(HotFixEventTracker())
        // The first builder argument is !isRelease, so release builds pass false and all other
        // builds pass true.
        val config = HotFixConfig.HotFixConfigBuilder(!isRelease, props)
                .withServerUrl(serverUrl)
                .withTrackComponent(trackerAdapter)
                .build()
        HotFixCore.start(context, config)
    }

    /**
     * Bridges HotFixCore's tracking callbacks to UbtTracker, passing the event id, label and map
     * through unchanged.
     */
    class HotFixEventTracker : HotFixTrackListener {
        override fun track(eventId: String, label: String?, map: HashMap<String, String>?) {
            UbtTracker.getInstance().track(eventId, label, map)
        }
    }
}

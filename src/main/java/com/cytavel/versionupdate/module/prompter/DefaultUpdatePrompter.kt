package com.cytavel.versionupdate.module.prompter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.view.activity.state.AppState
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

/**
 * 默认更新提示: opens the update page; its going away is the prompt's disappearing. When the app
 * named the activities that may show it (HelloAppUpdate.setCanShowUpdateAct[s]), it waits until one
 * of them is on top, retrying at the configured interval, and gives up after the configured count.
 */
class DefaultUpdatePrompter : BaseUpdatePrompter() {

    override fun showPrompt(context: Context, updateInfo: UpdateInfo) {
        showWhenAllowed(context, updateInfo, 0)
    }

    private fun showWhenAllowed(context: Context, updateInfo: UpdateInfo, tries: Int) {
        val config = InitDataHolder.appConfig
        if (config.canShowUpdateActs.isEmpty()
                || config.canShowUpdateActs.containsKey(AppState.getInstance().topActivity)) {
            open(context, updateInfo)
        } else if (tries < config.maxCheckCanUpdateActRetryCount) {
            Handler(Looper.getMainLooper()).postDelayed({
                showWhenAllowed(context, updateInfo, tries + 1)
            }, config.retryCheckCanUpdateActInterval.toLong())
        } else {
            notifyAbort()
        }
    }

    private fun open(context: Context, updateInfo: UpdateInfo) {
        val app = context.applicationContext as? Application
        app?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                if (activity is HelloVersionUpdateActivity && activity.isFinishing) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    notifyDisappear()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        HelloVersionUpdateActivity.openActivity(context, updateInfo)
        notifyShow()
    }
}

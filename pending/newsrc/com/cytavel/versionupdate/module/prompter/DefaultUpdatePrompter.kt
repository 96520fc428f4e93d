package com.cytavel.versionupdate.module.prompter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

/**
 * 默认更新提示: opens the update page; its going away is the prompt's disappearing.
 */
class DefaultUpdatePrompter : BaseUpdatePrompter() {

    override fun showPrompt(context: Context, updateInfo: UpdateInfo) {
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

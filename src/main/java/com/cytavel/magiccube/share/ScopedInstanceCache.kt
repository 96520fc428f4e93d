/*
 * Caches ShareLifecycle instances by a scope string, with one map per Activity and one per
 * application context. Activity callers take a path locked on this object. That path registers the
 * object for activity lifecycle callbacks the first time it is used. The cached instances then
 * receive pause and stop notifications and are released when their activity stops in the
 * background or is destroyed. Once no activity is tracked, the callbacks are unregistered so the
 * next activity call registers them again. Application-scoped instances stay cached and are never
 * released here.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.v2.log.log

object ScopedInstanceCache : Application.ActivityLifecycleCallbacks {

    /**
     * Both maps start null and are created on first use, then written back by the method that
     * filled them.
     */
    private var applicationInstances: HashMap<Context, HashMap<String, ShareLifecycle>>? = null
    private var activityInstances: HashMap<Activity, HashMap<String, ShareLifecycle>>? = null
    /**
     * Keeps the callbacks from being registered twice; unregisterActivity resets it.
     */
    private var registered = false

    fun <T : ShareLifecycle> getOrCreate(
        context: Context,
        scope: String,
        factory: (context: Context) -> T
    ) : T {
        // Activity contexts get their own map so their instances are released together with that
        // activity.
        if (context is Activity) {
            return getOrCreateForActivity(context, scope, factory)
        }

        val applicationInstances = applicationInstances ?: HashMap()
        val applicationContext = context.applicationContext

        val appInstancesInstances = applicationInstances.getOrPut(applicationContext) {
            HashMap()
        }
        // An instance already cached under the scope is returned; the factory runs only when the
        // scope is empty.
        var instance = appInstancesInstances[scope] as? T
        if (instance == null) {
            // The factory receives the application context, not the caller's context.
            instance = factory(applicationContext)
        }
        appInstancesInstances[scope] = instance

        this.applicationInstances = applicationInstances
        return instance
    }

    fun <T : ShareLifecycle> getOrCreateForActivity(
        context: Activity,
        scope: String,
        factory: (context: Context) -> T
    ) : T {
        // Uses the same lock as the lifecycle callbacks, so a release cannot interleave with a
        // lookup.
        synchronized(this) {
            // Registration happens before the instance is stored, so every cached activity
            // instance gets the callbacks.
            registerLifecycle(context)

            val activityInstances = activityInstances ?: HashMap()

            val appInstancesInstances = activityInstances.getOrPut(context) {
                HashMap()
            }
            var instance = appInstancesInstances[scope] as? T
            if (instance == null) {
                instance = factory(context)
            }
            appInstancesInstances[scope] = instance

            this.activityInstances = activityInstances
            return instance
        }
    }

    private fun registerLifecycle(context: Activity) {
        if (registered) {
            return
        }

        context.application.registerActivityLifecycleCallbacks(
            this
        )
        registered = true
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        synchronized(this) {
            val instances = activityInstances?.get(activity)
            if (instances != null) {
                for (instance in instances.entries) {
                    // The flag comes from ActivityUtils.isActivityForeground rather than from the
                    // callback itself, and every instance of the activity receives the same value.
                    val paused = !ActivityUtils.isActivityForeground(activity)
                    instance.value.onPausedChanged(paused)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        synchronized(this) {
            val instances = activityInstances?.get(activity)
            if (instances != null) {
                for (instance in instances.entries) {
                    val stopped = !ActivityUtils.isActivityForeground(activity)
                    instance.value.onStoppedChanged(stopped)
                }
            }
        }

        // An activity that stops while not in the foreground is released early, outside the lock
        // because unregisterActivity takes it itself; a later onActivityDestroyed then finds
        // nothing to remove, so no instance is released twice.
        if (!ActivityUtils.isActivityForeground(activity)) {
            unregisterActivity(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        unregisterActivity(activity)
    }

    // Releases the activity's instances; unregisters the callbacks once no activity is tracked
    private fun unregisterActivity(activity: Activity) {
        synchronized(this) {
            val instances = activityInstances?.remove(activity)
            if (instances != null) {
                for (instance in instances.entries) {
                    log("释放实例!")
                    instance.value.release()
                }
            }

            log("activity 销毁! 实例数目 ${activityInstances?.size}")
            // A null map also counts as empty, so the callbacks are dropped once the last tracked
            // activity is removed.
            if (activityInstances.isNullOrEmpty()) {
                activityInstances = null
                activity.application.unregisterActivityLifecycleCallbacks(
                    this
                )
                registered = false
            }
        }
    }

}

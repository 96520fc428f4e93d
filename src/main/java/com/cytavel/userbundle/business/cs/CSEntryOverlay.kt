/*
 * Shows a floating entry view at the bottom-right of whichever activity is in the foreground,
 * driven by the latest CSEntry. showEntry stores the entry, clears any earlier lifecycle observer
 * and auto-hide job, then either registers application-wide activity callbacks or removes the
 * view. Each resume records the activity weakly and, 500 ms later, adds the view to its decor view
 * unless one is already there; each pause removes it. The view therefore first appears on the next
 * resume after showEntry, and hideEntry stops this by unregistering and removing.
 */
package com.cytavel.userbundle.business.cs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.cs.model.CSEntry
import com.cytavel.userbundle.business.cs.view.CSEntryView
import com.cytavel.userbundle.utils.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

object CSEntryOverlay {

    /**
     * Read again by every delayed attach, so a later showEntry changes what the next resume shows.
     */
    private var currentEntry: CSEntry? = null
    /**
     * Computed from the first activity that attaches, then reused for all later activities.
     */
    private var bottomMarginPx: Int? = null
    private const val VIEW_TAG = "user_CSEntryView"
    /**
     * Weak so the singleton does not keep an activity alive; once it is collected, attach and
     * remove just return.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * Non-null exactly while callbacks are registered.
     */
    private var lifecycleObserver: ActivityLifecycleObserver? = null
    private val scope = ScopeHolder()
    /**
     * Cancelled on every showEntry, so only the newest entry's timer can hide the view.
     */
    private var disappearJob: Job? = null

    class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
            scope.launch {
                // currentActivity is read after the delay, so if another activity resumed
                // meanwhile, the view goes to the newer one.
                delay(500)
                attachEntryViewToWindow()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            // Removes from the last recorded activity, not from the argument.
            removeEntryView()
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private fun registerLifecycleCallbacks() {
        // Makes repeated registration a no-op.
        if (lifecycleObserver != null) return

        val observer = ActivityLifecycleObserver()
        lifecycleObserver = observer

        AppHolder.requireApplication().registerActivityLifecycleCallbacks(observer)
        Logger2.log("csentry", "注册监听")
    }


    private fun unregisterLifecycleCallbacks() {
        Logger2.log("csentry", "removeAllCallbacks $lifecycleObserver")

        lifecycleObserver?.let {
            AppHolder.requireApplication().unregisterActivityLifecycleCallbacks(it)
        }
        lifecycleObserver = null
    }

    fun showEntry(entry: CSEntry?) {
        if (entry == null) return
        this.currentEntry = entry
        CSEntryTracker.reportDataArrive(entry)

        // Done before the display check, so an entry with display not true leaves no observer
        // behind.
        unregisterLifecycleCallbacks()
        disappearJob?.cancel()

        if (entry.display == true) {
            // Zero or negative means no auto-hide; for example, 3000 is passed to delay, and
            // hideEntry runs after that wait.
            if (entry.disappearAfter > 0) {
                disappearJob = scope.launch {
                    delay(entry.disappearAfter)
                    // hideEntry changes views and callbacks, so it runs on the main thread.
                    withContext(Dispatchers.Main) {
                        hideEntry()
                    }
                }
            }

            registerLifecycleCallbacks()
        } else {
            removeEntryView();
        }
    }

    private fun attachEntryViewToWindow() {
        val entry = currentEntry
        // Only an explicit false stops here; the activity must also still exist and not be
        // finishing.
        if (entry == null || entry.display == false) {
            return
        }
        val activity = currentActivity?.get() ?: return

        try {
            if (activity.isFinishing) return
            val rootView = activity.window?.decorView as? ViewGroup ?: return

            // Reported before the tag check, so every resume that reaches here counts as an
            // exposure, even when the view already exists.
            CSEntryTracker.reportExpose(entry)

            // The tag lookup stops a second view being added when the same activity resumes again.
            if (rootView.findViewWithTag<CSEntryView>(VIEW_TAG) == null) {
                val csEntryView = CSEntryView(activity).apply {
                    populate(entry)
                }

                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM or Gravity.RIGHT
                ).apply {
                    bottomMargin = getBottomMarginPx(activity)
                    rightMargin = 0
                }
                csEntryView.tag = VIEW_TAG
                rootView.addView(csEntryView, layoutParams)
            }
        } catch (e: Exception) {
            // Failures are reported and swallowed, so a bad window never crashes the lifecycle
            // callback.
            CSEntryTracker.reportException(e)
            e.printStackTrace()
        }
    }

    private fun getBottomMarginPx(context: Context): Int {
        // Converts 149 dp once, using the first context's density.
        return bottomMarginPx ?: run {
            val calculated = DensityUtils.dpToPx(context, 149f)
            bottomMarginPx = calculated
            calculated
        }
    }

    fun hideEntry() {
        unregisterLifecycleCallbacks()
        removeEntryView()
    }

    private fun removeEntryView() {
        Logger2.log("csentry", "removeView")
        try {

            // With no activity, window or ViewGroup decor view, nothing is removed.
            val rootView =
                currentActivity?.get()?.window?.decorView as? ViewGroup ?: return
            val csEntryView = rootView.findViewWithTag<CSEntryView>(VIEW_TAG)
            csEntryView?.let { rootView.removeView(it) }
        } catch (e: Exception) {
            CSEntryTracker.reportException(e);
            e.printStackTrace()
        }
    }
}

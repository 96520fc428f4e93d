package com.cytavel.atlas.bifrost

import android.app.Activity
import android.content.Intent
import com.cytavel.bifrost.utils.NetUtils
import java.lang.ref.WeakReference

/**
 * Opens the mini-program page that an app link names (its "path" query parameter, URL-encoded):
 * at once when the home screen is up, else once it is (PortalActivity hands itself over through
 * handleActivity and lets go in onDestroy).
 */
class UmLinkHandler private constructor() {

    private var activityRef: WeakReference<Activity>? = null
    private var pendingPath: String = ""

    fun handleActivity(activity: Activity) {
        activityRef = WeakReference(activity)
        if (pendingPath.isNotEmpty()) {
            val path = pendingPath
            pendingPath = ""
            PetBifrostLauncher.openPage(activity, path)
        }
    }

    fun handleIntent(intent: Intent?, activity: Activity?) {
        // as the link carries it (still encoded): PetBifrostLauncher decodes it once
        val path = intent?.data?.let { NetUtils.getUrlParams(it.toString())[PATH_PARAM] }
        if (path.isNullOrEmpty()) {
            return
        }
        val target = activity ?: activityRef?.get()
        if (target != null) {
            PetBifrostLauncher.openPage(target, path)
        } else {
            pendingPath = path
        }
    }

    fun setPendingPath(path: String) {
        pendingPath = path
    }

    fun clearActivity() {
        activityRef = null
    }

    companion object {
        private const val PATH_PARAM = "path"
        private val INSTANCE = UmLinkHandler()

        @JvmStatic
        fun getInstance(): UmLinkHandler = INSTANCE
    }
}

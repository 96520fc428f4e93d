package com.eltatra.support.scope.activity

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.cytavel.bundlelibrary.business.activity.BaseActivity

/**
 * Base of the travel-map module's screens: the app's base screen (layout from getLayoutId, then
 * initViews) with a see-through status bar that the module's pages draw under.
 */
abstract class RoverBaseActivity : BaseActivity() {

    /**
     * Lets the page draw under a transparent status bar; [lightMode] asks for dark status-bar icons.
     */
    fun setupStatusBar(activity: Activity, lightMode: Boolean) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (lightMode) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * With [fitSystem] the content keeps clear of the status bar; without it the page runs under it.
     */
    fun applyFitSystem(activity: Activity, fitSystem: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val root = content.getChildAt(0) ?: return
        root.fitsSystemWindows = fitSystem
        root.requestApplyInsets()
    }
}

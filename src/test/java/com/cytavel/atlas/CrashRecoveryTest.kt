package com.cytavel.atlas

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.business.portal.view.DisasterRecoveryView
import com.cytavel.atlas.business.receiver.AppClearCacheReceiver
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Recovering from repeated home-screen crashes: the crash view asks whether to recover, and the
 * clear-cache broadcast (AppClearCacheReceiver) wipes the launch preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CrashRecoveryTest {

    @Test
    fun crashViewRecoverThenClearCacheBroadcastWipesLaunchPreferences() {
        val app = RuntimeEnvironment.getApplication()
        val view = DisasterRecoveryView(app)
        var choice: Boolean? = null
        view.onClickRecover = { choice = it }
        view.displayCrashed()
        val action = view.findViewById<TextView>(R.id.crashActionTv)
        assertEquals(View.VISIBLE, action.visibility)
        assertEquals(app.getString(R.string.app_str_crash_title), view.findViewById<TextView>(R.id.crashTitleTv).text.toString())
        action.performClick()
        assertEquals(true, choice)

        PreferenceHelper.getInstance(app, "sp_splash_launch").putString("splash_ad", "cached")
        PreferenceHelper.getInstance(app, "sp_function_test").putBoolean("flag", true)
        PreferenceHelper.getInstance(app, "sp_other").putBoolean("kept", true)
        // the clear-cache broadcast, as the manifest routes it to AppClearCacheReceiver
        AppClearCacheReceiver().onReceive(app, Intent("com.cytavel.clear.cache"))

        assertFalse(app.getSharedPreferences("sp_splash_launch", Context.MODE_PRIVATE).contains("splash_ad"))
        assertFalse(app.getSharedPreferences("sp_function_test", Context.MODE_PRIVATE).contains("flag"))
        assertTrue(app.getSharedPreferences("sp_other", Context.MODE_PRIVATE).getBoolean("kept", false))
    }

    @Test
    fun declineHidesCrashView() {
        val view = DisasterRecoveryView(RuntimeEnvironment.getApplication())
        var choice: Boolean? = null
        view.onClickRecover = { choice = it }
        view.displayCrashed()
        view.findViewById<TextView>(R.id.notDoRecover).performClick()
        assertEquals(false, choice)
        assertEquals(View.GONE, view.visibility)
    }
}

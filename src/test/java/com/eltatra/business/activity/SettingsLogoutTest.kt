package com.eltatra.business.activity

import android.graphics.Rect
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Logging out from the user tab's settings: the confirm dialog's confirm logs out, and the cache
 * clearing that follows is addressed to the app, whose manifest receivers take it.
 */
class SettingsLogoutTest : ProgramHost() {

    @Test
    fun confirmedLogoutClearsTheCacheThroughTheManifestReceivers() {
        val app = RuntimeEnvironment.getApplication()
        val home = launch().also { agreeConsent(it) }.get()
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString()
        AccountManager.getInstance().getUserDao().saveSession(user)
        AccountManager.getInstance().getAccount().setUserInfo(user)
        AccountManager.getInstance().getAccount().setMobile("13800001234")
        val settings = Robolectric.buildActivity(RoverSettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.user_logout).performClick()
        idle()
        val confirm = ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_btn)
        assertTrue(confirm.getGlobalVisibleRect(Rect()))
        confirm.performClick()
        fun sent() = shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.cytavel.clear.cache" }
        await { sent() != null }
        assertEquals(app.packageName, sent()!!.`package`)
        assertEquals(3, app.packageManager.queryBroadcastReceivers(sent()!!, 0).size)
    }
}

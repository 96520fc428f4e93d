package com.cytavel.userbundle.business.setting

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * The message notification page lists the in-app message capsules the gateway gives; leaving it
 * hands back those switched off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MessageNotificationSettingTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.msg.settinglist") {
                JSONArray().put(JSONObject().put("messagePushMethod", "TOAST").put("userCapsuleMessageSettings", JSONArray()
                    .put(JSONObject().put("groupKey", "orderMsgs").put("capsuleGroup", JSONArray()
                        .put(JSONObject().put("capsuleKey", "ride").put("capsuleKeyName", "Rides").put("capsuleTypeStatus", "open"))
                        .put(JSONObject().put("capsuleKey", "pay").put("capsuleKeyName", "Payments").put("capsuleTypeStatus", "close"))))))
            }
            .start()
        LocalNetwork.start(app, backend)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.getSharedPreferences("UserCapsuleMessageSettingsListSP", 0).edit().clear().commit()
    }

    @Test
    fun capsulesAreListedAndTheClosedOnesHandedBack() {
        val page = Robolectric.buildActivity(MessageNotificationSettingActivityV2::class.java).setup().get()
        val list = page.findViewById<LinearLayout>(R.id.message_notifications_layout)
        val end = System.currentTimeMillis() + 10_000
        while (list.childCount < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, list.childCount)
        assertTrue(backend.calls().single().plainBody!!.contains("\"messagePushMethod\":\"TOAST\""))

        page.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val handedBack = shadowOf(page).resultIntent.getStringExtra("UserCapsuleMessageSettingsList")!!
        assertTrue(handedBack, handedBack.contains("\"pay\"") && !handedBack.contains("\"ride\""))
    }
}

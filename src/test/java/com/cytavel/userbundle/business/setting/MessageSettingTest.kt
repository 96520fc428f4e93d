package com.cytavel.userbundle.business.setting

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingActivityV2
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
 * The push settings page lists the user's message groups from the gateway; leaving it hands back
 * the capsules that are switched off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MessageSettingTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.msg.settinglist") {
                JSONArray().put(JSONObject().put("messagePushMethod", "PUSH").put("userCapsuleMessageSettings", JSONArray()
                    .put(JSONObject().put("groupKey", "orderMsgs").put("groupName", "Orders").put("capsuleGroup", JSONArray()
                        .put(JSONObject().put("capsuleKey", "ride").put("capsuleTypeStatus", "open"))
                        .put(JSONObject().put("capsuleKey", "pay").put("capsuleTypeStatus", "close"))))))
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
        app.getSharedPreferences("UserCapsuleMessageSettingsSP", 0).edit().clear().commit()
    }

    @Test
    fun groupsAreListedAndTheClosedCapsulesHandedBack() {
        val controller = Robolectric.buildActivity(MessageSettingActivityV2::class.java).setup()
        val page = controller.get()
        val list = page.findViewById<RecyclerView>(R.id.message_setting_rv)
        val end = System.currentTimeMillis() + 10_000
        // the push header is the list's first row, the group follows it
        while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(backend.calls().single().plainBody!!.contains("\"newId\":42"))

        page.onBackPressed()
        val result = shadowOf(page)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val handedBack = result.resultIntent.getStringExtra("UserCapsuleMessageSettings")!!
        assertTrue(handedBack, handedBack.contains("\"pay\"") && !handedBack.contains("\"ride\""))
    }
}

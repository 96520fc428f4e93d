package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProviders
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.switchCross
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.switchInner
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.tvCrossTime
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

/** Automatic trip sharing: the loaded schedule is shown; with a contact, turning the night share on saves it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AutoShareSettingTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("taxi.onlinecar.getEmergencyContacts") {
                JSONArray().put(JSONObject().put("name", "Mum").put("phone", "13900000000")).toString()
            }
            .route("taxi.usercenter.autoshare.get") {
                JSONObject().put("crossStatus", 1).put("crossStartTime", "08:00").put("crossEndTime", "20:00")
                    .put("innerStatus", 0).put("innerStartTime", "21:00").put("innerEndTime", "06:00")
            }
            .route("taxi.usercenter.autoshare.update") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun sent(action: String) = backend.calls().filter { it.plainBody?.contains(action) == true }

    @Test
    fun loadedScheduleIsShown_andNightShareTurnedOnIsSaved() {
        val page = Robolectric.buildActivity(AutoShareSettingActivity::class.java).setup().get()
        // the contacts' reply must have reached the page's model, not only have been asked for
        val contacts = ViewModelProviders.of(page).get(EmergencyContactVm::class.java).emergencyContacts
        waitFor { page.tvCrossTime.text.contains("08:00") && contacts.value?.isNotEmpty() == true }
        assertTrue(page.switchCross.isChecked)
        assertEquals("每天 08:00 - 20:00 自动分享行程", page.tvCrossTime.text.toString())

        page.switchInner.isChecked = true
        waitFor { shadowOf(page).resultCode == Activity.RESULT_OK }
        val update = JSONObject(sent("autoshare.update").single().plainBody!!)
        assertEquals(1, update.getInt("innerStatus"))
        assertEquals("21:00" to "06:00", update.getString("innerStartTime") to update.getString("innerEndTime"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}

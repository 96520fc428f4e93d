package com.cytavel.vehicle.ui.drivervip

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.hello.rover.LocalNetwork
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The driver-VIP expired dialog shows once when the server allows one popup in total. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VipExpireDialogHandlerTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("ph.driver.vip.popup") {
                JSONObject().put("dslUrl", "https://dsl.invalid/vip").put("vipExpireTime", 1700000000000L)
                    .put("totalPopTimes", 1).put("popTimesOneDay", 1).put("intervalTime", 0)
                    .put("ifPopWindow", true).put("popType", 2)
            }
            .start()
        HttpManager.getServices().clear()
        // as the program's start does
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun attempt(activity: Activity): Boolean? {
        var shown: Boolean? = null
        MainScope().launch {
            shown = VipExpireDialogHandlerImpl().attemptShowVipExpireDialog(activity, HLPHDriverVipBizType.ECOTAXI)
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (shown == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return shown
    }

    @Test
    fun expiredDialogShowsOnce() {
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertEquals(true, attempt(activity))
        assertEquals(false, attempt(activity))
        assertEquals(2, backend.calls().count { it.plainBody.contains("ph.driver.vip.popup") })
    }
}

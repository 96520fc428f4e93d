package com.cytavel.advertbundle.ads.homepage

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2
import com.cytavel.startup.AppContextHolder
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend

/**
 * The home page's red-packet step, logged in: the falling red packet the marketing gateway answers
 * is shown over the home page, and the chain hears that a dialog is up; closing it lets it go on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RedPacketDialogShowTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
    }

    @Test
    fun theRedPacketFromTheGatewayIsShown() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, false)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
        backend = standInGateway("moon.scene.launch" to { _: JSONObject ->
            JSONObject().put("activityCode", "a1").put("activityName", "Rainy day").put("autoSendPrize", true)
                .put("pageContent", "{}")
                .put("awardList", JSONArray().put(JSONObject().put("mainTitle", "2 yuan off").put("batchCode", "b1")))
        })
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        val callback = object : HomeDialogCallback {
            override fun onCancelNoReason() { events += "cancel" }
            override fun onCanceled(reason: String?) { events += "canceled" }
            override fun onAbortNoReason() { events += "abort" }
            override fun onHomeDialogAbort(reason: String?) { events += "abort:$reason" }
            override fun onConfirmShow() { events += "shown" }
            override fun getPopupType(): String = "activityAppUsageScene"
            override fun getPopupView(): View? = null
            override fun isDialogReady(): Boolean = true
        }
        Router.getServiceByName(Interceptor2::class.java, "activityAppUsageScene").intercept(home, null, callback)

        idleUntil { events.isNotEmpty() }
        assertEquals(listOf("shown"), events)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        idleUntil { events.size > 1 }
        assertEquals(listOf("shown", "cancel"), events)
    }
}

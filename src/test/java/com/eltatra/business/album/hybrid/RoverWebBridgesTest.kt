package com.eltatra.business.album.hybrid

import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.dalbelio.hybrid.control.HybridControl
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.support.scope.activity.RoverWebActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Bridge calls of the module's web page, opened by a signed-in user from the map tab's AI entry. */
class RoverWebBridgesTest : ProgramHost() {

    private lateinit var web: RoverWebActivity

    private fun openWebPage(): HybridControl {
        val controller = launch()
        agreeConsent(controller)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").toString())
        val home = controller.get()
        home.findViewById<View>(R.id.rover_citymap_aiall).performClick()
        web = Robolectric.buildActivity(RoverWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        return shadowOf(web.webFragment!!.webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    private fun HybridControl.call(service: String, method: String, params: JSONObject) {
        callNative(JSONObject().put("classMap", service).put("method", method).put("params", params.toString())
            .put("callbackId", method).toString())
        idle()
    }

    /** The page's intent goes through the manifest, as Android resolves it. */
    private fun resolved(intent: Intent): String? =
        RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    @Test
    fun jumpToAppMapOpensTheMapsDetail() {
        openWebPage().call("RoverDefault", "jumpToAppMap", JSONObject().put("mapId", "m9"))
        val opened = shadowOf(web).nextStartedActivity
        assertEquals(RoverMapDetailActivity::class.java.name, resolved(opened))
        val detail = Robolectric.buildActivity(RoverMapDetailActivity::class.java,
            Intent(opened).setComponent(ComponentName(web, RoverMapDetailActivity::class.java))).setup().get()
        idle()
        assertTrue(detail.findViewById<View>(R.id.rover_root_map).isShown)
        assertEquals("m9", opened.getStringExtra("mapID"))
    }

    @Test
    fun contextDataKeepsAPlainTextValue() {
        val bridge = openWebPage()
        bridge.call("context", "setData", JSONObject().put("key", "note").put("value", "hello world"))
        bridge.call("context", "getData", JSONObject().put("key", "note"))
        val answer = shadowOf(web.webFragment!!.webView).lastLoadedUrl
        assertTrue(answer, answer.contains("\"data\":\"hello world\"") && answer.contains("getData"))
    }

    @Test
    fun safeCenterWithoutATypeOpensTheAppsSafetyCentre() {
        openWebPage().call("safeCenter", "openSafeCenter", JSONObject())
        assertEquals(SCBeforeJourneyMainActivity::class.java.name, shadowOf(web).nextStartedActivity.component?.className)
    }
}

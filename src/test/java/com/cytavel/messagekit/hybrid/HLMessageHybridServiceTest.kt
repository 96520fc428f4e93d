package com.cytavel.messagekit.hybrid

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.hello.rover.R
import com.cytavel.messagekit.engine.receiver.TcpNotifyCodes
import com.cytavel.messagekit.view.HLMessageDialog
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.startup.AppContextHolder
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend

/**
 * In-app socket messages on an H5 page: the page registers for its page's messages through the
 * "business/message" bridge; a message for that page arriving on the socket is shown over the
 * page and handed on to the page's callback with its id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HLMessageHybridServiceTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
        ConfigCenterManager.reset()
        AccountManager.getInstance().getUserDao().clearSession()
    }

    @Test
    fun aSocketMessageForThePageIsShownAndForwarded() {
        backend = standInGateway() // read receipts
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app) // the lifecycle tracking the library's start sets up
        AppContextHolder.with(app, false)
        ConfigCenterManager.init(app)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the system reports the page as the top task
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = page.componentName }))
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
        HLPlatformServiceLoader.initialize(app, true)
        val webView = WebView(page)
        HybridControl(page, HybridActivityHost(page), webView).callNative("""{"classMap":"business/message","method":"receiveMessage",""" +
            """"params":"{\"pageUrl\":\"ride_page\",\"url\":\"https://example.org/ride\",\"channel\":\"0\"}","callbackId":"cb1"}""")
        shadowOf(Looper.getMainLooper()).idle()

        val message = JSONObject().put("msgs", org.json.JSONArray().put(JSONObject().put("msgId", "m1").put("title", "Your bike is ready")
            .put("position", "top").put("pages", org.json.JSONArray().put("ride_page"))
            .put("toastPushStyle", JSONObject().put("toastPushType", "pagePush"))))
        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", TcpNotifyCodes.MESSAGE_NOTIFY_CODE)
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", message.toString()))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is HLMessageDialog && dialog.isShowing)
        assertEquals("Your bike is ready", dialog.findViewById<TextView>(R.id.push_title_tv).text.toString())
        val forwarded = shadowOf(webView).lastLoadedUrl
        assertTrue(forwarded, forwarded.contains("\"callbackId\":\"cb1\"") && forwarded.contains("\"msgId\":\"m1\""))
    }
}

package com.eltatra.business.dialog

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend

/** Sharing a map: "copy link" uploads the captured map, makes a short link of it and copies that. */
@RunWith(RobolectricTestRunner::class)
class ShareDialog2Test {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("rover.file.upload") { JSONObject().put("url", "https://img.rover.example/share.png") }
        .route("rover.share.create") { JSONObject().put("wholeShortUrl", "https://s.rover.example/abc") }

    @After
    fun resetSingletons() {
        backend.stop()
        GatewayConfig.getInstance().setUrl(BizTypeEnum.ROVER.bizType, null)
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().remove(BizTypeEnum.ROVER.bizType)
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun copyLinkUploadsTheCaptureAndCopiesTheShortLink() {
        val app = RuntimeEnvironment.getApplication()
        backend.start()
        LocalNetwork.start(app, backend)
        HttpManager.getServices().clear()
        AppContextHolder.with(app, true)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").toString())
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        host.setTheme(R.style.AppTheme_NoTitleActivityNew)

        val loading = mutableListOf<Boolean>()
        val share = ShareDialog2(host, RoverCreateShareLinkRequest().apply { objectId = "m1" })
        share.captureAndShare(View(host).apply { layout(0, 0, 120, 80) }) { loading += it }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rover_share_dialog_link).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val deadline = System.currentTimeMillis() + 10_000
        while (!clipboard.hasPrimaryClip() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("https://s.rover.example/abc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        val link = JSONObject(backend.calls().single { it.plainBody!!.contains("rover.share.create") }.plainBody!!)
        assertEquals("https://img.rover.example/share.png", link.getString("picUrl"))
        assertEquals(listOf(true, false), loading)
    }
}

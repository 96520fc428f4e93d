package com.cytavel.bundlelibrary.web

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.hello.rover.ProgramHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The white-screen check of a page the configuration names: its uploaded snapshot's result reaches the page. */
class BaseWebFragmentWhiteScreenTest : ProgramHost() {

    /** A web view that notes the thread a script is handed to it on; a device's web view takes scripts on the main thread only. */
    class ScriptThreadWebView(context: Context) : WebView(context) {
        var scriptOnMainThread: Boolean? = null

        override fun loadUrl(url: String) {
            if (url.startsWith("javascript:")) {
                scriptOnMainThread = Looper.myLooper() == Looper.getMainLooper()
            }
            super.loadUrl(url)
        }
    }

    class PageFragment : BaseWebFragment() {
        var page: ScriptThreadWebView? = null

        override fun getWebViewBase(): WebView = ScriptThreadWebView(requireContext()).also { page = it }
    }

    @Test
    fun uploadedSnapshotsResultReachesThePageOnTheMainThread() {
        val check = JSONArray().put(JSONObject().put("url", "h5.test/white").put("settings", JSONObject()
            .put("interval", 1).put("divide", 2).put("count", 10).put("scale", 2).put("rate", 50).put("upload", 1)))
        backend.route("user.mobileconfig.getConfig") {
            JSONObject().put("hitch", JSONObject().put("moduleCode", "hitch").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "offline_check_white_5_60_0").put("keyType", "string")
                    .put("keyValue", check.toString()).put("actionCode", "insert"))))
        }
        backend.route("user.account.upload") { JSONObject().put("url", "https://img.test/shot.png") }
        agreeConsent(launch())
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t")
        AccountManager.getInstance().getUserDao().saveSession(user.toString())
        AccountManager.getInstance().getAccount().setUserInfo(user.toString())
        await { ConfigCenterManager.getInstance().getModuleConfig("hitch").getString("offline_check_white_5_60_0") != null }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PageFragment().apply { arguments = Bundle().apply { putString("url", "https://h5.test/white") } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.jsCallNative("c1", "onWhiteScreen")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await { fragment.page!!.scriptOnMainThread != null }

        assertEquals(true, fragment.page!!.scriptOnMainThread)
    }
}

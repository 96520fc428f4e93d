package com.eltatra.business.album.fragment

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import com.dalbelio.hybrid.control.HybridControl
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.activity.RoverWebActivity
import com.eltatra.support.scope.cache.FileCacheManager
import com.hello.rover.R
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

/**
 * The hidden web-entry tab (id 2): picking it opens the module's web page at the configured
 * address, whose page reaches the app through the "RoverDefault" bridge.
 */
@RunWith(RobolectricTestRunner::class)
class RoverWebEntryTest {

    @After
    fun resetSingletons() {
        TabCenter.getInstance().removeTabByName("webentry")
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
    fun pickingTheTabOpensTheWebPage_whoseBridgeAnswersTheUsersToken() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        host.setTheme(R.style.AppTheme_NoTitleActivityNew)

        val entry = RoverWebEntryFragment()
        entry.registerTabBasicInfo(host)
        entry.registerPageTab(host)
        TabCenter.getInstance().getTabById(2).getUncheckedView(host, 2)
        // the address is read off the main thread, so the page opens a moment later
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(host).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(RoverWebActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getStringExtra("url")!!.startsWith("https://"))

        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").toString())
        val web = Robolectric.buildActivity(RoverWebActivity::class.java, opened).setup().get()
        val webView = web.webFragment!!.webView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        bridge.callNative("{\"classMap\":\"RoverDefault\",\"method\":\"getUserToken\",\"params\":\"{}\",\"callbackId\":\"cb1\"}")
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("cb1") && answer.contains("tok-1"))
    }
}

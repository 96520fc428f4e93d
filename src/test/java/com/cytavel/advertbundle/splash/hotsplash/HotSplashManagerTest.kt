package com.cytavel.advertbundle.splash.hotsplash

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.ads.widget.splash.hotsplash.provider.HBHotSplashDataProvider
import com.cytavel.advertbundle.utils.AbTestVersionGate
import com.cytavel.configcenterclient.ClientInfo
import com.cytavel.configcenterclient.ConfigCenterConfig
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ModuleConfigListener
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The hot splash: back in the foreground after a stay in the background, a page the config
 * centre's white list names starts the hot-splash preload; a page it does not name starts none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HotSplashManagerTest {

    private var backend: GatewayBackend? = null

    private fun gate() = AbTestVersionGate::class.java.getDeclaredField("versionState")
        .apply { isAccessible = true }.get(AbTestVersionGate) as AtomicInteger

    @After
    fun tearDown() {
        gate().set(-1) // unknown again: later tests read the experiment themselves
        backend?.stop()
        ConfigCenterManager.reset()
        HBHotSplashDataProvider.createOrGetProvider()
    }

    @Test
    fun returningToAWhiteListedPageStartsThePreload() {
        val app = RuntimeEnvironment.getApplication()
        // the config centre's Platform module names the page and a zero minimum background stay
        val whiteList = JSONObject().put("activitys", JSONObject().put(FragmentActivity::class.java.canonicalName!!, "page_ride"))
            .put("minDuration", 0).toString()
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.mobileconfig.getConfig") {
            JSONObject().put("Platform", JSONObject().put("moduleCode", "Platform").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "hot_splash_white_list").put("keyType", "string")
                    .put("keyValue", whiteList).put("actionCode", "insert"))))
        }.start()
        NetworkManager.init(app, NetworkConfig().apply { encryptEnabled = false; baseUrl = backend!!.url() + "/api"; cacheEnabled = false })
        ConfigCenterManager.init(app)
        val updated = CountDownLatch(1)
        ConfigCenterManager.getInstance().addModuleListener("Platform", object : ModuleConfigListener {
            override fun onSuccess() = updated.countDown()
            override fun onFailure() {}
        })
        ConfigCenterManager.getInstance().applyConfiguration(ConfigCenterConfig(retrofit = NetworkManager.createRetrofit(null),
            conditionMatchers = emptyList(), clientInfo = ClientInfo("rover", "android", "1.0", "uuid-1", arrayOf("Platform")),
            configCenterUrl = backend!!.url() + "/config"))
        assertTrue(updated.await(10, TimeUnit.SECONDS))

        // the library's lifecycle tracking, as its start sets it up; earlier tests leave activities it still counts
        Utils.init(app)
        Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").let { impl ->
            val tracker = impl.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)
            impl.getDeclaredField("mForegroundCount").apply { isAccessible = true }.setInt(tracker, 0)
        }
        gate().set(1) // this user is in the hot-splash experiment's group
        HotSplashManager.registerForegroundListener(app)
        shadowOf(Looper.getMainLooper()).idle()

        val listed = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        listed.pause().stop()
        Thread.sleep(5)
        listed.start().resume()
        assertNotNull(HBHotSplashDataProvider.createOrGetProvider())
        listed.pause().stop()

        val other = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        other.pause().stop()
        Thread.sleep(5)
        other.start().resume()
        assertNull(HBHotSplashDataProvider.createOrGetProvider())
    }
}

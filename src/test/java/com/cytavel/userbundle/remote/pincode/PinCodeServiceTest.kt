package com.cytavel.userbundle.remote.pincode

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.router.Router
import com.cytavel.startup.AppContextHolder
import com.cytavel.user.service.TaskQueueCallback
import com.cytavel.userbundle.remote.AdvertLoadQueue
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import com.sankuai.waimai.router.service.ServiceLoader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * A share code copied to the clipboard is sent to be matched (with the app's channel on the first
 * open); outside the home the matched code pops up once the home advert has loaded: until then it
 * waits in the advert queue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PinCodeServiceTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("common.helloCommand.match") {
                JSONObject().put("commandName", "Ride pass").put("boxText", "3 free rides")
                    .put("buttonText", "Take it").put("link", "")
            }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        ServiceLoader.put(TaskQueueCallback::class.java, "LoadAdvertServiceImplKey", AdvertLoadQueue::class.java, true)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AdvertLoadQueue::class.java.getDeclaredField("hasLoadAdvert").apply { isAccessible = true }.set(null, false)
        for (name in listOf("SERVICES", "SINGLETONS")) {
            val map = ServiceLoader::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableMap<*, *>
            map.remove(TaskQueueCallback::class.java)
            map.remove(AdvertLoadQueue::class.java)
        }
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aMatchedShareCodeShowsOnceTheHomeAdvertHasLoaded() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val appPrefs = activity.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        appPrefs.edit().putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", true).commit()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, "cytavel 8R2K"))
        PinCodeService().checkPinCode(activity, false)
        waitFor { backend.calls().isNotEmpty() }
        assertTrue(backend.calls()[0].plainBody!!.contains("\"command\":\"cytavel 8R2K\""))
        // the channel goes with the first check only
        assertFalse(appPrefs.getBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", true))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("PinCodeDialog"))

        Router.getService(TaskQueueCallback::class.java)!!.afterLoadAdvert()
        waitFor { activity.supportFragmentManager.findFragmentByTag("PinCodeDialog")?.view != null }
        val popup = activity.supportFragmentManager.findFragmentByTag("PinCodeDialog")!!.requireView()
        assertEquals("Ride pass", popup.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals("Take it", popup.findViewById<TextView>(R.id.button).text.toString())
    }
}

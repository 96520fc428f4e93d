package com.cytavel.taskcenter

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.ShadowYogaNative
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.taskcenter.loader.container.callback.LoadCallback
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.net.InetSocketAddress

/** The task-centre card: the scene's task group from the backend is shown in its DSL template. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class, shadows = [ShadowYogaNative::class], instrumentedPackages = ["com.facebook.yoga"])
class TaskCenterViewTest {

    private val template = """{"type":"layout","node-id":"root","layout":{"width":"750rpx","height":"80rpx"},""" +
        """"children":[{"type":"text","node-id":"title","text":[{"content":"${'$'}{taskGroupName}"}]}]}"""
    private val styles = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex -> template.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
        start()
    }
    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("mars.task.showTaskList") {
            JSONObject().put("displayStyleLink", "http://127.0.0.1:${styles.address.port}/task.json?md5=${Md5Utils.md5(template)}&supportVersion=6.0")
                .put("taskList", JSONArray().put(JSONObject().put("taskName", "ride"))).put("taskGroupName", "Daily rides")
        }
        .start()

    @After
    fun tearDown() {
        backend.stop()
        styles.stop(0)
        StyleManager.clearCache()
        MagicCubeManager.callback = null
        HttpManager.getServices().clear()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun cardShowsTheLoadedTaskGroup() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "6.1.0"
        MagicCubeManager.init(CubeConfig.Builder().build(app))
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        LocationManager.getInstance()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = TaskCenterView(activity)
        activity.setContentView(card)

        var outcome: String? = null
        card.load(TaskParams.TaskParamsBuilder().sceneName("home").subSceneName("card").pageId("p1").build(), object : LoadCallback {
            override fun onSuccess() {
                outcome = "shown"
            }

            override fun onFailed(code: Int, message: String?) {
                outcome = "$code $message"
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("shown", outcome)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(listOf("Daily rides"), texts(card))
    }
}

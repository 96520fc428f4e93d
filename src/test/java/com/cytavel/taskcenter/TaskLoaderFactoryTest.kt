package com.cytavel.taskcenter

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.taskcenter.loader.container.callback.ContainerListener
import com.cytavel.taskcenter.loader.listener.DefaultAdapterHolder
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The task-centre card loader fetches the scene's task group and hands its style and data over. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class TaskLoaderFactoryTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("mars.task.showTaskList") {
                JSONObject().put("displayStyleLink", "https://dsl.invalid/task")
                    .put("taskList", JSONArray().put(JSONObject().put("taskName", "ride")))
                    .put("taskGroupName", "daily")
            }
            .start()
        HttpManager.getServices().clear()
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun containerLoaderHandsTheTaskGroupToTheListener() {
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        LocationManager.getInstance()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val params = TaskParams.TaskParamsBuilder().sceneName("home").subSceneName("card").pageId("p1").build()

        var loaded: DefaultAdapterHolder? = null
        var failure: String? = null
        TaskLoaderFactory.createContainerTaskLoader(activity, params, object : ContainerListener {
            override fun onLoadSuccess(result: DefaultAdapterHolder) {
                loaded = result
            }
            override fun onLoadFailed(code: Int, message: String?) {
                failure = "$code $message"
            }
            override fun onLoadEnd() {}
        }).load(params)
        val deadline = System.currentTimeMillis() + 10_000
        while (loaded == null && failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(failure, loaded)
        val bean = loaded!!.adapter.getBean()
        assertEquals("https://dsl.invalid/task", bean.styleUrl)
        assertEquals("daily", bean.styleData!!["taskGroupName"])
        assertEquals("home", JSONObject(backend.calls().last().plainBody).getString("sceneNameEn"))
    }
}

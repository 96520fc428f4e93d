package com.cytavel.versionupdate

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.UrlProvider
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.net.InetSocketAddress

/** Check for an update, prompt, download with progress and hand the package to the installer. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HelloAppUpdateTest {

    private val apk = ByteArray(40_000) { (it % 251).toByte() }
    private lateinit var backend: GatewayBackend
    private lateinit var files: HttpServer

    @Before
    fun setUp() {
        // a start in an earlier test sets the user module's prompter, which lives in a static holder
        com.cytavel.versionupdate.init.InitDataHolder.customUIConfig = com.cytavel.versionupdate.init.config.CustomUIConfig()
        files = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, apk.size.toLong())
                ex.responseBody.use { it.write(apk) }
            }
            start()
        }
        val apkUrl = "http://localhost:${files.address.port}/pkg/rover-9.9.9.apk"
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.mobileconfig.checkAppUpdate") {
                JSONObject().put("updateType", 1).put("appVersion", "9.9.9").put("desc", "fixes").put("url", apkUrl)
            }
            .start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        files.stop(0)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun newVersionIsPromptedDownloadedAndInstalled() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        // the configuration the start-up task builds (UpdateLibTask)
        val config = AppUpdateConfig()
        config.retrofit = HttpManager.createService(object : UrlProvider() {
            override fun url() = HelloAppUpdate.getGatewayUrl("pro", "local")
            override fun customCryptoConfig() = UrlProvider.CryptoConfig().apply { enabled = false }
            override fun onTestFailed() {}
        })
        HelloAppUpdate.init(app, config)
        HelloAppUpdate.downLoadStrategy(DownloadStrategy.CACHE_DOWNLOAD)

        HelloAppUpdate.update()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val prompt = shadowOf(app).nextStartedActivity
        assertEquals(HelloVersionUpdateActivity::class.java.name, prompt?.component?.className)
        val info = prompt.getSerializableExtra(HelloVersionUpdateActivity.KEY_UPDATE_ENTITY) as UpdateInfo
        assertEquals("9.9.9", info.appVersion)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(HelloVersionUpdateActivity::class.java, prompt).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>().first()
        dialog.requireView().findViewById<TextView>(R.id.versionUpdateTv).performClick()

        waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertNotNull(install)
        assertEquals("application/vnd.android.package-archive", install.type)
        val downloaded = File(install.data!!.path!!)
        assertEquals("rover-9.9.9.apk", downloaded.name)
        assertArrayEquals(apk, downloaded.readBytes())
    }
}

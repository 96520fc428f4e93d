package com.cytavel.atlas.business.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.cytavel.atlas.config.GlobalConfig
import com.cytavel.atlas.config2.AtlasManager
import com.cytavel.atlas.netapi.AppTcpManager
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.InitData
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.startup.AppContextHolder
import com.talrelia.cknetworking.socketmanager.CKNetworking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.SocketBackend

/**
 * The socket channel of a logged-in user (AppTcpManager, the env's socket server) and a forced
 * logout it carries (TcpReceiver): the session is cleared and the login page opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SocketLogoutTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: SocketBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        backend = SocketBackend()
        System.setProperty("tcp.local.host", backend.host() + ":" + backend.port())
        resetEnv()
        AtlasManager.getInstance().init("local", app.packageName)
        shadowOf(app).grantPermissions(GlobalConfig.TCP_BROADCAST_PERMISSION)
        // as NetTask sets up the channel at the start
        CKNetworkingHelper.init(app, InitData().apply {
            systemCode = "Vp2"; versionName = "1.0"; tcpReceiverPermission = GlobalConfig.TCP_BROADCAST_PERMISSION
        })
    }

    @After
    fun tearDown() {
        CKNetworkingHelper.stop(app)
        CKNetworking.getInstance().initClient(null)
        CKNetworking.getInstance().setUserInfo(null, null, null)
        backend.stop()
        System.clearProperty("tcp.local.host")
        resetEnv()
        AppState.getInstance().setBackGround(true)
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager.getInstance().getUserDao().clearProfile()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun resetEnv() =
        AtlasManager::class.java.getDeclaredField("config").apply { isAccessible = true }.set(AtlasManager.getInstance(), null)

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }

    @Test
    fun forcedLogoutOverTheSocketEndsTheSessionAndOpensLogin() {
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k-1").put("ticket", "t-1").toString()
        AccountManager.getInstance().getUserDao().saveSession(user)
        AccountManager.getInstance().getUserDao().setUserInfo(user)
        AppState.getInstance().setBackGround(false)

        // the manifest routes the socket's notices to TcpReceiver (among others) under the TCP
        // permission; Robolectric does not register manifest receivers, so it is registered as declared
        val notify = Intent(BaseReceiver.ACTION_TCP_NOTIFY).setPackage(app.packageName)
        val declared = app.packageManager.queryBroadcastReceivers(notify, 0).map { it.activityInfo }
            .single { it.name == TcpReceiver::class.java.name }
        app.registerReceiver(Class.forName(declared.name).getDeclaredConstructor().newInstance() as BroadcastReceiver,
            BaseReceiver.getDefaultIntentFilter(), declared.permission, null, Context.RECEIVER_NOT_EXPORTED)

        AppTcpManager.initSocket(app)
        waitFor { backend.registers.isNotEmpty() }
        assertEquals("tok-1", backend.registers[0].getString("token"))

        backend.push("0000", "")
        var login: Intent? = null
        waitFor { login = shadowOf(app).nextStartedActivity; login != null }
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login!!.component!!.className)
        assertTrue(login!!.getBooleanExtra("isFromTokenInValid", false))
        assertTrue(AccountManager.getInstance().getUserDao().getToken().isNullOrEmpty())
        assertNull(AccountManager.getInstance().getUserDao().getUserJson())
    }

    @Test
    fun noSocketWithoutALoggedInUser() {
        AppTcpManager.initSocket(app)
        Thread.sleep(300)
        assertTrue(backend.registers.isEmpty())
    }
}

package com.cytavel.userbundle.transactor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.transactorlibrary.RemoteAsyncInterface
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor
import com.cytavel.userbundle.UserModule
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The user module's bridges, registered when the module starts: another module asks for the
 * unread message count by action and target and gets the server's inner and toast counts summed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserBridgesTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("msg.user.has") {
                JSONObject().put("inner", JSONObject().put("unReadNumber", 2))
                    .put("toast", JSONObject().put("unReadNumber", 1))
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun unreadCountIsAnsweredThroughTheRegisteredBridge() {
        UserModule().initialize(RuntimeEnvironment.getApplication(), null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var bridge: RemoteTransactor? = null
        RemoteFactory.requestRemote(RemoteTransactor::class.java, activity,
            Intent("atlas.transaction.intent.action.user.messagesNums"), object : RemoteFactory.OnRemoteStateListener {
                override fun onRemotePrepared(remote: IRemoteContext) {
                    bridge = remote as RemoteTransactor
                }

                override fun onFailed(msg: String) {}
            })
        val other = Bundle().apply { putString("target", "user.other") }
        assertNull(bridge!!.getRemoteInterface(RemoteAsyncInterface::class.java, other))

        val target = Bundle().apply { putString("target", "user.messagesNums") }
        var answer: Bundle? = null
        bridge!!.getRemoteInterface(RemoteAsyncInterface::class.java, target)!!
            .execute(activity, Bundle()) { answer = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(3, answer!!.getInt("messagesNums"))
    }
}

package com.cytavel.corebundle.net

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.HandlerThread
import android.os.Looper
import com.cytavel.corebundle.net.model.data.InitData
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.talrelia.cknetworking.data.HostAddress
import com.talrelia.cknetworking.socketmanager.CKNetworking
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.SocketBackend
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The socket channel registers with the user's credentials and passes the server's notices on. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SocketChannelTest {

    private val permission = "com.hello.rover.permission.TCP_BROADCAST"

    @Test
    fun channelRegistersAndBroadcastsNotices() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(permission)
        val backend = SocketBackend()
        val notices = ArrayList<String?>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                notices.add(intent.getStringExtra(CKNetworking.EXTRA_NOTIFY_CODE))
            }
        }, IntentFilter(CKNetworking.ACTION_TCP_NOTIFY), Context.RECEIVER_EXPORTED)
        try {
            CKNetworkingHelper.init(app, InitData().apply {
                systemCode = "Vp2"; versionName = "1.0"; tcpReceiverPermission = permission
            })
            CKNetworkingHelper.start(app, false, NetData().setClientId("c1").setToken("t1").setGuid("g1").setKey("k1"),
                TcpInfo().apply { tcpServer = backend.host(); tcpPort = backend.port() })
            val manager = CKNetworking.getInstance().socketChannelManager
            waitFor { manager.isActive }
            assertEquals("t1", backend.registers[0].getString("token"))
            assertEquals("c1", backend.registers[0].getString("clientId"))

            backend.push("9001", "{}")
            waitFor { notices.isNotEmpty() }
            assertEquals("9001", notices[0])
        } finally {
            CKNetworkingHelper.stop(app)
            CKNetworking.getInstance().initClient(null)
            CKNetworking.getInstance().setUserInfo(null, null, null)
            backend.stop()
        }
    }

    @Test
    fun networkChangeWhileConnectingLeavesNoThreadAfterClose() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("com.cytavel.permission.INNER_RECEIVER")
        val before = channelThreads()
        ServerSocket(0, 1).use { server ->
            // The backlog's two places are taken, so the channel's connect waits until its timeout.
            val waiting = List(2) { Socket("127.0.0.1", server.localPort) }
            val manager = SocketChannelManager(app)
            manager.setHostAddress(HostAddress("127.0.0.1", server.localPort))
            val connecting = CountDownLatch(1)
            manager.addConnectionListener { state -> if (state == "socket_connecting") connecting.countDown() }
            val opening = Thread { manager.open() }.apply { start() }
            connecting.await(5, TimeUnit.SECONDS)
            // The first broadcast after registering is skipped; the second one schedules a reconnect.
            repeat(2) {
                app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                shadowOf(Looper.getMainLooper()).idle()
            }
            opening.join()
            manager.close()
            waiting.forEach { it.close() }
        }
        waitFor { (channelThreads() - before).isEmpty() }
    }

    private fun channelThreads() =
        Thread.getAllStackTraces().keys.filter { it is HandlerThread && it.name == "socket_channel" }.toSet()

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
}

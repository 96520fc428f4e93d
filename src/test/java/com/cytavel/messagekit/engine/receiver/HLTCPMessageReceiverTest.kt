package com.cytavel.messagekit.engine.receiver

import android.app.Application
import android.content.Intent
import com.cytavel.messagekit.engine.model.HLMessageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HLTCPMessageReceiverTest {

    private fun socketNotify(code: String, body: String) =
        Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code)
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)

    @Test
    fun messageCentreNotifyReachesTheListenerParsed() {
        val received = ArrayList<HLMessageData>()
        val receiver = HLTCPMessageReceiver().apply { setListener { received.add(it) } }
        val app = RuntimeEnvironment.getApplication()

        receiver.onReceive(app, socketNotify("9000", """{"msgs":[]}"""))
        assertTrue(received.isEmpty())

        receiver.onReceive(app, socketNotify(TcpNotifyCodes.MESSAGE_NOTIFY_CODE,
            """{"msgs":[{"msgId":"m1","title":"Hi","pages":["home"]}]}"""))
        assertEquals(1, received.size)
        assertEquals("m1", received[0].msgs!![0].msgId)
        assertEquals(listOf("home"), received[0].msgs!![0].pages)
    }
}

package com.cytavel.middle.securitycenter

import android.app.Application
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.middle.securitycenter.facerouter.SCFaceAuthRouter
import com.cytavel.middle.securitycenter.receiver.SCRecordKillGestureReceiver
import com.cytavel.middle.securitycenter.receiver.SCRecordTcpReceiver
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The security centre as the router registers it: its face-auth service under its key, and its
 * module, whose lazy start listens to the long connection and the kill gesture for the trip
 * recording until the module is finished.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SecurityCenterModuleTest {

    @Test
    fun registeredModuleListensForTheRecordingUntilFinished() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(Router.getServiceByName(SecurityCenterService::class.java, "ISecurityCenterServiceKey") is SCFaceAuthRouter)
        val module = Router.getServices(ModuleService::class.java).filterIsInstance<SecurityCenterModule>().single()

        module.onLazyInitialize(app, null)
        val receivers = shadowOf(app)
        assertEquals(1, receivers.getReceiversForIntent(Intent(BaseReceiver.ACTION_TCP_NOTIFY)).count { it is SCRecordTcpReceiver })
        assertEquals(1, receivers.getReceiversForIntent(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).count { it is SCRecordKillGestureReceiver })

        module.onActivityFinish()
        assertEquals(0, receivers.getReceiversForIntent(Intent(BaseReceiver.ACTION_TCP_NOTIFY)).count { it is SCRecordTcpReceiver })
        assertEquals(0, receivers.getReceiversForIntent(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).count { it is SCRecordKillGestureReceiver })
    }
}

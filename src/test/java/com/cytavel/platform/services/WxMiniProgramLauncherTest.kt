package com.cytavel.platform.services

import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback
import com.cytavel.platform.service.common.miniprogram.MiniProgramService
import com.cytavel.platform.services.callback.MiniProgramCallbackRegistry
import com.cytavel.platform.services.callback.WxMiniProgramLauncher
import com.cytavel.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The mini-program service other modules find through the router: a launch goes to the messenger
 * SDK (without the messenger nothing opens), and a mini program's reply reaches the callbacks
 * added through the service until they are removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class WxMiniProgramLauncherTest {

    @Test
    fun launchesThroughTheSdkAndPassesTheReplyToItsCallbacks() {
        val app = RuntimeEnvironment.getApplication()
        val service = Router.getService(MiniProgramService::class.java)
        assertTrue(service.toString(), service is WxMiniProgramLauncher)

        service!!.launchMiniProgram(app, "gh_0123456789ab", "pages/index/index", 0)
        assertNull(shadowOf(app).nextStartedActivity)

        val replies = mutableListOf<String?>()
        val callback = MiniProgramCallback { replies.add(it) }
        service.addMiniProgramCallback(callback)
        MiniProgramCallbackRegistry.dispatchResult("{\"paid\":true}")
        service.removeMiniProgramCallback(callback)
        MiniProgramCallbackRegistry.dispatchResult("late")
        assertEquals(listOf<String?>("{\"paid\":true}"), replies)
    }
}

package com.cytavel.bifrost.jsbridge

import android.app.Application
import com.cytavel.bifrost.jsbridge.services.BiFrostJSBridgeServiceManager
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The tiny-app bridge service as the generated registration gives it under its key: one shared
 * instance handing out the registered bridge plugins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BiFrostJSBridgeServiceTest {

    @Test
    fun bridgeServiceIsFoundByItsKeyAndServesThePlugins() {
        val service = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()
        assertTrue(service is BiFrostJSBridgeServiceImpl)
        assertSame(service, BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService())
        assertSame(BiFrostPlugins.getPlugins(), service!!.loadTinyJSBridge())
    }
}

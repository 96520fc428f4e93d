package com.cytavel.bifrost

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alibaba.ariver.integration.RVInitializer
import com.alipay.mobile.nebulacore.ui.H5Activity
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.startup.AppContextHolder
import com.mpaas.core.impl.MPInit
import com.mpaas.mriver.base.setup.MRSetupComposer
import com.mpaas.mriver.nebula.api.uc.MRUCService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The container service as the app's scheme handler finds it (router key "BiFrostServiceImpl"): a
 * "/bifrost" link is the container's, and opens the app it names (an app the store does not list as a
 * mini-program opens in the H5 container) with its page and the rest of its query; another link is not.
 */
@RunWith(RobolectricTestRunner::class)
class BifrostServiceUrlTest {

    @After
    fun reset() {
        MRSetupComposer.initialized = false
        MPInit.setMPInitParam(null)
        RVInitializer.reset()
        MRUCService.ucReady = false
    }

    @Test
    fun bifrostLinkOpensTheAppItNames() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = BiFrostServiceManager.getBiFrostService()!!

        assertFalse(service.isBifrostUrl(activity, "https://other.test/order?id=1"))
        assertTrue(service.isBifrostUrl(activity, "https://app.test/bifrost?appId=20210051&page=pages/order/detail&from=push"))

        var opened: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (opened == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
        }
        assertEquals(H5Activity::class.java.name, opened!!.component!!.className)
        assertEquals("20210051", opened.getStringExtra("appId"))
        assertEquals("pages/order/detail", opened.getStringExtra("page"))
        assertEquals("from=push", opened.getStringExtra("query"))
    }
}

package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.alibaba.ariver.integration.RVInitializer
import com.alipay.mobile.nebulacore.ui.H5Activity
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.startup.AppContextHolder
import com.mpaas.core.impl.MPInit
import com.mpaas.mriver.base.setup.MRSetupComposer
import com.mpaas.mriver.integration.config.MRInherentConfig
import com.mpaas.mriver.nebula.api.uc.MRUCService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The container's start: mPaaS starts, the Mriver settings are applied and the init callbacks hear success; a URL asked for meanwhile then opens; later starts carry their prepared flags. */
@RunWith(RobolectricTestRunner::class)
class BifrostManagerV2InitTest {

    @After
    fun reset() {
        MRSetupComposer.initialized = false
        MPInit.setMPInitParam(null)
        RVInitializer.reset()
        MRUCService.ucReady = false
    }

    @Test
    fun initStartsTheContainerAndTellsTheCallbacks() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        val manager = BifrostManagerV2()
        val results = mutableListOf<String>()
        val done = CountDownLatch(1)
        manager.addInitCallback(object : IBifrostInitCallback {
            override fun initFinish(success: Boolean, message: String) {
                results.add("$success $message")
                done.countDown()
            }
        })

        manager.initMPaaS(app, true)

        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals("[true ]", results.toString())
        assertTrue(manager.successInit)
        assertEquals("YES", MRInherentConfig.getConfig("enable_keep_alive"))
    }

    @Test
    fun urlAskedForBeforeTheStartOpensOnceTheContainerIsReady() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        BifrostManagerV2().startHelloH5Url(activity, "https://h5.test/activity", null, null, null)

        var opened: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (opened == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
        }
        assertEquals(H5Activity::class.java.name, opened!!.component!!.className)
        assertEquals("https://h5.test/activity", opened.getStringExtra("url"))
    }

    @Test
    fun startsAfterTheInitCarryThePreparedFlags() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = BifrostManagerV2()
        manager.initMPaaS(app, true)
        val deadline = System.currentTimeMillis() + 10_000
        while (!manager.successInit && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        manager.startHelloH5App(activity, "20000099", Bundle(), null, null)
        assertEquals("back", shadowOf(app).nextStartedActivity.getStringExtra("backBehavior"))

        manager.startHelloH5Url(activity, "https://h5.test/activity", null, null, null)
        assertEquals("NO", shadowOf(app).nextStartedActivity.getStringExtra("pd"))
    }
}

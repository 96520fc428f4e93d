package com.cytavel.swipecaptchaimpl

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The slide captcha asks the gateway for its images; an answer without images fails to the caller. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HelloSwipeCaptchaTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.slideCaptcha") { JSONObject().put("offsetY", 20) }
            .start()
        HttpManager.getServices().clear()
        // as the program's start does
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun captchaWithoutImagesFailsToTheListener() {
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        // as the start-up's network task does
        SwipeCaptchaNetClient.initEnv(GatewayUrlManager.instance.getRetrofit(BizTypeEnum.SLIDECAPTCHA.bizType))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var failure: Int? = null
        HelloSwipeCaptcha(activity, "hash1").show("13800000000", object : OnSwipeCaptchaListener {
            override fun onSuccess() {}
            override fun onFail(code: Int, msg: String?) {
                failure = code
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (failure == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(-9999, failure)
        val body = backend.calls().last().plainBody
        assertTrue(body, body.contains("13800000000") && body.contains("hash1"))
    }
}

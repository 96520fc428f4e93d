package com.cytavel.swipecaptchaimpl

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.swipecaptcha.view.SwipeCaptchaSeekBar
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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
import org.robolectric.annotation.GraphicsMode
import standin.backend.GatewayBackend
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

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

    /** Shows the captcha over a new page on the stand-in network and waits for the code it fails with (10 s at most). */
    private fun showAndAwaitFailure(): Int? {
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
        return failure
    }

    @Test
    fun captchaWithoutImagesFailsToTheListener() {
        assertEquals(-9999, showAndAwaitFailure())
        val body = backend.calls().last().plainBody
        assertTrue(body, body.contains("13800000000") && body.contains("hash1"))
    }

    @Test
    fun slideWithoutNetworkFailsToTheV2Listener() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.cacheDir, "captcha.png").apply {
            parentFile?.mkdirs()
            ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", this)
        }.toURI().toString()
        backend.route("user.account.slideCaptcha") { JSONObject().put("bg", picture).put("slice", picture).put("offsetY", 10) }
        LocalNetwork.start(app, backend)
        SwipeCaptchaNetClient.initEnv(GatewayUrlManager.instance.getRetrofit(BizTypeEnum.SLIDECAPTCHA.bizType))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var failure: Int? = null
        HelloSwipeCaptcha(activity, "hash1").showPositiveV2(object : OnSwipeCaptchaListenerV2 {
            override fun onFail(code: Int, msg: String?, validateId: String?) {
                failure = code
            }
        })
        var captcha: SwipeCaptchaView? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (captcha == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            val dialog = (activity.supportFragmentManager.findFragmentByTag("SwipeCaptchaDialogFragment")
                as? SwipeCaptchaDialogFragment)?.dialog
            captcha = dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.takeIf { it.onCaptchaCallback != null }
        }
        // the network drops before the slider is let go
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        captcha!!.onCaptchaCallback.onCaptchaOffset(42, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2000, failure)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun barWithoutHintTextDrawsAtStart() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bar = SwipeCaptchaSeekBar(activity)
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 300, 40)
        bar.draw(Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)))
        assertEquals(0, bar.progress)
    }

    @Test
    fun captchaWithNullDataFailsToTheListener() {
        backend.route("user.account.slideCaptcha") { null }
        assertEquals(-9999, showAndAwaitFailure())
    }

    @Test
    fun captchaWhoseImageCannotBeLoadedFailsToTheListener() {
        val missing = File(RuntimeEnvironment.getApplication().cacheDir, "missing.png").toURI().toString()
        backend.route("user.account.slideCaptcha") { JSONObject().put("bg", missing).put("slice", missing).put("offsetY", 10) }
        assertEquals(-9999, showAndAwaitFailure())
    }
}

package com.cytavel.advertbundle.splash.view

import android.net.Uri
import android.os.Looper
import android.view.View
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.ad_view_splash.view.adVideoView
import kotlinx.android.synthetic.main.ad_view_splash.view.videoLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The splash view plays a video advert; a click on it and its end reach the host. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AdSplashViewTest {

    @Test
    fun showsVideoAdvertAndTellsClickAndEnd() {
        val app = RuntimeEnvironment.getApplication()
        val view = AdSplashView(app)
        var clicks = 0
        var finished = 0
        view.setLoadSplashListener(object : AdSplashView.LoadSplashListener {
            override fun onAdClick() {
                clicks++
            }

            override fun onFinish() {
                finished++
            }
        })
        val video = File(app.cacheDir, "splash.mp4").apply { writeBytes(ByteArray(8)) }

        view.showVideo(video)
        assertEquals(View.VISIBLE, view.videoLayout.visibility)
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view.adVideoView).videoURIString)

        view.videoLayout.performClick()
        shadowOf(view.adVideoView).onCompletionListener.onCompletion(null)
        assertEquals(1, clicks)
        assertEquals(1, finished)
    }

    @Test
    fun gifThatFailsToLoadFinishesTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        val view = AdSplashView(app)
        var finished = 0
        view.setLoadSplashListener(object : AdSplashView.LoadSplashListener {
            override fun onAdClick() {}

            override fun onFinish() {
                finished++
            }
        })

        view.showGIF(File(app.cacheDir, "splash.gif").apply { writeText("not a gif") })
        val end = System.currentTimeMillis() + 10_000
        while (finished == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, finished)
    }

    @Test
    fun pauseHoldsImageLoadsAndResumeLetsThemGoOn() {
        val app = RuntimeEnvironment.getApplication()
        val view = AdSplashView(app)

        view.pause()
        assertTrue(Glide.with(app).isPaused)
        view.resume()
        assertFalse(Glide.with(app).isPaused)
    }
}

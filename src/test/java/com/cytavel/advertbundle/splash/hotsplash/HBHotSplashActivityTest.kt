package com.cytavel.advertbundle.splash.hotsplash

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The hot splash page closes at once when it is started without an ad unit to show. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBHotSplashActivityTest {

    @Test
    fun withoutAdUnitThePageCloses() {
        val activity = Robolectric.buildActivity(HBHotSplashActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}

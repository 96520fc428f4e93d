package com.cytavel.ads.platforms.feed

import android.app.Application
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.PreloadResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBPLFeedAdLoaderTest {

    @Test
    fun preloadWithoutAnActivityAnswersAtOnce() {
        // the application context reaches no Activity, so no feed loader can be made
        val loader = HBPLFeedAdLoader(RuntimeEnvironment.getApplication())
        val creative = HBAdCreativeBean(thirdPartner = "Pangolin")
        var result: PreloadResult? = null

        suspend { loader.preload(creative, 360f, 120f, "slot-feed") }
            .startCoroutine(Continuation(EmptyCoroutineContext) { result = it.getOrThrow() })

        assertEquals(13, result?.code)
    }
}

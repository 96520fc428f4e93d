package com.cytavel.ads.base.view

import android.app.Activity
import com.cytavel.ads.template.HBAdVideoTemplate
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The splash video template pauses and starts again: it goes on from where it stopped, or from where the user sought to. */
@RunWith(RobolectricTestRunner::class)
class RatioVideoViewTest {

    @Test
    fun startGoesOnFromThePauseOrFromASeekMadeWhilePaused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val template = HBAdVideoTemplate(activity)
        activity.setContentView(template)
        val video = template.findViewById<RatioVideoView>(R.id.videoView)

        template.start()
        video.seekTo(3000)
        template.pause()
        template.start()
        assertEquals(3000, video.currentPosition)

        template.pause()
        // the user drags the progress to 8 s while the video stands
        video.seekTo(8000)
        template.start()
        assertEquals(8000, video.currentPosition)
    }
}

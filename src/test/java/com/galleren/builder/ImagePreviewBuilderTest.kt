package com.galleren.builder

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.eltatra.business.map.imageviewer.loader.ImageLoader
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ImagePreviewBuilderTest {

    @Test
    fun opensTheViewerOnTheChosenImage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loaded = mutableListOf<Any?>()

        ImagePreviewBuilder.forModel(listOf("a.jpg", "b.jpg", "c.jpg"))
            .setStartPosition(1)
            .showIndicator(true)
            .setImageLoader(object : ImageLoader {
                override fun loadImage(imageView: ImageView, source: Any?, placeholder: Drawable?, error: Drawable?) {
                    loaded += source
                }
            })
            .launchFromActivity(host)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals("com.eltatra.business.map.imageviewer.ImageViewerActivity", intent.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val viewerClass = Class.forName(intent.component!!.className) as Class<Activity>
        val viewer = Robolectric.buildActivity(viewerClass, intent).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals("2/3", viewer.findViewById<TextView>(R.id.tvIndicator).text.toString())
        assertTrue(loaded.toString(), "b.jpg" in loaded)
    }

    @Test(expected = IllegalStateException::class)
    fun refusesToOpenWithoutAnImageLoader() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImagePreviewBuilder.forModel("a.jpg").launchFromActivity(host)
    }
}

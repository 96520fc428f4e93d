package com.cytavel.imageloader

import android.app.Application
import android.graphics.Bitmap
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ImageRequestConfigTest {

    @Test
    fun anAddedTransformIsInTheRequestOptions() {
        // the default strategy: centre crop, no corners, no blur
        val config = ImageRequestConfig.fromUrl("https://cdn.example/a.png")
        val circle = CircleCrop()
        config.addTransform(circle)

        assertSame(circle, config.toRequestOptions().transformations[Bitmap::class.java])
    }
}

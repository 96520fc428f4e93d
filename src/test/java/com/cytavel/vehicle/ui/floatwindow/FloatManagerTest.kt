package com.cytavel.vehicle.ui.floatwindow

import android.app.Application
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.cytavel.vehicle.ui.utils.DisplayUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A float window is placed by its gravity and offset. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class FloatManagerTest {

    @After
    fun tearDown() {
        FloatManager.removeWindow()
    }

    @Test
    fun aWindowShownWithGravityAndOffsetStaysThere() {
        val view = View(RuntimeEnvironment.getApplication())
        FloatManager.addWindow(view, FloatConfig().apply {
            direction = SlideDirection.FREE
            gravity = Gravity.CENTER
            offset = Pair(10, 20)
            width = 100
            height = 50
        })
        shadowOf(Looper.getMainLooper()).idle()

        val window = view.parent as View
        val params = window.layoutParams as WindowManager.LayoutParams
        val metrics = window.resources.displayMetrics
        assertEquals((metrics.widthPixels - 100) / 2 + 10, params.x)
        val windowBottom = metrics.heightPixels - DisplayUtils.navigationBarHeight(window.context)
        assertEquals((windowBottom - 50) / 2 + 20, params.y)
    }
}

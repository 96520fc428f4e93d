package com.cytavel.helloscan.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.cytavel.helloscan.ResultClickListener
import com.cytavel.helloscan.ScanResult2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Several codes found at once: the finder marks each, and a tap on a marker picks that code. */
@RunWith(RobolectricTestRunner::class)
class HelloScanViewFinderTest {

    @Test
    fun aTapOnAMarkerPicksItsCodeOnAScreenOtherThanThePreviewSize() {
        val finder = HelloScanViewFinder(RuntimeEnvironment.getApplication(), null)
        finder.drawLaserEnable = true
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        finder.measure(exactly(540), exactly(960))
        finder.layout(0, 0, 540, 960)
        finder.draw(Canvas(Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)))
        var picked: String? = null
        finder.resultClickListener = object : ResultClickListener {
            override fun onResultClick(result: String?) {
                picked = result
            }
        }
        // rects in the 1080x1920 preview; the view is half that size
        val results = listOf(
            ScanResult2("first").apply { resultRect = Rect(100, 100, 300, 300) },
            ScanResult2("second").apply { resultRect = Rect(600, 1200, 800, 1400) }
        )
        finder.drawResultPoints(Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888), 36f, 36f, results)

        // the second marker is drawn around (350, 650) in the view
        finder.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 350f, 650f, 0))

        assertEquals("second", picked)
    }
}

package com.cytavel.atlas

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.atlas.business.push.popwindow.AppPushPopWindow
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The top message popup of a pushed alert: it shows the message under the status bar and closes
 * itself after five seconds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PushPopupTest {

    @Test
    fun topMessageShowsThenClosesItself() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = AppPushPopWindow(activity)
        popup.showMessage("Your ride is here")

        assertTrue(popup.isShowing)
        assertEquals("Your ride is here", popup.contentView.findViewById<TextView>(R.id.app_push_title).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertTrue(popup.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(popup.isShowing)
    }
}

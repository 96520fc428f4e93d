package com.cytavel.userbundle.scsshow

import android.app.Application
import android.widget.TextView
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The result page shows what it was opened with, and its confirm button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SuccessPageTest {

    @Test
    fun showsTheResultAndConfirmClosesThePage() {
        val context = RuntimeEnvironment.getApplication()
        SuccessActivity.startWithReturnFlag(context, SuccessInfo().apply {
            title = "Deposit refunded"
            message = "Within 3 days"
        }, true)
        val intent = shadowOf(context).nextStartedActivity
        val page = Robolectric.buildActivity(SuccessActivity::class.java, intent).setup().get()
        assertEquals("Deposit refunded", page.findViewById<TextView>(R.id.success_title).text.toString())
        assertEquals("Within 3 days", page.findViewById<TextView>(R.id.success_message).text.toString())
        page.findViewById<TextView>(R.id.success_showinfo_confirm).performClick()
        assertTrue(page.isFinishing)
    }
}

package com.cytavel.userbundle.screenshot

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.url.BundleManager
import com.hello.rover.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Help after a screenshot: "I have advice" opens the advice web page; once advice is sent the page
 * closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HelpAndAdviseTest {

    @Test
    fun adviceOpensTheAdvicePageAndSendingItCloses() {
        val app: Application = RuntimeEnvironment.getApplication()
        BundleManager.getInstance().init("pro")
        val page = Robolectric.buildActivity(HelpAndAdviseActivity::class.java,
            Intent(app, HelpAndAdviseActivity::class.java).putExtra("business_type", 2)).setup().get()

        page.findViewById<View>(R.id.adviseLayout).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertTrue(opened.toUri(0), opened.toUri(0).contains("AppMySuggestionH5") && opened.toUri(0).contains("pr_index_home.html"))
        assertFalse(page.isFinishing)

        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action.commit.suggest.success"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }
}

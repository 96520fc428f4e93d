package com.cytavel.userbundle.business.commitsuccess

import android.app.Application
import android.widget.TextView
import com.cytavel.startup.AppContextHolder
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The withdrawal success page shows its preset title in the top bar and its tip, and its
 * confirm button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CommitSuccessTest {

    @Test
    fun withdrawalSuccessShowsItsPresetAndConfirmCloses() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        CommitSuccessActivity.start(host)
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(CommitSuccessActivity::class.java, intent).setup().get()
        val title = app.getString(R.string.user_string_commit_success)
        assertEquals(title, page.findViewById<android.view.View>(R.id.top_bar).findViewById<TextView>(R.id.title).text.toString())
        assertEquals(app.getString(R.string.user_string_balance_commit_success_tip),
            page.findViewById<TextView>(R.id.tv_content).text.toString())
        page.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(page.isFinishing)
    }
}

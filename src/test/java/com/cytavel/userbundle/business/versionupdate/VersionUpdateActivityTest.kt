package com.cytavel.userbundle.business.versionupdate

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.dialog.priority.DialogPriorityFacade
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The update page the user asked for: it shows the new version's notes; a suggested update can be
 * closed, a forced one has no close and ignores back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VersionUpdateActivityTest {

    @After
    fun clearDialogQueue() = DialogPriorityFacade.clear()

    private fun open(updateType: Int): VersionUpdateActivity {
        val result = VersionCheckResult().apply {
            setUpdateType(updateType)
            setVersion("9.9.0")
            setDesc("Faster unlocking")
            setUrl("http://localhost/app.apk")
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity::class.java)
            .putExtra("VersionCheckResult", JsonUtils2.toJson(result))
            .putExtra("isShow", true)
        return Robolectric.buildActivity(VersionUpdateActivity::class.java, intent).setup().get()
    }

    @Test
    fun suggestedUpdateShowsItsNotesAndClosesForcedOneStays() {
        val suggested = open(1)
        assertEquals("Faster unlocking", suggested.findViewById<TextView>(R.id.version_msg_tv).text.toString())
        val close = suggested.findViewById<View>(R.id.view_version_close)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertTrue(suggested.isFinishing)

        val forced = open(2)
        assertEquals(View.GONE, forced.findViewById<View>(R.id.view_version_close).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)
    }
}

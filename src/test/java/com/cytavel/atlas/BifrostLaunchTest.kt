package com.cytavel.atlas

import android.app.Application
import android.content.Intent
import com.cytavel.atlas.bifrost.PetBifrostLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Opening a mini-program page by its (URL-encoded) path: the container's link carries the decoded
 * path; a path that does not decode opens the container with no page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BifrostLaunchTest {

    private fun openedPage(encodedPath: String): String? {
        val app = RuntimeEnvironment.getApplication()
        PetBifrostLauncher.openPage(app, encodedPath)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("/bifrost", intent.data!!.path)
        return intent.data!!.getQueryParameter("page")
    }

    @Test
    fun opensThePageItsPathNames() {
        assertEquals("pages/order/detail", openedPage("pages%2Forder%2Fdetail"))
        assertEquals("", openedPage("pages%2"))
    }
}

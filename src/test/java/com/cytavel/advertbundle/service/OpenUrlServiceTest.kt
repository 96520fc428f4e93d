package com.cytavel.advertbundle.service

import android.app.Activity
import android.app.Application
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The marketing Sparrow bridge "marketing.openUrl" opens the page it is given, and refuses an empty url. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class OpenUrlServiceTest {

    @Test
    fun opensThePageOrRefusesAnEmptyUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val replies = mutableListOf<Any?>()
        val service = OpenUrlService()

        service.openUrl(ServiceEntity(activity, mapOf<String, Any>("url" to "")) { replies += it })
        assertEquals(mapOf("code" to -1, "message" to "url不能为空"), replies.last())

        service.openUrl(ServiceEntity(activity, mapOf<String, Any>("url" to "https://example.org/act", "isNeedLogin" to false)) { replies += it })
        assertEquals(mapOf("code" to 0, "message" to "success", "data" to true), replies.last())
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}

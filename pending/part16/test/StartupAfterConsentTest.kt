package com.cytavel.atlas

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.router.SchemeRouter
import com.hello.rover.RoverApplicationLike
import com.tencent.tinker.loader.shareutil.ShareConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start: without consent CytaVelApp.onCreate stops after the base setup; once the user agrees,
 * onUserPrivacy runs realCreate (router scheme, the task list, then the idle tasks).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class StartupAfterConsentTest {

    @After
    fun reset() {
        LaunchTimeRecorder.applicationEndMillis = 0
        SchemeRouter.removeSupportedScheme("hellorover")
        SchemeRouter.addSupportedScheme("cytavel")
    }

    @Test
    fun tasksRunOnlyAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("rover.env", "local")
        val start = RoverApplicationLike(app, ShareConstants.TINKER_DISABLE, false, 0L, 0L, Intent())
        start.onCreate()
        assertSame(start, CytaVelApp.cytaVelApp)
        assertEquals(0L, LaunchTimeRecorder.applicationEndMillis)
        assertTrue(SchemeRouter.isCustomScheme("cytavel"))

        PrivacyAgreementStore.setUserAgreedPrivacy(app)
        start.onUserPrivacy(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LaunchTimeRecorder.applicationEndMillis > 0)
        assertTrue(SchemeRouter.isCustomScheme("hellorover"))
    }
}

package com.cytavel.atlas

import com.cytavel.gateway.GatewayConfig
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.router.SchemeRouter
import com.hello.rover.ProgramHost
import com.hello.rover.RoverApplicationLike
import com.tencent.tinker.loader.shareutil.ShareConstants
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * The start: without consent CytaVelApp.onCreate stops after the base setup; once the user agrees,
 * onUserPrivacy runs realCreate (router scheme, the task list, then the idle tasks), and the home
 * module it registers opens PortalActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class StartupAfterConsentTest {

    @Before
    @After
    fun reset() {
        LaunchTimeRecorder.applicationEndMillis = 0
        System.clearProperty("rover.env")
        GatewayConfig.getInstance().init(null) // the start left the gateway on "local"; later tests expect the default
        SchemeRouter.removeSupportedScheme("hellorover")
        SchemeRouter.addSupportedScheme("cytavel")
    }

    @After
    fun clearStores() {
        // the idle start-up actions (e.g. the install-channel report) keep their times in the
        // blankj store, whose SharedPreferences outlive this test
        SPUtils.getInstance().clear()
    }

    @Test
    fun tasksRunOnlyAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("rover.env", "local")
        // the "local" servers: the stand-in on this machine, answering the start's own calls
        val backend = GatewayBackend("unusedStaticKey0") { it }.start()
        ProgramHost.giveStartData(backend)
        System.setProperty("gateway.local.host", backend.url())
        val start = RoverApplicationLike(app, ShareConstants.TINKER_DISABLE, false, 0L, 0L, Intent())
        start.onCreate()
        assertSame(start, CytaVelApp.cytaVelApp)
        assertEquals(0L, LaunchTimeRecorder.applicationEndMillis)
        assertFalse(SchemeRouter.isSupportedScheme("hellorover"))

        PrivacyAgreementStore.setUserAgreedPrivacy(app)
        start.onUserPrivacy(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(LaunchTimeRecorder.applicationEndMillis > 0)
        assertTrue(SchemeRouter.isSupportedScheme("hellorover"))

        // the start registered the home module: its action opens the home screen
        assertTrue(ModuleManager.start(app, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK))
        assertEquals(PortalActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}

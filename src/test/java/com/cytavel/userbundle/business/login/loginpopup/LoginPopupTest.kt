package com.cytavel.userbundle.business.login.loginpopup

import android.app.Application
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.startup.AppContextHolder
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.remote.UserServiceFactory
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The login popup over the current page: with a China Mobile SIM and the carrier number cached,
 * the user service's login launcher shows the one-tap popup with that number; with neither (and
 * no wallet app), it opens the login page, passing on the strategy to skip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class LoginPopupTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app)
    }

    @After
    fun tearDown() {
        app.getSharedPreferences("sp_user_login_quick_login", Context.MODE_PRIVATE).edit().clear().commit()
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theCarrierNumberIsOfferedInTheOneTapPopup() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("46000")
        app.getSharedPreferences("sp_user_login_quick_login", Context.MODE_PRIVATE).edit()
            .putString("user_login_quick_login_phone", "138****0000").commit()
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val params = LoginParams()

        UserServiceFactory().userLoginService.launch(page, params)
        shadowOf(Looper.getMainLooper()).idle()

        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("138****0000", popup.contentView.findViewById<TextView>(R.id.quick_login_popup_phone_tv).text.toString())
        assertEquals("CMCC", params.platformType)
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun withNoQuickWayTheLoginPageOpens() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("")
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        UserServiceFactory().userLoginService.launch(page, LoginParams(skipLoginStrategy = 2))

        val started = shadowOf(page).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("skipLoginStrategy", -1))
    }
}

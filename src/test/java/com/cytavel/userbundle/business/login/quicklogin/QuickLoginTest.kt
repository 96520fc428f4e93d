package com.cytavel.userbundle.business.login.quicklogin

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import com.cytavel.atlas.business.config.QuickLoginConfig
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginViewCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One-tap login: the carrier number fetched once the carrier SDK is ready, and its outcome. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class QuickLoginTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** What the carrier answers: a masked number, or null for no number. */
    private var carrierNumber: String? = null

    @Before
    fun chinaMobileSim() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("46000")
        InitDataHolder.platformMap["CMCC"] = object : QuickLoginPlatform(app, PlatformConfig("CMCC")) {
            override fun init(context: Context) {}
            override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<String>) {}
            override fun getPhoneInfo(listener: AuthListener<String>) {
                carrierNumber?.let { listener.onSuccess(it) } ?: listener.onFailed("200022", "no number")
            }
        }
    }

    @After
    fun reset() {
        InitDataHolder.platformMap.remove("CMCC")
        app.getSharedPreferences("sp_user_login_quick_login", Context.MODE_PRIVATE).edit().clear().commit()
    }

    private fun quickLogin(): Pair<String, String>? {
        var result: Pair<String, String>? = Pair("", "not called")
        QuickLoginHelper.quickLogin(app, object : QuickLoginViewCallback {
            override fun onQuickLoginSucceeded(oldPhone: String, newPhone: String) {
                result = oldPhone to newPhone
            }

            override fun onQuickLoginFailed() {
                result = null
            }
        })
        return result
    }

    @Test
    fun theCarrierNumberIsFetchedWhenTheSdkIsReadyAndHandedToTheLoginPage() {
        carrierNumber = "138****0000"
        QuickLoginConfig.applyQuickLoginConfig(app)
        assertEquals("138****0000", QuickLoginHelper.getCachedPhone(app))

        assertEquals("CMCC" to "138****0000", quickLogin())
    }

    @Test
    fun noNumberFromTheCarrierIsAFailureAndNothingIsCached() {
        carrierNumber = null
        assertEquals(null, quickLogin())
        assertFalse(QuickLoginHelper.hasCachedPhone(app))
    }

    @Test
    fun withChinaMobilesSwitchOffNoNumberIsFetched() {
        carrierNumber = "138****0000"
        QuickLoginHelper.setChinaMobileEnabled(app, false)
        QuickLoginConfig.applyQuickLoginConfig(app)
        assertFalse(QuickLoginHelper.hasCachedPhone(app))
    }
}

package com.cytavel.thirdpartyauth

import com.cmic.sso.sdk.auth.AuthnHelper
import com.cytavel.cmccauth.handler.CMCCPlatform
import com.cytavel.mobtechauth.handler.MobTechPlatform
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * One-tap number auth through the facade: both vendors are found by name through the auth service
 * loader, initialised from their configs, and fail without a carrier SDK behind them; when the
 * carrier answers, its login token reaches the listener.
 */
@RunWith(RobolectricTestRunner::class)
class QuickLoginAuthTest {

    private class Recorder : AuthListener<String> {
        val results = mutableListOf<String>()

        override fun onSuccess(result: String?) {
            results.add("ok:$result")
        }

        override fun onFailed(code: String, errMsg: String) {
            results.add("$code:$errMsg")
        }
    }

    @Test
    fun oneTapAuthFailsForBothVendorsWithoutCarrierSdk() {
        val app = RuntimeEnvironment.getApplication()
        HelloThirdPartyAuth.init(app, mutableMapOf(
            "CMCC" to PlatformConfig("CMCC").apply { init("cmcc-app", "cmcc-key") },
            "MOBTECH" to PlatformConfig("MOBTECH").apply { init("mob-secret", "mob-key") }
        ))

        val cmcc = Recorder()
        HelloThirdPartyAuth.startAuth<CMCCPlatform, String>(app, "CMCC", cmcc)
        assertEquals(listOf("200025:" + app.getString(com.hello.rover.R.string.quick_login_fail)), cmcc.results)

        val mob = Recorder()
        HelloThirdPartyAuth.startAuth<MobTechPlatform, String>(app, "MOBTECH", mob)
        assertEquals(listOf("-1:"), mob.results)
    }

    @After
    fun tearDown() {
        AuthnHelper.setNextResultForTest(null)
    }

    @Test
    fun carrierTokenReachesTheListener() {
        val app = RuntimeEnvironment.getApplication()
        HelloThirdPartyAuth.init(app, mutableMapOf("CMCC" to PlatformConfig("CMCC").apply { init("cmcc-app", "cmcc-key") }))
        AuthnHelper.setNextResultForTest(JSONObject().put("resultCode", "103000").put("token", "carrier-token"))

        val cmcc = Recorder()
        HelloThirdPartyAuth.startAuth<CMCCPlatform, String>(app, "CMCC", cmcc)
        assertEquals(listOf("ok:carrier-token"), cmcc.results)
    }
}

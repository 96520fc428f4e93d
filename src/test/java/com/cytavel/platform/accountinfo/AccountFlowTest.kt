package com.cytavel.platform.accountinfo

import android.app.Application
import android.os.Looper
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.accountinfo.aggregate.flow.AccountFlow
import com.cytavel.platform.accountinfo.api.ApiClient
import com.cytavel.platform.accountinfo.callback.SuccessCallback2
import com.cytavel.platform.accountinfo.callbacks.AccountInfoHandler
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The account and wallet summaries are fetched one after the other and handed over together. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AccountFlowTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.basicInfo") { JSONObject().put("accountStatus", 1).put("certStatus", 1) }
            .route("user.wallet.account") { JSONObject().put("accountBalance", 12.5).put("deposit", 99.0) }
            .start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun userAccountThenWalletReachTheHandlerTogether() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        // the program makes the location manager on the main thread at start-up
        LocationManager.getInstance()
        // as the start-up's network task hands it the platform gateway
        ApiClient.setRetrofit(GatewayUrlManager.instance.getRetrofit("platform"))

        var user: UserAccountInfo? = null
        var wallet: WalletAccountInfo? = null
        var error: String? = null
        AccountFlow.start(app, object : AccountInfoHandler {
            override fun onAccountInfo(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo?) {
                user = userAccountInfo
                wallet = walletAccountInfo
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                error = "$errorCode $errorMessage"
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (wallet == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(backend.calls().map { it.plainBody }.toString() + error, wallet)
        assertEquals(1, user!!.accountStatus)
        assertEquals(12.5, wallet!!.accountBalance, 0.0)
    }

    @Test
    fun activeAccountClearsTheDepositPayingMarker() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        LocationManager.getInstance()
        ApiClient.setRetrofit(GatewayUrlManager.instance.getRetrofit("platform"))
        val marker = app.getSharedPreferences("sp_last_deposit_success", 0)
        marker.edit().putBoolean("last_deposit_status", true).commit()

        var user: UserAccountInfo? = null
        UserAccountLoader.load(app, false, object : SuccessCallback2<UserAccountInfo> {
            override fun onSuccess(data: UserAccountInfo) {
                user = data
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (user == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, user!!.accountStatus)
        // the deposit has gone through, so the page no longer says it is being paid
        assertFalse(marker.getBoolean("last_deposit_status", false))
    }
}

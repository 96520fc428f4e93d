package com.cytavel.userbundle.business.auth

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.accountinfo.api.ApiClient
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.callback.AuthCodeCallback
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** Asking for a user's auth code: only the statuses that need the user's consent ask for it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserAuthInfoManagerTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.authorize.fetchAccessToken") { GatewayBackend.Failure(1102, "authorized", JSONObject().put("authorizedCopy", "copy")) }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        LocationManager.getInstance()
        ApiClient.setRetrofit(GatewayUrlManager.instance.getRetrofit("platform"))
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun anAlreadyAuthorizedUserIsNotAskedForConsent() {
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var told: String? = null
        UserAuthInfoManager().apply { attach(page) }.requestUserAuthInfo("s-1", "1", object : AuthCodeCallback {
            override fun onSuccess(data: UserAuthCodeInfo) { told = "success" }
            override fun onFailure(code: Int, msg: String?) { told = "failure $code" }
            override fun onFailureWithData(code: Int, msg: String?, data: String?) { told = "consent $code" }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (told == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("failure 1102", told)
    }
}

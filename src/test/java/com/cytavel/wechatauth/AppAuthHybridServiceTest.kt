package com.cytavel.wechatauth

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.webkit.WebView
import com.cytavel.wechatauth.config.AuthConfig
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * A page asks for a messenger auth code through "authService/tripartite": without the messenger
 * it is told so; with a messenger package the SDK refuses (its signature check) the manager
 * answers it with the request failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class AppAuthHybridServiceTest {

    @After
    fun tearDown() {
        WeChatAuthManager.reset()
        AuthCallbackHolder.clearCallback()
    }

    private fun askForCode(page: Activity): String {
        val webView = WebView(page)
        HybridControl(page, HybridActivityHost(page), webView).callNative(JSONObject()
            .put("classMap", "authService/tripartite").put("method", "auth_getWechatAuthCode")
            .put("params", JSONObject().put("scope", "snsapi_userinfo").put("state", "s1").toString())
            .put("callbackId", "cb1").toString())
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastLoadedUrl ?: ""
    }

    @Test
    fun withoutTheMessengerThePageIsToldItIsNotInstalled() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answer = askForCode(page)
        assertTrue(answer, answer.contains("cb1") && answer.contains(AuthConfig.notInstalledMsg))
    }

    @Test
    fun aRefusedRequestIsAnsweredWithTheRequestFailure() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // a messenger package whose signature is not the messenger's
        shadowOf(page.packageManager).installPackage(PackageInfo().apply {
            packageName = AuthConfig.wechatPackage
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(ByteArray(16)))
        })
        val answer = askForCode(page)
        assertTrue(answer + ShadowLog.getLogs().filter { it.tag == "UMCrash" }.map { it.throwable?.cause.toString() },
            answer.contains("cb1") && answer.contains(AuthConfig.requestFailedMsg) && answer.contains("s1"))
    }
}

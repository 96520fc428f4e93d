package com.hello.rover

import com.cytavel.publicbundle.util.DeviceUtils2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * Under the "local" environment the start's own calls (client init on the platform type's
 * fallback, config centre, update check, route table, offline packages on their fixed hosts) are
 * answered by the server on this machine, and client init's answer is read.
 */
class LocalServersTest : ProgramHost() {

    @Test
    fun theStartsCallsAreAnsweredByTheLocalServer() {
        assertTrue(agreeConsent(launch()))
        val expected = listOf(
            "user.client.init", "user.mobileconfig.getConfig", "user.mobileconfig.checkAppUpdate",
            "mobile.router.getRouterList", "user.offlinepm.getConfig"
        )
        val end = System.currentTimeMillis() + 15_000
        while (!actions().containsAll(expected) && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(50)
        }
        assertTrue(actions().toString(), actions().containsAll(expected))
        while (DeviceUtils2.getClientId(RuntimeEnvironment.getApplication()).isNullOrEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
        }
        assertEquals("local-client-1", DeviceUtils2.getClientId(RuntimeEnvironment.getApplication()))
    }

    private fun actions() = backend.calls().mapNotNull { call ->
        call.plainBody?.takeIf { it.startsWith("{") }?.let { org.json.JSONObject(it).optString("action") }
    }
}

package com.cytavel.mapbundle.util

import com.hello.rover.ProgramHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The location module's switches come from the configuration centre: what it delivers at the start turns them on. */
class LocationFeatureFlagsTest : ProgramHost() {

    @Test
    fun theDeliveredSwitchTurnsTheLocationCountOn() {
        backend.route("user.mobileconfig.getConfig") {
            JSONObject().put("Platform", JSONObject().put("moduleCode", "Platform").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "location_consume_record").put("keyType", "boolean")
                    .put("keyValue", "true").put("actionCode", "insert"))))
        }
        val app = RuntimeEnvironment.getApplication()
        assertFalse(FeatureFlags.isFeatureOpen(app))
        agreeConsent(launch())
        await { FeatureFlags.isFeatureOpen(app) }
        assertTrue(FeatureFlags.isFeatureOpen(app))
    }
}

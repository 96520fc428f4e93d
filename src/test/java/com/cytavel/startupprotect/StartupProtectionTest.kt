package com.cytavel.startupprotect

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.grey.GreyMessageHelper
import com.cytavel.startupprotect.grey.GreyMessageHelper.isGreyHit
import com.cytavel.startupprotect.grey.GreyMessageHelper.withKeyName
import com.cytavel.startupprotect.grey.GreyMessageHelper.withVersionRange
import com.cytavel.startupprotect.grey.GreyVersionMatcher
import com.cytavel.startupprotect.protection.ProtectionManager
import com.cytavel.startupprotect.protection.StartupCrashInfo
import com.cytavel.startupprotect.protection.StartupProtectionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartupProtectionTest {

    @Test
    fun repeatedStartupCrashesEnterSafeMode() {
        val app = RuntimeEnvironment.getApplication()
        ProtectionManager.init(app, true)

        // first start crashes
        assertFalse(ProtectionManager.onAppStart())
        ProtectionManager.onCrash(IllegalStateException("boom"))
        // a crash on the blacklist is not counted
        ProtectionManager.onCrash(RuntimeException("Failed to allocate a 100 byte allocation"))
        // second start crashes too
        assertFalse(ProtectionManager.onAppStart())
        ProtectionManager.onCrash(IllegalStateException("boom again"))

        // the third start runs in safe mode, and the stored state says so
        assertTrue(ProtectionManager.onAppStart())
        assertTrue(ProtectionManager.isSafeModeEnabled())
        val stored = JsonUtils2.fromJson(
            PreferenceHelper.getInstance(app, "SP_STARTUP_CRASH").getString("KEY_STARTUP_INFO", null),
            StartupCrashInfo::class.java
        )
        assertEquals(true, stored.isDegradeMode)
        assertEquals(2, stored.startupCrashCount)

        // once a start gets through, the streak is over
        ProtectionManager.onStartupSuccess()
        assertEquals(0, StartupProtectionManager.startupCrashInfo.startupCrashCount)
    }

    @Test
    fun aRemoteDegradeRuleForTheKeyCountsAfterARuleForAnotherKey() {
        ConfigCenterManager.reset()
        ConfigCenterManager.init(RuntimeEnvironment.getApplication())
        val rules = "[{\"keyName\":\"other_key\",\"status\":\"1\"},{\"keyName\":\"home_tab\",\"status\":\"0\"}]"
        val stored = CountDownLatch(1)
        ConfigCenterManager.getInstance().repository.updateModule(
            ModuleItem("Platform", "1.0", 1, null, listOf(ConfigItem("union_degrade_switch", "string", rules, "insert"))),
            object : ConfigRepository.ModuleUpdateListener {
                override fun onSuccess() = stored.countDown()
                override fun onFailure() {}
            })
        assertTrue(stored.await(10, TimeUnit.SECONDS))
        GreyVersionMatcher::class.java.getDeclaredField("degradeRules").apply { isAccessible = true }.set(null, null)

        // the message's own range leaves the app out, so only the remote rule can degrade it
        assertTrue(GreyMessageHelper.createMessage().withKeyName("home_tab").withVersionRange("0.0.1", "0.0.2").isGreyHit())
        ConfigCenterManager.reset()
    }
}

package com.cytavel.startupprotect

import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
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
}

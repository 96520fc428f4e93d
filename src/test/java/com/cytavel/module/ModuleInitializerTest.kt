package com.cytavel.module

import android.os.Bundle
import com.cytavel.atlas.application.task.asyn.ConstrictModuleLauncher
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The start's module launcher sets up the business lines' modules through their initializers. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ModuleInitializerTest {

    @Test
    fun launcherStartsTheBusinessLineModules() {
        val app = RuntimeEnvironment.getApplication()
        // as NetTask does before the modules start
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        ShadowLog.clear()
        ConstrictModuleLauncher.launch(app, Bundle().apply { putString("envTag", "local") })
        val started = ShadowLog.getLogsForTag("ModuleInit").map { it.msg }
        for (module in listOf("com.cytavel.hitch.HitchHomeModule", "com.cytavel.moped.business.sdk.MopedModule",
                "com.cytavel.ecodriver.flutter.FlutterModule", "com.cytavel.puhui.flutter.PuhuiFlutterModule")) {
            assertTrue(module, started.contains("$module initialized, env=local"))
        }
    }
}

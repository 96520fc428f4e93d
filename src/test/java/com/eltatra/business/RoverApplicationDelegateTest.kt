package com.eltatra.business

import android.os.Bundle
import android.os.Looper
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoverApplicationDelegateTest {

    @After
    fun resetSingletons() {
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().remove(BizTypeEnum.ROVER.bizType)
    }

    @Test
    fun moduleStartRegistersTheDataService_whichGivesTheSignInPlaceholderWhenLoggedOut() {
        val app = RuntimeEnvironment.getApplication()
        // the start's networking task runs before the module start
        NetworkManager.init(app, NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        AppContextHolder.with(app, true)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })

        assertEquals("fat", RoverConfigManager.getInstance().getEnv())
        val service = ServiceLocator.getService("USERRELATION_DATESERVICE") as RoverMainService
        assertEquals("rover-main", service.getModuleName())

        var user: RoverUserInfo? = null
        service.fetchUserInfo { user = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("立即登录", user?.nickName)
    }
}

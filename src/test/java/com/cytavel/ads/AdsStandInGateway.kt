package com.cytavel.ads

import android.app.Application
import android.os.Looper
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.plugincore.HBAdPlugin
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.LocalNetwork
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend

/**
 * Joins the ad SDK (as AdvertSdk does: the platform gateway's Retrofit) and the reward tasks (the
 * marketing gateway) to a stand-in backend on loopback, and drops the services that earlier tests
 * built on other clients.
 */
object AdsStandInGateway {

    fun join(app: Application, backend: GatewayBackend) {
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        // the start sets up the config centre, which the ad views read their switches from
        ConfigCenterManager.init(app)
        AdsUtil.init(app, HBAdsConfig(GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType)))
        // as HBMobileAds.initialize: the own advertiser's creatives are read by its model adapter
        HBAdPlugin.create("hello", "tencent")
        val adsApi = Class.forName("com.cytavel.ads.dataservice.datafetcher.api.ApiServiceInitializer")
            .getField("INSTANCE").get(null) as () -> Any?
        rearm("com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory", "apiService\$delegate", adsApi)
        val locator = Class.forName("com.cytavel.rewardad.service.ServiceLocator")
        rearm(locator.name, "retrofitLazy") { GatewayUrlManager.instance.getRetrofit(BizTypeEnum.MARKETING.bizType) }
        val rewardApi = Class.forName("com.cytavel.rewardad.service.api.RewardAdApi")
        rearm("com.cytavel.rewardad.service.api.ApiLocator", "apiLazy") {
            locator.getMethod("create", Class::class.java).invoke(locator.getField("INSTANCE").get(null), rewardApi)
        }
    }

    /** Makes a `lazy` of an object build its value again on next use. */
    private fun rearm(owner: String, field: String, initializer: () -> Any?) {
        val lazy = Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, initializer)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

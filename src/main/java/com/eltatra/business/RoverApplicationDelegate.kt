/*
 * Sets up app-wide services when the module starts. initialize runs first: it sets up the caches,
 * appends an app/version suffix to the user agent, registers a business service, loads config for
 * the chosen environment and configures screen scaling. asyncUpdateConfiguration reports
 * activation. afterHomePageLoad does nothing.
 */
package com.eltatra.business

import android.app.Application
import android.content.Context
import android.os.Bundle

import com.cytavel.actionqueue.listener.ActionQueueListener
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.routerprotocol.BaseRouterModule
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener
import com.eltatra.business.map.cache.BitmapCache
import com.eltatra.business.service.RoverBusinessService
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.service.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.eltatra.support.scope.cache.GlobalCache

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import unnamed.GrowthReporter

class RoverApplicationDelegate : BaseRouterModule(), ActionQueueListener,
    HomePageLoadListener {

    companion object {
        //首次启动的key
        const val PET_FIRST_RUN_KEY = "pet_app_first_run"
    }

    override fun initialize(application: Application?, bundle: Bundle?) {
        // The !! throws a NullPointerException on a null application before any other setup runs;
        // every later call reuses this same non-null value.
        FileCacheManager.getInstance().init(application!!)
        AppInfoUtils.setExtraUserAgent("; app=rover; version=${AppInfoUtils.getVersionName(application)}")
        // Falls back to "pro" when the bundle is null or has no envTag string, so
        // RoverConfigManager always receives a value.
        var envTag = bundle?.getString("envTag") ?: "pro"
        ServiceLocator.register("USERRELATION_DATESERVICE", RoverBusinessService())
        RoverConfigManager.getInstance().init(application, envTag)
        GlobalCache.INSTANCE.init(application)
        BitmapCache.getInstance().attachContext(application)
        // Scales layouts by screen width against a 375dp-wide design (812dp height), ignoring the
        // real device size, with dp and sp adapted and no subunits.
        AutoSizeConfig.getInstance().setDesignWidthInDp(375).setDesignHeightInDp(812)
            .setUseDeviceSize(false).setBaseOnWidth(true).unitsManager.setSupportDP(true)
            .setSupportSP(true).setSupportSubunits(Subunits.NONE)
    }

    override fun asyncUpdateConfiguration(application: Context) {
        // Reporting is keyed by the "Vp2" identifier and reuses the instance obtained from
        // getInstance.
        GrowthReporter.getInstance(application, "Vp2").reportActivation()
    }

    override fun afterHomePageLoad(application: Context) {

    }

}

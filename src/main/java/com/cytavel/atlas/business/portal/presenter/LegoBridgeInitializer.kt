/*
 * Installs one anonymous Tracker2 into EngineHolder so the lego engine can reach host-app services
 * through it. Service and URL requests go to Router and UrlRouter, and named switches are read
 * from the Platform module config with fixed defaults. Request parameters come from the account,
 * location and local-city services. Tracking calls build events for UbtTracker, while the
 * log-style calls go to Logger2. The object keeps no state of its own, so each call reads current
 * values.
 */
@file:JvmName("LegoBridgeInitializer")

package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.engine.Tracker2
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi

/**
 * Lego 接入方初始化
 *
 * 负责配置和初始化 lego-engine EngineHolder 的回调接口
 */
fun registerLegoCallbacks() {
    EngineHolder.setEngine(object : Tracker2 {
        override fun <I : Any?> getService(clazz: Class<I>?, key: String?): I? {
            if (clazz == null || key.isNullOrEmpty()) return null
            return Router.getServiceByName(clazz, key)
        }

        override fun startUrl(context: Context?, url: String?, callback: String?) {
            // The callback argument is not used, and a null context or empty url opens nothing.
            if (context == null || url.isNullOrEmpty()) return
            UrlRouter.from(context).path(url).open()
        }

        override fun getServiceByName(key: String): Any? {
            // Each key is read from the Platform config under the same name, with the default
            // given inline; for example, a missing lego_opt_stagger yields false. Any other key
            // returns null.
            return when (key) {
                "lego_opt_dsl_card" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_opt_dsl_card", true)

                "lego_ab_insert_opt_string" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue(
                        "lego_ab_insert_opt_string",
                        "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION"
                    )

                "Lego_module_continuous_error_limit_android" -> ConfigCenterManager.getInstance()
                    .getModuleConfig("Platform")
                    .getValue("Lego_module_continuous_error_limit_android", "")

                "lego_opt_stagger_v2" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_opt_stagger_v2", true)

                "lego_opt_stagger" -> ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("lego_opt_stagger", false)

                else -> null
            }
        }

        override fun getCommonParams(context: Context?): MutableMap<String, Any?> {
            val params = HashMap<String, Any?>()
            // A new map is built on every call, so a caller can change it without affecting later
            // calls.
            params["uid"] = AccountManager.getInstance().user.userId
            val lat = LocationManager.getInstance().latLng.latitude
            // A coordinate of exactly 0.0 is sent as an empty string. For example, latitude 0.0
            // gives "" and 31.2 gives "31.2".
            params["lat"] = if (lat == 0.0) "" else lat.toString()
            val lng = LocationManager.getInstance().latLng.longitude
            params["lng"] = if (lng == 0.0) "" else lng.toString()
            params["originCityCode"] = LocationManager.getInstance().cityCode2
            params["originAdCode"] = LocationManager.getInstance().adCode2

            // cityCode and adCode fall back to "" when the context, the LocalCityApi service or
            // its result is null. originCityCode and originAdCode come straight from
            // LocationManager.
            val localCityApi = Router.getService(LocalCityApi::class.java)
            val localCityInfo = context?.let { localCityApi?.getLocalCityInfo(it) }
            params["cityCode"] = localCityInfo?.cityCode ?: ""
            params["adCode"] = localCityInfo?.adCode ?: ""
            return params
        }

        // The four track methods share one pattern: build their own event type, copy extends into
        // its business info only when non-null, then hand the event to UbtTracker.
        override fun trackCustomEvent(eventID: String, categoryId: String, extends: HashMap<String, String>?) {
            val event = CustomUbtEvent(eventID, categoryId)
            if (extends != null) {
                event.putAllBusinessInfo(extends)
            }
            UbtTracker.getInstance().track(event)
        }

        override fun trackBasePoint(pointId: String, categoryId: String, extends: HashMap<String, String>?) {
            val event = UbtEvent(pointId, categoryId)
            if (extends != null) {
                event.putAllBusinessInfo(extends)
            }
            UbtTracker.getInstance().track(event)
        }

        override fun trackExpose(categoryId: String, pageId: String, moduleId: String, extends: HashMap<String, String>?) {
            // moduleId fills two constructor arguments, and the last argument is fixed at 1.
            val event = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
            if (extends != null) {
                event.putAllBusinessInfo(extends)
            }
            UbtTracker.getInstance().track(event)
        }

        override fun trackClick(categoryId: String, pageId: String, buttonName: String, extends: HashMap<String, String>?) {
            val event = ClickButtonEvent(categoryId, pageId, buttonName)
            if (extends != null) {
                event.putAllBusinessInfo(extends)
            }
            UbtTracker.getInstance().track(event)
        }

        override fun isEnabled(): Boolean {
            // Reports enabled in every gateway environment except "pro".
            return "pro" != GatewayConfig.getInstance().getEnv()
        }

        // trackEvent, trackBasePointSimple and trackPoint only log, at debug, error and info level
        // respectively, and send no UBT event.
        override fun trackEvent(tag: String, message: String?) {
            Logger2.debug(tag, message)
        }

        override fun trackBasePointSimple(tag: String, message: String?) {
            Logger2.error(tag, message)
        }

        override fun trackPoint(tag: String, message: String?) {
            Logger2.info(tag, message)
        }
    })
}

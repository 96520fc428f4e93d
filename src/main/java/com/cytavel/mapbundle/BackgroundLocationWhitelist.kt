/*
 * Tracks which named businesses need location while the app is in the background and admits only
 * names found in a whitelist. The whitelist is read once from the "Platform" config as a
 * comma-separated list, and the built-in default list is used when that value is empty. Background
 * location is enabled when the active set goes from empty to non-empty, and deactivation disables
 * it when the set empties. An observer on background state stops "BackgroundScene" location when
 * the app is backgrounded with no active business. It restarts that location on return to the
 * foreground, which requires initContext to have run first.
 */
package com.cytavel.mapbundle

import android.content.Context
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

object BackgroundLocationWhitelist {

    const val TAG = "BackgroundLocationMgr"
    private var appContext: Context? = null
    /**
     * Set to "0" on switching to the background and "1" on returning to the foreground.
     */
    private var lastState = "0"

    private var activeBusinesses: ArrayList<String> = ArrayList()
    private var defaultWhiteList = arrayListOf(
        "hitch_platform_driver",
        "homepage_scene",
        "ContextAware",
        "HeatMapActivity",
        "EcoOrderMapFragment",
        "VehicleUploadLocationService",
        "EcoOneKeyCallPoliceActivity"
    )
    /**
     * When non-empty, this list replaces the default list rather than extending it.
     */
    private var configWhiteList: List<String> = ArrayList()
    private val scope = ScopeHolder()

    init {
        val configValue = ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getString("background_location_whitelist", "") ?: ""

        if (configValue.isNotEmpty()){
            // Entries are not trimmed, so "a,b" matches "b" but "a, b" yields " b", which does
            // not.
            configWhiteList = configValue.split(",")
            AlgorithmLogger.logEvent("configInfo", configValue)
        }

        scope.launch {
            try {
                AppState.getInstance()
                    .backGroundState
                    .observeForever {
                        Logger.debug("backGroundState -> $it")
                        if (it) { //切至后台
                            setLastState("0")
                            // 没有业务需要后台定位时，停止后台场景定位
                            if (activeBusinesses.isEmpty()) {
                                LocationManager.getInstance().stopLocation("BackgroundScene")
                            }
                        } else { //切至前台
                            setLastState("1")
                            LocationManager.getInstance().resetLocationTimer()
                            // Without a context from initContext, returning to the foreground
                            // resets the timer but starts no location.
                            appContext?.let {
                                LocationManager.getInstance()
                                .startLocation(it, "BackgroundScene")
                            }
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
                AlgorithmLogger.logEvent("exception", e.printStackTrace().toString())
            }
        }
    }

    fun getLastState(): String {
        return lastState
    }

    fun initContext(context: Context?){
        context?.let {
            appContext = it.applicationContext
        }
    }

    fun setLastState(state: String) {
        lastState = state
    }

    fun activateBusiness(business: String){
        AlgorithmLogger.logEvent("activateBusinessWhiteList", business)
        // Membership is an exact, case-sensitive string match against whichever list is in effect.
        if (configWhiteList.isEmpty()){
            if (defaultWhiteList.contains(business)) {
                addActiveBusiness(business)
                AlgorithmLogger.logEvent("activateBusinessWhiteList",  "$business-0")
            }
        }else if (configWhiteList.contains(business)){
            addActiveBusiness(business)
            AlgorithmLogger.logEvent("activateBusinessWhiteList",  "$business-1")
        }
    }

    fun deactivateBusiness(business: String){
        AlgorithmLogger.logEvent("deactivateBusinessWhiteList", business)
        if (activeBusinesses.contains(business)){
            activeBusinesses.remove(business)
            if (activeBusinesses.isEmpty()) {
                LocationManager.getInstance().disableBackgroundLocation()
            }
            AlgorithmLogger.logEvent("deactivateBusinessWhiteList",  "$business-0")
        }
    }

    /**
     * Unlike activateBusiness, this skips the whitelist check entirely.
     */
    fun addBusiness(business: String){
        addActiveBusiness(business)
        AlgorithmLogger.logEvent("addBusinessWhiteList", "$business-1")
    }

    /**
     * Unlike deactivateBusiness, this never disables background location, even when the set
     * becomes empty.
     */
    fun removeBusiness(business: String){
        AlgorithmLogger.logEvent("removeBusinessWhiteList", business)
        if (activeBusinesses.contains(business)){
            activeBusinesses.remove(business)
        }
    }


    private fun addActiveBusiness(business: String) {
        // The emptiness check comes before adding, so enable fires only for the first business;
        // adding an already present name changes nothing.
        if(activeBusinesses.isEmpty()){
            LocationManager.getInstance().enableBackgroundLocation()
        }
        if (!activeBusinesses.contains(business)) {
            activeBusinesses.add(business)
        }
    }
}

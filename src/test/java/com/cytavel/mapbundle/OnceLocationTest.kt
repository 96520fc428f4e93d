package com.cytavel.mapbundle

import android.Manifest
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.cytavel.atlas.application.task.asyn.MapTask
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.configcenterclient.ConfigCenterManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnceLocationTest {

    @After
    fun reset() {
        ConfigCenterManager.reset()
        resetLocationManager()
    }

    @Test
    fun onceLocationWithoutLocationPermission_failsWithMinus2() {
        val app = RuntimeEnvironment.getApplication()
        var failure: Pair<Int, String?>? = null
        LocationManager.getInstance().getOnceLocation(app, object : LocationCallback {
            override fun onLocationSuccess(location: AMapLocation?) {
                throw AssertionError("no fix without permission")
            }

            override fun onLocationFail(code: Int, errorInfo: String?) {
                failure = code to errorInfo
            }
        })
        assertEquals(-2 to "无定位权限", failure)
    }

    /**
     * Continuous location for a scene: the fixes the SDK hands to the manager's client listener
     * reach the scene's listener at most once a second, and the current location follows every
     * fix. (The served SDK hands no fix back here, not even the system's, so a test gives the fix
     * at that listener.)
     */
    @Test
    fun startedLocationHandsFixesToTheSceneListener_atMostOnceASecond() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PrivacyAgreementStore.setUserAgreedPrivacy(app)
        ConfigCenterManager.init(app)
        // the start's map task: the SDKs' key and the mock-location setting
        MapTask(false).run()
        val manager = LocationManager.getInstance()
        val heard = mutableListOf<AMapLocation>()
        val listener = object : OptionLocationListener {
            override fun getOption() = OptionLocationListener.Option("rideMap", 0)
            override fun onLocationSuccess(location: AMapLocation?) { heard += location!! }
            override fun onLocationFail(code: Int, errorInfo: String?) {}
        }
        manager.addOptionListener(listener)
        manager.startLocation(app, "RideScene")

        fun fix(lat: Double) = AMapLocation("gps").apply {
            latitude = lat; longitude = 120.15; accuracy = 5f; errorCode = 0; city = "Hangzhou"
        }
        manager.onLocationChanged(fix(30.27))
        manager.onLocationChanged(fix(30.28))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(30.27), heard.map { it.latitude })
        assertEquals(30.28, manager.getCurrentLocation().latitude, 1e-9)
        assertEquals("Hangzhou", manager.getCurrentLocation().city)
        manager.removeOptionListener(listener)
        manager.stopLocation("RideScene")
    }
}

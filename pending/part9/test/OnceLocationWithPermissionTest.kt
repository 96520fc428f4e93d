package com.cytavel.mapbundle

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.configcenterclient.ConfigCenterManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnceLocationTest {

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

    @Test
    fun onceLocationWithPermission_deliversTheDevicesFix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        PrivacyAgreementStore.setUserAgreedPrivacy(app)
        ConfigCenterManager.init(app)
        val system = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        val gps = android.location.LocationManager.GPS_PROVIDER
        shadowOf(system).setProviderEnabled(gps, true)
        var result: Any? = null
        LocationManager.getInstance().getOnceLocation(app, object : LocationCallback {
            override fun onLocationSuccess(location: AMapLocation?) { result = location }
            override fun onLocationFail(code: Int, errorInfo: String?) { if (code != -999) result = code to errorInfo }
        })
        val fix = Location(gps).apply { latitude = 30.27; longitude = 120.15; accuracy = 5f; time = System.currentTimeMillis() }
        val deadline = System.currentTimeMillis() + 15_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(system).simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("ONCE LOCATION RESULT: $result ${(result as? AMapLocation)?.let { "${it.latitude},${it.longitude} ${it.errorCode} ${it.locationType}" }}")
        assertNotNull(result as? AMapLocation)
    }
}

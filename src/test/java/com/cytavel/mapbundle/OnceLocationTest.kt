package com.cytavel.mapbundle

import com.amap.api.location.AMapLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}

package com.eltatra.support.scope.map

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapNavigatorTest {

    @Test
    fun navigatesWithTheChosenMapApp_orToastsWithoutOne() {
        val app = RuntimeEnvironment.getApplication()
        val shadowApps = shadowOf(app)

        // no map app installed: nothing is started
        MapNavigator.navigateTo(app, MapNavigator.MapPackageNames.AMAP_PACKAGE, 31.2, 121.5, "外滩")
        assertNull(shadowApps.nextStartedActivity)

        val component = ComponentName(MapNavigator.MapPackageNames.AMAP_PACKAGE, "${MapNavigator.MapPackageNames.AMAP_PACKAGE}.Main")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("geo")
        })

        assertEquals(listOf(MapNavigator.MapPackageNames.AMAP_PACKAGE), MapNavigator.getMapApps(app).map { it.packageName })

        MapNavigator.navigateTo(app, MapNavigator.MapPackageNames.AMAP_PACKAGE, 31.2, 121.5, "外滩")
        val started = shadowApps.nextStartedActivity
        assertEquals(MapNavigator.MapPackageNames.AMAP_PACKAGE, started.`package`)
        assertEquals(Uri.parse("geo:31.2,121.5?q=31.2,121.5(外滩)"), started.data)
    }
}

package unnamed

import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MarketLauncherTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun opensTheAppPageInAnInstalledMarket() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.bbk.appstore" })

        MarketLauncher.openAppMarket(app, "com.hello.rover")

        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.bbk.appstore", intent.`package`)
        assertEquals("vivomarket://details?id=com.hello.rover", intent.dataString)
    }

    @Test
    fun fallsBackToTheWebPageWhenNoMarketIsInstalled() {
        MarketLauncher.openAppMarket(app, "com.hello.rover")

        val intent = shadowOf(app).nextStartedActivity
        assertNull(intent.`package`)
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.hello.rover", intent.dataString)
    }

    @Test
    fun brandMarketThatCannotOpenEndsInAToastWhenNoBrowserEither() {
        ShadowBuild.setManufacturer("HUAWEI")
        shadowOf(app).checkActivities(true)

        MarketLauncher.openAppMarket(app, "com.hello.rover")

        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("无法打开浏览器", ShadowToast.getTextOfLatestToast())
    }
}

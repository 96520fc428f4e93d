package com.eltatra.business.router

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.LoginHandlerTest.TestLogin
import com.cytavel.router.Router
import com.eltatra.business.map.RoverMapDetailActivity
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A wish deep link opened while logged out waits for the login, then opens the wished map. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PlusActivityTest {

    // its own class, so the router's singleton of LoginHandlerTest's login isn't left logged in
    class WishLogin : TestLogin()

    // the app's own login service comes first: set it aside while the test's runs
    private val saved = LinkedHashMap<Any?, Any?>()
    @Suppress("UNCHECKED_CAST")
    private fun loginServices() = ServiceLoader::class.java.getDeclaredField("mMap").apply { isAccessible = true }
        .get(ServiceLoader.load(LoginService::class.java)) as MutableMap<Any?, Any?>

    @After
    fun tearDown() {
        loginServices().clear()
        loginServices().putAll(saved)
    }

    @Test
    fun wishLinkOpensTheMapOnceTheUserHasLoggedIn() {
        val app = RuntimeEnvironment.getApplication()
        saved.putAll(loginServices())
        loginServices().clear()
        Router.registerService(LoginService::class.java, "test", WishLogin::class.java, true)
        val login = Router.getService(LoginService::class.java) as WishLogin

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tripapp://tripapp.example/wish?guid=m42&topicName=sea"))
        assertEquals(PlusActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        val page = Robolectric.buildActivity(PlusActivity::class.java, link).setup().get()
        assertEquals(1, login.starts)
        assertFalse(page.isFinishing)

        login.loggedIn = true
        login.notifyLoginSuccess()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(RoverMapDetailActivity::class.java.name, opened.component?.className)
        assertEquals("m42", opened.getStringExtra("mapID"))
        assertTrue(page.isFinishing)
    }
}

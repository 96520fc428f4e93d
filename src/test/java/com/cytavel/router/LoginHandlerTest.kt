package com.cytavel.router

import android.app.Application
import android.content.Context
import com.cytavel.f.b.login.LoginHandler
import com.cytavel.platform.service.account.LoginService
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import com.sankuai.waimai.router.core.UriCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class LoginHandlerTest {

    open class TestLogin : LoginService {
        var loggedIn = false
        var starts = 0
        private val observers = mutableListOf<LoginService.LoginObserver>()
        override fun isLogin() = loggedIn
        override fun startLogin(context: Context) { starts++ }
        override fun startLogout(context: Context) {}
        override fun registerObserver(observer: LoginService.LoginObserver) { observers.add(observer) }
        override fun unregisterObserver(observer: LoginService.LoginObserver) { observers.remove(observer) }
        override fun notifyLoginSuccess() = observers.toList().forEach { it.onLoginSuccess() }
        override fun notifyLoginCancel() = observers.toList().forEach { it.onLoginCancel() }
        override fun notifyLoginFailure() = observers.toList().forEach { it.onLoginFailure() }
        override fun notifyLogout() = observers.toList().forEach { it.onLogout() }
    }

    // the app's own login service (router table p) comes first: set it aside while the test's runs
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
    fun aPageThatNeedsLoginGoesOnOnlyOnceTheUserIsLoggedIn() {
        val app = RuntimeEnvironment.getApplication()
        saved.putAll(loginServices())
        loginServices().clear()
        Router.registerService(LoginService::class.java, "test", TestLogin::class.java, true)
        val login = Router.getService(LoginService::class.java) as TestLogin
        val results = mutableListOf<String>()
        // the router hands the request to the handler as an interceptor of its chain
        val callback = object : UriCallback {
            override fun onNext() { results.add("go on") }
            override fun onComplete(resultCode: Int) { results.add("end $resultCode") }
        }
        val request = RouterRequest(app, "hellorover://hellorover.example/wallet", HashMap())

        // not logged in: login starts, and its cancel ends the request once
        LoginHandler().intercept(request, callback)
        assertEquals(1, login.starts)
        login.notifyLoginCancel()
        login.notifyLoginSuccess()
        assertEquals(listOf("end -100"), results)

        // a login that succeeds lets the request go on; a logged-in user goes on at once
        LoginHandler().intercept(request, callback)
        login.loggedIn = true
        login.notifyLoginSuccess()
        LoginHandler().intercept(request, callback)
        assertEquals(listOf("end -100", "go on", "go on"), results)
        assertEquals(2, login.starts)
    }

    @Test
    fun withoutALoginServiceTheRequestEndsAsFailed() {
        saved.putAll(loginServices())
        loginServices().clear()
        val results = mutableListOf<String>()
        val callback = object : UriCallback {
            override fun onNext() { results.add("go on") }
            override fun onComplete(resultCode: Int) { results.add("end $resultCode") }
        }
        val request = RouterRequest(RuntimeEnvironment.getApplication(), "hellorover://hellorover.example/wallet", HashMap())

        LoginHandler().intercept(request, callback)
        assertEquals(listOf("end -101"), results)
    }
}

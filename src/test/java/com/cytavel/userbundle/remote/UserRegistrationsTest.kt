package com.cytavel.userbundle.remote

import android.app.Application
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.platform.services.HelloAccountServiceImpl
import com.cytavel.router.Router
import com.cytavel.user.service.UserServiceLocator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The user module's registrations (router generated `p`): the login service is found through the
 * router, reads the login state from the stored session and tells its observers of a login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserRegistrationsTest {

    @After
    fun tearDown() {
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun loginServiceIsRegisteredAndFollowsTheSession() {
        val login = Router.getService(LoginService::class.java)
        assertTrue(login is HelloAccountServiceImpl)
        assertTrue(UserServiceLocator.getUserService() is UserServiceFactory)

        assertFalse(login!!.isLogin)
        AccountManager.getInstance().getUserDao().saveSession(
            JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())
        assertTrue(login.isLogin)

        val heard = mutableListOf<String>()
        val observer = object : LoginService.LoginObserver {
            override fun onLoginSuccess() { heard += "success" }
            override fun onLoginCancel() { heard += "cancel" }
            override fun onLoginFailure() { heard += "failure" }
            override fun onLogout() { heard += "logout" }
        }
        login.registerObserver(observer)
        login.notifyLoginSuccess()
        login.unregisterObserver(observer)
        login.notifyLogout()
        assertEquals(listOf("success"), heard)
    }
}

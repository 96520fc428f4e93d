package com.cytavel.platform.services

import com.cytavel.platform.service.account.LoginService
import org.junit.Assert.assertEquals
import org.junit.Test

/** Other modules hear of logins and logouts through the login service, each observer once. */
class HelloAccountServiceImplTest {

    @Test
    fun observersHearEachLoginEventOnceUntilTheyLeave() {
        val service: LoginService = HelloAccountServiceImpl()
        val heard = mutableListOf<String>()
        val observer = object : LoginService.LoginObserver {
            override fun onLoginSuccess() { heard.add("success") }
            override fun onLoginCancel() { heard.add("cancel") }
            override fun onLoginFailure() { heard.add("failure") }
            override fun onLogout() { heard.add("logout") }
        }
        service.registerObserver(observer)
        service.registerObserver(observer)
        service.notifyLoginSuccess()
        service.notifyLoginFailure()
        service.unregisterObserver(observer)
        service.notifyLogout()
        assertEquals(listOf("success", "failure"), heard)
    }
}

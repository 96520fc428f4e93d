package com.cytavel.advertbundle.ads.homepage

import android.app.Application
import android.view.View
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.router.Router
import com.cytavel.startup.AppContextHolder
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The home page's dialog steps as the generated ServiceLoader registers them: the red-packet step
 * ("activityAppUsageScene") lets the chain go on when no one is logged in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RedPacketInterceptorTest {

    @Test
    fun withoutLoginTheStepAborts() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), false)
        // no one is logged in (an earlier test may have left a session in the account store)
        AccountManager.getInstance().getUserInfo().clearSession()
        val events = mutableListOf<String>()
        val callback = object : HomeDialogCallback {
            override fun onCancelNoReason() { events += "cancel" }
            override fun onCanceled(reason: String?) { events += "canceled" }
            override fun onAbortNoReason() { events += "abort" }
            override fun onHomeDialogAbort(reason: String?) { events += "abort:$reason" }
            override fun onConfirmShow() { events += "shown" }
            override fun getPopupType(): String = "activityAppUsageScene"
            override fun getPopupView(): View? = null
            override fun isDialogReady(): Boolean = true
        }
        assertTrue(Router.getServiceByName(Interceptor2::class.java, "marketAd") is HomeInsertAdInterceptor)
        val step = Router.getServiceByName(Interceptor2::class.java, "activityAppUsageScene")
        step.intercept(RuntimeEnvironment.getApplication(), null, callback)
        assertEquals(listOf("abort:用户未登录"), events)
    }
}

package com.cytavel.advertbundle.ads.homepage

import android.app.Application
import android.view.View
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home page's insert-ad step ("marketAd") lets the chain go on when the popup names no ad unit. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HomeInsertAdInterceptorTest {

    @Test
    fun withoutAdUnitTheStepAborts() {
        val events = mutableListOf<String>()
        val callback = object : HomeDialogCallback {
            override fun onCancelNoReason() { events += "cancel" }
            override fun onCanceled(reason: String?) { events += "canceled" }
            override fun onAbortNoReason() { events += "abort" }
            override fun onHomeDialogAbort(reason: String?) { events += "abort:$reason" }
            override fun onConfirmShow() { events += "shown" }
            override fun getPopupType(): String = "marketAd"
            override fun getPopupView(): View? = null
            override fun isDialogReady(): Boolean = true
        }
        HomeInsertAdInterceptor().intercept(RuntimeEnvironment.getApplication(), mapOf("pageId" to "home"), callback)
        assertEquals(listOf("abort:插屏广告数据为空"), events)
    }
}

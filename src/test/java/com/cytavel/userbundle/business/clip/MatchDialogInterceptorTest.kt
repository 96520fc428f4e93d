package com.cytavel.userbundle.business.clip

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.JsonConverter
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A matched command of a normal type shows the pin-code dialog and reports it shown; an award
 * command without an activity code aborts the home dialog step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MatchDialogInterceptorTest {

    class Recorder : HomeDialogCallback {
        val events = ArrayList<String>()
        override fun onCancelNoReason() { events.add("cancel") }
        override fun onCanceled(reason: String?) { events.add("canceled") }
        override fun onAbortNoReason() { events.add("abort") }
        override fun onHomeDialogAbort(reason: String?) { events.add("abort:$reason") }
        override fun onConfirmShow() { events.add("shown") }
        override fun getPopupType() = "pinCode"
        override fun getPopupView(): android.view.View? = null
        override fun isDialogReady() = true
    }

    @After
    fun tearDown() = ConfigCenterManager.reset()

    @Test
    fun commandTypePicksDialog() {
        ConfigCenterManager.init(org.robolectric.RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)

        val normal = Recorder()
        MatchDialogInterceptor().intercept(activity, mapOf("commandType" to "1", "commandName" to "Ride free"), normal)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("shown"), normal.events)
        assertEquals(true, activity.supportFragmentManager.findFragmentByTag("PinCodeDialog") is PinCodeDialog)

        val award = Recorder()
        MatchDialogInterceptor().intercept(activity, mapOf("commandType" to "8", "command" to "C1"), award)
        assertEquals(listOf("abort:没有ActivityCode信息"), award.events)
    }

    @Test
    fun theDialogConverterTakesListsOfStringsAndNumbers() {
        assertEquals(listOf("C1", "C2"), JsonConverter.convertList(Gson(), listOf("C1", "C2"), String::class.java))
        assertEquals(listOf(1, 8), JsonConverter.convertList(Gson(), listOf(1, 8), Int::class.javaObjectType))
    }
}

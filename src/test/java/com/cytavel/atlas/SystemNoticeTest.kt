package com.cytavel.atlas

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeInterceptor
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The home page's system-notice step: with notifications off it shows the turn-on dialog once,
 * and within the configured interval (30 minutes by default) it does not show it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SystemNoticeTest {

    private class Recorder : HomeDialogCallback {
        val events = mutableListOf<String>()
        override fun onCancelNoReason() { events += "cancel" }
        override fun onCanceled(reason: String?) { events += "canceled" }
        override fun onAbortNoReason() { events += "abort" }
        override fun onHomeDialogAbort(reason: String?) { events += "abort:$reason" }
        override fun onConfirmShow() { events += "shown" }
        override fun getPopupType(): String = "msgInform"
        override fun getPopupView(): View = throw UnsupportedOperationException()
        override fun isDialogReady(): Boolean = true
    }

    private fun runUntil(recorder: Recorder) {
        val deadline = System.currentTimeMillis() + 5000
        while (recorder.events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun notificationsOffShowsDialogOncePerInterval() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).setNotificationsEnabled(false)

        val first = Recorder()
        SystemNoticeInterceptor().intercept(activity, null, first)
        runUntil(first)
        assertEquals(listOf("shown"), first.events)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val second = Recorder()
        SystemNoticeInterceptor().intercept(activity, null, second)
        runUntil(second)
        assertEquals(1, second.events.size)
        assertTrue(second.events[0].startsWith("abort:"))
    }
}

package com.cytavel.vehicle.ui.widget.datepicker

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The three wheels settle on the chosen time, its minute rounded up to the step. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DateWheelViewTest {

    @Test
    fun chosenTimeIsRoundedUpToTheMinuteStep() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = DateWheelView(activity)
        activity.setContentView(view)
        view.supportToday = false
        view.minuteStep = 10
        var picked: DateTime? = null
        view.callback = { picked = it.dateTime.toDateTime() }
        val start = DateTime.now().plusDays(2).withTime(9, 0, 0, 0)
        view.setData(start, start.plusDays(3), start.withTime(10, 17, 0, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(start.withTime(10, 20, 0, 0), picked)
    }
}

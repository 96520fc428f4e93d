package com.cytavel.magiccube.widget.pickerview.view

import android.app.Application
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** The card's date picker: the date it gives is the one its wheels were turned to. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class TimePickerViewTest {

    @Test
    fun turningTheMonthFromThe31stToFebruaryGivesFebruary() {
        val app = RuntimeEnvironment.getApplication()
        val decor = LinearLayout(app)
        // year and month wheels, as the card's date picker has them
        val picker = TimePickerBuilder(app).setDecorView(decor)
            .setDate(Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 31) })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .build()
        val month = decor.getChildAt(1) as NumberPicker
        shadowOf(month).onValueChangeListener.onValueChange(month, 1, 2)
        val shown = Calendar.getInstance().apply { time = picker.selectedTime!! }
        assertEquals(Calendar.FEBRUARY, shown.get(Calendar.MONTH))
        assertEquals(29, shown.get(Calendar.DAY_OF_MONTH))
    }
}

package com.cytavel.bundlelibrary.business.view.swh.btn

import android.app.Application
import android.widget.TextView
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A tab button laid out with its title and colours shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SwitchBtnNewTest {

    @Test
    fun titleAndSelectColourComeFromTheLayout() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.switchbtn_f_title, "Bus")
            .addAttribute(R.attr.switchbtn_d_select_color, "#FF0000FF")
            .build()
        val button = SwitchBtnNew(RuntimeEnvironment.getApplication(), attrs)
        button.setActive(true)
        val title = button.findViewById<TextView>(R.id.tv_title)
        assertEquals("Bus", title.text.toString())
        assertEquals(0xFF0000FF.toInt(), title.currentTextColor)
    }
}

package com.cytavel.magiccube.widget.input

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A card's input with a pattern takes an edit when the text it leaves matches the pattern. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RegexInputFilterTest {

    @Test
    fun typingOverTheSelectedTextChecksTheTextThatResults() {
        val input = EditText(RuntimeEnvironment.getApplication())
        input.filters = arrayOf(RegexInputFilter("\\d{0,2}"))
        input.setText("12")
        input.text.replace(0, 2, "5")
        assertEquals("5", input.text.toString())
    }
}

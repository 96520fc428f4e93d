package com.cytavel.vehicle.ui.richtextview

import android.app.Application
import android.text.Spanned
import com.cytavel.vehicle.ui.richtextview.span.ClickableLinkSpan
import org.codehaus.jackson.map.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Rich text as the server sends it, with short keys and a nested link, shown in one view. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RichTextViewTest {

    @Test
    fun shortKeyedTextWithLinkIsShownWithItsLinkSpan() {
        val json = """{"${'$'}0":[{"#0":"Ride ","#5":"#111111"},{"#0":"rules","#31":{"textLinkUrl":"https://rules.example"}}]}"""
        val entity = ObjectMapper().readValue(json, RichTextEntity::class.java)
        assertEquals("https://rules.example", entity.richTextDetailList!![1].textClickLink!!.textLinkUrl)

        val view = RichTextView(RuntimeEnvironment.getApplication())
        view.setRichText(entity)
        assertEquals("Ride rules", view.text.toString())
        val links = (view.text as Spanned).getSpans(0, view.text.length, ClickableLinkSpan::class.java)
        assertEquals(1, links.size)
    }

    @Test
    fun iconFontWithoutColourAddsNothing() {
        val json = """{"${'$'}0":[{"#0":"e600","#1":true},{"#0":"Ride"}]}"""
        val entity = ObjectMapper().readValue(json, RichTextEntity::class.java)

        val view = RichTextView(RuntimeEnvironment.getApplication())
        view.setRichText(entity)
        assertEquals("Ride", view.text.toString())
    }
}

package com.cytavel.ui.app.dialog.v2

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The protocol dialog shows its body text and protocol line. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AlertDialogProvider5Test {

    @Test
    fun bodyAndProtocolShowWithoutTitle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)

        val dialog = HMUIDialogHelper.Builder05(activity)
            .setTitle("body text")
            .setButtons("read ", "the terms") {}
            .build()

        assertEquals("body text", dialog.findViewByTag<TextView>("tag_content_text_view")?.text.toString())
        assertNotNull(dialog.findViewByTag<View>("tag_content_protocol_view"))
    }
}

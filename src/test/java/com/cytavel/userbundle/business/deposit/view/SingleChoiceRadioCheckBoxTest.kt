package com.cytavel.userbundle.business.deposit.view

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The radio box draws its state as its background.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SingleChoiceRadioCheckBoxTest {

    @Test
    fun aBoxCheckedInItsLayoutIsDrawnChecked() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build()
        val box = SingleChoiceRadioCheckBox(activity, attrs)
        assertEquals(R.drawable.icon_radio_select, shadowOf(box.background).createdFromResId)
    }
}

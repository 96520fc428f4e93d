package com.cytavel.paybundle.view

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pay dialog's picker: submitting reports the pay type that is picked among those offered. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class EasyBikePayViewTest {

    @Test
    fun withoutAlipayOfferedTheSubmitReportsAnOfferedType() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val payView = EasyBikePayView(activity)
        var chosen = 0
        payView.setOnPayChangeListener { chosen = it }
        payView.setPayType(listOf(EasyBikePayTypeView.PAYTYPE_WX, EasyBikePayTypeView.PAYTYPE_BALANCE))
        payView.findViewById<View>(R.id.pay_submit_tv).performClick()
        assertEquals(EasyBikePayTypeView.PAYTYPE_WX, chosen)
    }
}

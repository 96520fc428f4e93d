package com.cytavel.allpay.base.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.allpay.base.view.rollingtextview.RollingTextView
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.PayProviderHolder
import com.cytavel.allpay.init.PlainPayProvider
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The cashier's amount with rolling turned on by the pay provider's extra parameter: the first
 * display shows the old amount and rolls to the new one later, and a newer amount given meanwhile
 * is the one that stays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AmountViewTest {

    @After
    fun tearDown() {
        PayComponentsHolder.components = null
    }

    @Test
    fun aNewerAmountWithinTheFirstRollStays() {
        PayComponentsHolder.components = PayComponents().apply {
            payProviderHolder = PayProviderHolder().apply { payProvider = PlainPayProvider(mapOf("cashierAmountRollingEnable" to true)) }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AmountView(activity)
        activity.setContentView(view)
        view.setAmount("10", "8")
        view.setAmount("8", "6")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("6.00", view.findViewById<RollingTextView>(R.id.payPriceTv).text.toString())
    }
}

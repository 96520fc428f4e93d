package com.cytavel.userbundle.business.deposit

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.userbundle.business.deposit.paysuccess.DepositPaySuccessActivity
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The deposit result page: a top-up shows its message, and "go" closes it. */
@RunWith(RobolectricTestRunner::class)
class DepositPaySuccessTest {

    // ButterKnife lets one click through per main-looper turn; a click in an earlier test whose
    // looper turn never ran leaves its static gate shut.
    @Before
    fun openClickGate() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    @Test
    fun aTopUpResultShowsItsMessageAndGoClosesThePage() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, DepositPaySuccessActivity::class.java)
            .putExtra("depositType", 0).putExtra("zmxyFreeResult", false).putExtra("isDeposit", true)
        val activity = Robolectric.buildActivity(DepositPaySuccessActivity::class.java, intent).setup().get()

        assertEquals(app.getString(R.string.deposit_pay_success_msg_),
            activity.findViewById<TextView>(R.id.deposit_pay_success_msg).text.toString())

        activity.findViewById<View>(R.id.deposit_pay_go).performClick()
        assertTrue(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idle() // lets ButterKnife's click gate open again for later tests
    }
}

package com.cytavel.userbundle.business.scheme

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The user module's links open their pages with the link's values; a web link to a foreign host
 * opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserSchemeTest {

    @After
    fun reset() = AppState.getInstance().setTopActivity(null)

    private fun open(link: String): Intent? {
        Robolectric.buildActivity(UserSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun userLinksOpenTheirPages() {
        AppState.getInstance().setTopActivity("com.cytavel.atlas.business.portal.PortalActivity")

        assertEquals(JumpRefundDepositActivity::class.java.name, open("hellorover://travelapp.example/deposit")!!.component!!.className)
        assertEquals(AutonymPersonActivity::class.java.name, open("hellorover://travelapp.example/certification_input")!!.component!!.className)
        val coupons = open("hellorover://travelapp.example/coupon?bikeType=2")!!
        assertEquals(MyCouponActivity::class.java.name, coupons.component!!.className)
        assertEquals(2, coupons.getIntExtra("tabType", -1))
        assertEquals(true, coupons.getBooleanExtra("valid", false))

        assertNull(open("hellorover://travelapp.example/openWeb?webUrl=https%3A%2F%2Fevil.example%2Fpage"))
    }
}

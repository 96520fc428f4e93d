package com.cytavel.userbundle.business.coupon

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity
import com.cytavel.userbundle.business.coupon.ridecardv2.page.MyCouponAndCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * My coupons (the router's /user/myCoupon page): a link that asks for cards opens the coupons and
 * cards page with the link, and the entry page leaves the back stack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MyCouponRouteTest {

    @Test
    fun aLinkWithCardsOpensTheCouponAndCardPage() {
        val link = Uri.parse("app://user/myCoupon?hasCard=1&selectedType=1")
        val intent = Intent(RuntimeEnvironment.getApplication(), MyCouponActivity::class.java).setData(link)
        val page = Robolectric.buildActivity(MyCouponActivity::class.java, intent).setup().get()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(MyCouponAndCardActivity::class.java.name, next.component!!.className)
        assertEquals(link, next.data)
        assertTrue(page.isFinishing)
    }
}

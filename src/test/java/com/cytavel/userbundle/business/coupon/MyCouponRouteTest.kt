package com.cytavel.userbundle.business.coupon

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV3
import com.cytavel.userbundle.business.coupon.ridecardv2.page.MyCouponAndCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * cards page with the link (its top bar holding both tabs), a plain link opens my coupons, and the
 * entry page leaves the back stack.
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

        // its top bar holds the coupon and card tabs, the card tab chosen
        val cards = Robolectric.buildActivity(MyCouponAndCardActivity::class.java, next).setup().get()
        val tabs = cards.findViewById<ViewGroup>(R.id.ll_tabs_container)
        assertEquals(2, tabs.childCount)
        assertEquals(cards.getString(R.string.user_coupon_and_card_tab_card_select),
            tabs.getChildAt(1).findViewById<TextView>(R.id.CACTabItemTv).text.toString())
    }

    @Test
    fun aPlainLinkOpensMyCoupons() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyCouponActivity::class.java)
            .setData(Uri.parse("app://user/myCoupon"))
        val page = Robolectric.buildActivity(MyCouponActivity::class.java, intent).setup().get()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(MyCouponActivityV3::class.java.name, next.component!!.className)
        val coupons = Robolectric.buildActivity(MyCouponActivityV3::class.java, next).setup().get()
        assertEquals("我的优惠券", coupons.findViewById<TextView>(R.id.newCouponBtn).text.toString())
        assertNotNull(coupons.findViewById<TabLayout>(R.id.newCouponTabLayout))
    }
}

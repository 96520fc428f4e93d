package com.cytavel.userbundle.business.coupon

import android.app.Activity
import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapterV2
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAllItemView
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** A coupon row of my coupons shows a coupon the server sent without its dates. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CouponRowsTest {

    private val coupon get() = CouponItem(name = "骑行3元券", amount = BigDecimal("3"))

    @Test
    fun anAllTabRowShowsACouponWithoutDates() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = CouponAllItemView(page)
        row.setupData(coupon, CouponTabItem("全部", 0), 0)
        assertEquals("骑行3元券", row.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aBusinessTabRowShowsACouponWithoutDates() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = CouponAdapterV2(page, CouponTabItem("单车", 1), 0)
        val list = RecyclerView(page).apply { layoutManager = LinearLayoutManager(page); this.adapter = adapter }
        adapter.setNewData(listOf<Any?>(coupon))
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("骑行3元券", row.findViewById<TextView>(R.id.title).text.toString())
    }
}

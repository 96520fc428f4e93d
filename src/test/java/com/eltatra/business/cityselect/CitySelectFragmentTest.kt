package com.eltatra.business.cityselect

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CitySelectFragmentTest {

    @Test
    fun tappingACityUnderItsProvinceReportsThatCity() {
        val ningbo = ProvinceItem().apply { name = "宁波" }
        val zhejiang = ProvinceItem().apply {
            name = "浙江"
            children = arrayListOf(ProvinceItem().apply { name = "杭州" }, ningbo)
        }
        val group = ProvinceGroup().apply { data = arrayListOf(zhejiang) }
        var picked: ProvinceItem? = null
        val fragment = CitySelectFragment(1, group, null, object : CityClickListener {
            override fun onCitySelected(city: ProvinceItem) {
                picked = city
            }
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val cities = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_city)
        cities.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        cities.layout(0, 0, 1080, 1920)

        val row = cities.getChildAt(0)
        assertEquals("浙江", row.findViewById<TextView>(R.id.city_sel_item_title).text.toString())
        row.findViewById<View>(R.id.city1).performClick()
        assertSame(ningbo, picked)
    }
}

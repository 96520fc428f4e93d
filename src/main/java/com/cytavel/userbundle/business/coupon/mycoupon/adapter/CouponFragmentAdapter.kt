/*
 * Builds one CouponFragment per tab up front and returns them to the FragmentPagerAdapter by
 * position. The StringCallback is handed to a fragment only while addTabs runs. setTracker must
 * therefore be called before addTabs for the code-100 tab to receive it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.callback.StringCallback
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

class CouponFragmentAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {

    private var tracker: StringCallback? = null

    private val fragments = mutableListOf<CouponFragment>()

    fun addTabs(items: List<CouponTabItem>, loginState: Boolean) {
        // Each call appends to the list, but index restarts at 0 for the given items. A second
        // call therefore hands out indexes that differ from the pages' positions.
        items.forEachIndexed { index, item ->
            val fragment = CouponFragment.newInstance(item, loginState, index)
            // 只有编码为100的tab需要回调
            if (item.couponTabCode == 100) {
                fragment.setAdapterCallback(tracker)
            }
            fragments.add(fragment)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount() = fragments.size

    fun setTracker(callback: StringCallback) {
        this.tracker = callback
    }
}

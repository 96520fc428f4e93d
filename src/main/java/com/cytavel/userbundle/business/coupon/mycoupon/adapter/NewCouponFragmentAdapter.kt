/*
 * Creates one NewCouponContainerFragment per tab in addTabs and returns them to the pager by
 * position. All of them get the same WalletAdConfig.VALID_COUPON_STATUS value, login state and
 * URI. Calling addTabs again appends to the list rather than replacing it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.constants.WalletAdConfig
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponContainerFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import java.util.ArrayList

class NewCouponFragmentAdapter(fragmentManager: FragmentManager) :
     FragmentPagerAdapter (fragmentManager) {


    private val fragments = ArrayList<NewCouponContainerFragment>()

    fun addTabs(items: List<CouponTabItem>, loginState: Boolean, virtualCardUriSchema: Uri?) {
        items.forEachIndexed { index, item ->
            val fragment =
                NewCouponContainerFragment.newInstance(WalletAdConfig.VALID_COUPON_STATUS, item, loginState, index, virtualCardUriSchema)
            fragments.add(fragment)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls this only for a position it holds no fragment for yet. The
        // stored instance is used the first time each page is built.
        return fragments[position]
    }

    override fun getCount(): Int = fragments.size
}

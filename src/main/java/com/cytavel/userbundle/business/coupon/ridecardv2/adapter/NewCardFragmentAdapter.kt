/*
 * Holds one NewCardItemFragment per CardTabItem for a FragmentPagerAdapter and serves them by
 * position from an in-memory list. loadFragments appends pages and never clears the list, so a
 * repeated call adds pages after the existing ones. Each page gets the same hasMore flag, uri and
 * listener.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.adapter

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.TabSelectListener
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.page.NewCardItemFragment
import com.cytavel.userbundle.widget.BasePagerFragment

class NewCardFragmentAdapter constructor(
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    private val pages: MutableList<BasePagerFragment> = ArrayList()

    fun loadFragments(items: List<CardTabItem>, hasMore: Boolean, uri: Uri?, listener: TabSelectListener?) {
        for (item in items) {
            pages.add(NewCardItemFragment.newInstance(0, item, hasMore, uri,listener))
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // Returns the stored instance, so position must be below getCount.
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

}

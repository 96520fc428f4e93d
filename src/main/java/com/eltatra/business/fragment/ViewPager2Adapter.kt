/*
 * Serves prebuilt fragment tabs and their titles to a ViewPager2 by position.
 */
package com.eltatra.business.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2适配器
 */
class ViewPager2Adapter(
    fragmentActivity: FragmentActivity,
    private val tabFragmentList: List<Fragment>,
    private val tabTitleList: List<String>
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = tabFragmentList.size

    /**
     * Returns the stored instance itself rather than creating a fragment.
     */
    override fun createFragment(position: Int): Fragment = tabFragmentList[position]

    /**
     * Titles share indexes with the fragments, so a shorter title list throws for the missing
     * positions.
     */
    fun getPageTitle(position: Int): CharSequence = tabTitleList[position]
}

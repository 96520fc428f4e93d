/*
 * Serves a list of fragments to a ViewPager. getItem returns the fragment at the page position and
 * getCount is the list size, so the current list decides both the number and the order of pages.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 会员任务中心适配器
 */
class VipTaskPagerAdapter(
    fragments: List<Fragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    var fragments: List<Fragment> = fragments

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
    override fun getCount(): Int = fragments.size
}

/*
 * Supplies the detail pager's two pages in fixed order, a property fragment and then a score
 * fragment. The tab titles are kept in a parallel list, so the same position indexes both.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

class VipDetailFragmentAdapter(activity: AppCompatActivity) : FragmentPagerAdapter(activity.supportFragmentManager) {
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    init {
        val fragment = RightFragment()
        // RightFragment gets the activity's intent extras as arguments, which its presenter reads;
        // VipScoreFragment gets none.
        fragment.arguments = activity.intent.extras
        fragments.add(fragment)
        fragments.add(VipScoreFragment())
        titles.add("已解锁权益")
        titles.add("成长值明细")
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}

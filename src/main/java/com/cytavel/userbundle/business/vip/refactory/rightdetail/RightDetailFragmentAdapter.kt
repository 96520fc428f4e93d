/*
 * Pager adapter that keeps one RightDetailChildFragment per PropertyEntity. Each fragment is
 * created up front with its entity and the level guid in its arguments, and a page position maps
 * directly to a list index.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class RightDetailFragmentAdapter(fm: FragmentManager)
    : FragmentPagerAdapter(fm) {
    private val childFragments = ArrayList<RightDetailChildFragment>()

    /**
     * Only appends and never clears, so calling it twice duplicates pages. The Bundle becomes the
     * presenter's arguments, so its keys must match what the presenter reads.
     */
    fun addProperties(items:List<PropertyEntity>, levelGuid:String) {
        items.forEach {
            childFragments.add(RightDetailChildFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("entity", it)
                    putString("levelGuid", levelGuid)
                }
            })
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return childFragments[position]
    }

    override fun getCount(): Int {
        return childFragments.size
    }

}

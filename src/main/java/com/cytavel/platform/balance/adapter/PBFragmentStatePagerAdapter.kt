/*
 * Serves a fixed list of fragments to a pager by position, so getCount is the list size and
 * getItem returns the instance held at that index.
 */
package com.cytavel.platform.balance.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PBFragmentStatePagerAdapter(mFragmentList: List<Fragment>, mManager: FragmentManager) : FragmentStatePagerAdapter(mManager) {

    private var fragments = mFragmentList

    override fun getItem(position: Int): Fragment {
        // The position must be within the list; the same fragment instance is returned each time.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}

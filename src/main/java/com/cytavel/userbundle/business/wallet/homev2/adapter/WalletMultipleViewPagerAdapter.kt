/*
 * Supplies the two pages of the wallet view pager. Each page fragment is created once and cached
 * by index, so later getItem calls for that index return the same instance. Only the current page
 * is resumed.
 */
package com.cytavel.userbundle.business.wallet.homev2.adapter

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.wallet.homev2.WalletLendFragment
import com.cytavel.userbundle.business.wallet.homev2.WalletNewDslFragment
import com.cytavel.userbundle.business.wallet.homev2.config.WalletMutiTypeEnum

class WalletMultipleViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentCache = mutableMapOf<Int, Fragment>()
    override fun getItem(i: Int): Fragment {
        Log.d("ViewPagerAdapter", "getItem: $i")
        // LEND_INDEX gets a WalletLendFragment; WALLET_INDEX and any other index get a
        // WalletNewDslFragment.
        return fragmentCache.getOrPut(i) {
            when (i) {
                WalletMutiTypeEnum.LEND_INDEX.key -> {
                    WalletLendFragment()
                }
                WalletMutiTypeEnum.WALLET_INDEX.key -> {
                    WalletNewDslFragment()
                }
                else -> {
                    WalletNewDslFragment()
                }
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }
}

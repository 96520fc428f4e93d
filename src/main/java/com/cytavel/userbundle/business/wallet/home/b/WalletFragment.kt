/*
 * Hosts one of two wallet screens in its own fragment container and picks between them once, when
 * the view is built. The choice rests on a flag that WalletCacheManager reads for the current
 * context. Only the branch that shows the single-screen fragment also writes an index key back
 * through that manager.
 */
package com.cytavel.userbundle.business.wallet.home.b

import android.os.Bundle
import android.util.Log
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.wallet.homev2.WalletMultipleDSLFragment
import com.cytavel.userbundle.business.wallet.homev2.WalletNewDslFragment
import com.cytavel.userbundle.business.wallet.homev2.config.WalletMutiTypeEnum
import com.cytavel.userbundle.business.wallet.homev2.util.WalletCacheManager

class WalletFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("WalletFragment", "onCreate")
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Both branches fill the same container through the child fragment manager. When the flag
        // is off, the WALLET_INDEX key is saved for this context right after WalletNewDslFragment
        // is shown.
        if (WalletCacheManager.isEnabled(context)) {
            showFragment(R.id.fragment_container, WalletMultipleDSLFragment::class.java, childFragmentManager)
        } else {
            showFragment(R.id.fragment_container, WalletNewDslFragment::class.java, childFragmentManager)
            WalletCacheManager.saveMultiIndex(context, WalletMutiTypeEnum.WALLET_INDEX.key)
        }
    }

    fun onVisibleRefresh() {

    }
}

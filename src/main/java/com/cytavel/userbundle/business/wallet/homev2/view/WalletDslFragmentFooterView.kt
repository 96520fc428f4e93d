/*
 * Load-more footer that inflates its layout lazily under the given parent without attaching it.
 * getLegoFooterView must run before the state methods, because it assigns the progress bar and
 * text view; until then the safe calls make those methods do nothing.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.library.lego.core.LoadMoreFooter

open class WalletDslFragmentFooterView(val parent: ViewGroup) : LoadMoreFooter {
    /**
     * lazy keeps one footer view, so repeated getLegoFooterView calls return the same instance.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(parent.context).inflate(R.layout.wallet_footer_layout, parent, false)
    }

    override fun getLegoFooterView(): View {
        mProgressBar = footerView.findViewById(R.id.loading_progress)
        mContentTv = footerView.findViewById(R.id.contentTv)
        return footerView
    }

    private var mProgressBar: ProgressBar? = null
    private var mContentTv: TextView? = null

    /**
     * All three states set the same text; only the progress bar's visibility differs between them.
     */
    override fun noMoreData() {
        mProgressBar?.visibility = View.GONE
        mContentTv?.setText(R.string.lego_footer_no_load)
    }

    override fun loadEnd() {
        mProgressBar?.visibility = View.GONE
        mContentTv?.setText(R.string.lego_footer_no_load)
    }

    override fun onLegoFooterLoading() {
        mProgressBar?.visibility = View.VISIBLE
        mContentTv?.setText(R.string.lego_footer_no_load)
    }
}

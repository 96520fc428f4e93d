/*
 * Inflates a footer view and switches its progress bar and text label between a loading state and
 * two finished states. The child views are looked up only inside getLegoFooterView, so the state
 * methods change nothing until that method has run at least once.
 */
package com.cytavel.library.lego.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.library.lego.core.LoadMoreFooter

/**
 * Description: Lego Footer 实现
 *
 * @param parentView [ViewGroup] 父布局
 */
open class LegoFooterHolder(val parentView: ViewGroup) : LoadMoreFooter {
    private var loadingProgress: ProgressBar? = null
    private var contentView: TextView? = null

    /**
     * Inflated once on first access without being attached to the parent, so repeated
     * getLegoFooterView calls return the same view.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(parentView.context).inflate(R.layout.lego_footer_layout, parentView, false)
    }

    override fun getLegoFooterView(): View {
        loadingProgress = footerView.findViewById(R.id.loading_progress)
        contentView = footerView.findViewById(R.id.contentTv)
        return footerView
    }

    override fun noMoreData() {
        loadingProgress?.visibility = View.GONE
        contentView?.setText(R.string.lego_footer_load_end)
    }

    override fun loadEnd() {
        loadingProgress?.visibility = View.GONE
        contentView?.setText(R.string.lego_footer_no_load)
    }

    override fun onLegoFooterLoading() {
        loadingProgress?.visibility = View.VISIBLE
        contentView?.setText(R.string.lego_footer_loading)
    }
}

/*
 * A RecyclerView holder for one slide ad, whose item size comes from the parent container's
 * measured height and a width-to-height ratio. The bind* setters return the holder so they can be
 * chained, and they must run before bindData, which reads the stored listener, margin and ratio.
 * bindData sizes and spaces the item and routes whole-item and in-template clicks to the adapter
 * listener. It then hands rendering to holderCreator. release frees the template.
 */
package com.cytavel.ads.base.view.slidead

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

class AdsViewHolder(
    private val container: ViewGroup,
    private val template: ITemplate,
    private val holderCreator: HolderCreator,
    private val feedbackInterface: FeedbackInterface?,
    private val adContainerHandler: IOnAdContainerHandler?
) : RecyclerView.ViewHolder(template.view) {

    private var mOnAdapterItemListener: AdsRecyclerViewAdapter.OnAdapterItemListener? = null
    private var mHorizontalMargin: Int = 0
    private var mItemRatio: Float = 0f

    fun bindData(data: HBAdCreativeBean) {
        var layoutParams = itemView.layoutParams as? RecyclerView.LayoutParams
        if (layoutParams == null) {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // A ratio of zero or below falls back to 1, which makes the item square.
        mItemRatio = if (mItemRatio <= 0f) 1f else mItemRatio
        layoutParams.apply {
            height = container.measuredHeight
            // Adding 0.5 before truncating rounds to the nearest pixel: a height of 300 with ratio
            // 1.5 gives (450 + 0.5).toInt() = 450.
            width = ((container.measuredHeight * mItemRatio) + 0.5f).toInt()
        }

        // Only items after the first get the start margin, so the margin acts as a gap between
        // items and not before the row.
        if (adapterPosition != 0){
            layoutParams.marginStart = mHorizontalMargin
        } else {
            layoutParams.marginStart = 0
        }
        // If the existing params object was changed in place, assigning it again is skipped, and
        // requestLayout makes the new size take effect.
        if (itemView.layoutParams != layoutParams){
            itemView.layoutParams = layoutParams
        } else {
            itemView.requestLayout()
        }

        itemView.setOnClickListener {
            // Errors thrown by the listener are printed, not rethrown, so a failing handler does
            // not crash the click.
            kotlin.runCatching {
                mOnAdapterItemListener?.onItemClick(itemView, adapterPosition, data)
            }.onFailure {
                it.printStackTrace()
            }
        }
        template.setOnOnTemplateClickListener(object : IOnTemplateClickListener {
            override fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter) {
                mOnAdapterItemListener?.onTemplateInnerClick()
            }
        })
        holderCreator.bindTemplateData(itemView.context, template, data, adapterPosition, feedbackInterface, adContainerHandler)
    }

    fun bindOnAdapterItemListener(onAdapterItemListener: AdsRecyclerViewAdapter.OnAdapterItemListener?) = apply {
        mOnAdapterItemListener = onAdapterItemListener
    }


    fun bindHorizontalMargin(horizontalMargin: Int) = apply {
        mHorizontalMargin = horizontalMargin
    }

    fun bindItemRatio(itemRatio: Float) = apply {
        mItemRatio = itemRatio
    }

    fun release() {
        template.release()
    }
}

/*
 * Builds up to two marketing tags for a pay-type row and shows them in a horizontal RecyclerView,
 * hiding the list when neither tag applies. The promotion tag comes from pickPromoTag and is
 * dropped for the "PreCashier" view type. The prompt tag comes from pickPromptTag and carries a
 * link only when pickPromptTagUrl yields one and the double-button experiment is on for the
 * activity. An existing PromptTagAdapter is refilled with setNewData; otherwise a new adapter and
 * a horizontal layout manager are attached. The optional callback gets true after tags are bound
 * and false when a tag is clicked.
 */
package com.cytavel.allpay.base.ability

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.allpay.base.config.ExperimentChecker
import com.cytavel.allpay.base.ext.pickPromoTag
import com.cytavel.allpay.base.ext.pickPromptTag
import com.cytavel.allpay.base.ext.pickPromptTagUrl
import com.cytavel.allpay.base.ext.resolvePromoTagPrefix
import com.cytavel.allpay.paycomponent.adapter.PromptTagAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

interface PromptTagBinder {

    fun showPromptTags(
        activity: Activity,
        viewType: String,
        item: PayTypeBean,
        bean: PayTypeBean?,
        hasAgreement: Boolean,
        hasSign: Boolean,
        promptRv: RecyclerView,
        function: ((insertOrUpdate: Boolean, bean: PayTypeBean) -> Unit)?
    ) {
        val tagList = mutableListOf<PromptTagAdapter.MarketingTag>()

        val promotionTip = pickPromoTag(item, hasSign, hasAgreement, bean)
        val shouldShowPromotion = viewType != "PreCashier" && promotionTip.isNullOrEmpty().not()
        if (shouldShowPromotion) {
            val promotionTag = PromptTagAdapter.MarketingTag().apply {
                val promotionPrefix = resolvePromoTagPrefix(item)
                // An unchecked item shows the prefix and the tip joined by a full-width bar, so
                // prefix "A" and tip "B" give "A｜B"; a checked item shows only the prefix.
                text = if (item.isCheck.not()) "$promotionPrefix｜$promotionTip" else promotionPrefix
                linkUrl = null
                color = "#F72626"
                backgroundResId = R.drawable.pay_base_bg_stroke_f72626_radius_4
            }
            tagList.add(promotionTag)
        }

        val promptTipText = pickPromptTag(item, bean)
        val promptTipUrl = pickPromptTagUrl(item, bean)
        // The link needs both conditions; the text tag below is still shown without a link.
        val shouldShowUrl = promptTipUrl.isNullOrEmpty().not() && ExperimentChecker.isDoubleBtnStyleEnabled(activity)

        if (promptTipText.isNullOrEmpty().not()) {
            val promptTag = PromptTagAdapter.MarketingTag().apply {
                // The non-null assertion holds because the enclosing check excludes null and empty
                // text.
                text = promptTipText!!
                linkUrl = if (shouldShowUrl) promptTipUrl else null
                color = "#F41717"
                backgroundResId = R.drawable.pay_base_bg_stroke_4df72626_radius_4
            }
            tagList.add(promptTag)
        }

        if (tagList.isNotEmpty()) {
            promptRv.visibility = View.VISIBLE
            // Reusing the adapter keeps the layout manager set on the first bind, so later calls
            // only replace the data.
            val existingAdapter = promptRv.adapter as? PromptTagAdapter
            val promptAdapter: PromptTagAdapter
            if (existingAdapter != null) {
                existingAdapter.setNewData(tagList)
                promptAdapter = existingAdapter
            } else {
                promptAdapter = PromptTagAdapter(tagList)
                val layoutManager = LinearLayoutManager(activity).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                promptRv.layoutManager = layoutManager
                promptRv.adapter = promptAdapter
            }
            function?.invoke(true, item)
            // The listener is reassigned on each bind with tags, so clicks report the latest item;
            // they pass false to tell them apart from the true sent on bind.
            promptAdapter.clickListener = {
                function?.invoke(false, item)
            }
        } else {
            promptRv.visibility = View.GONE
        }
    }
}

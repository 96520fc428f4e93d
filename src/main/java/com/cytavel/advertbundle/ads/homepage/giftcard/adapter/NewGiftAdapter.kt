/*
 * Lists new-user gift awards in a RecyclerView. Each row shows the award comment, the property
 * name with its amount, and a go-to-use label whose text and look depend on whether the offer was
 * used. updateData stores the label's visibility flag before replacing the data, so every rebound
 * row picks up the new flag.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.adapter

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewAwardBean

class NewGiftAdapter : BaseQuickAdapter<NewAwardBean, BaseViewHolder>(R.layout.ad_item_gift_recyclerview) {

	/**
	 * Loaded once on first use and shared by every unused-offer row.
	 */
	val arrowDrawable by lazy {
		ContextCompat.getDrawable(mContext, R.drawable.ad_home_new_gift_use_arrow)
	}

	private var goToUseVisible: Boolean = false

	override fun convert(helper: BaseViewHolder, item: NewAwardBean?) {
		convertAward(helper, item)
	}

	@SuppressLint("SetTextI18n")
	protected fun convertAward(helper: BaseViewHolder, bean: NewAwardBean?) {
		bean?.let {
			helper.itemView.findViewById<AppCompatTextView>(R.id.cardTitleView).text = bean.comments
			// Example: amount 3 gives "Namex3", while an amount of 1 or less shows only the name.
			helper.itemView.findViewById<AppCompatTextView>(R.id.cardSubtitleView).text = if (bean.amount > 1) ("${bean.propertyName}x${bean.amount}") else bean.propertyName
			helper.itemView.findViewById<AppCompatTextView>(R.id.tvGoToUseView).run{
				visibility = if (goToUseVisible) View.VISIBLE else View.GONE
				if (bean.offerUsed) {
					text = mContext.getText(R.string.ad_str_goto_used)
					background = null
					// Clears any arrow left on a recycled row that last showed an unused offer.
					setCompoundDrawables(null, null, null, null)
				} else {
					text = mContext.getText(R.string.ad_str_goto_use)
					background = ContextCompat.getDrawable(mContext, R.drawable.ad_shape_bg_goto_use_radius_2)
					// setCompoundDrawables draws nothing without bounds, so they are set to the
					// drawable's minimum size.
					arrowDrawable?.setBounds(0, 0, arrowDrawable?.minimumWidth ?: 0, arrowDrawable?.minimumHeight ?: 0)
					setCompoundDrawables(null, null, arrowDrawable, null)
				}
			}
		}
	}

	fun updateData(goToUseVisible:Boolean, data: Collection<NewAwardBean>){
		this.goToUseVisible = goToUseVisible
		replaceData(data)
	}
}

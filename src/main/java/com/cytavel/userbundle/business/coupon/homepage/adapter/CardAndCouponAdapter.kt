/*
 * Binds coupon and card goods into list items, filling in the picture, title, size text, sale
 * price and original price. Each item's width comes from the screen width, and the last one or two
 * positions get a wider item with a right margin on the buy button. Items are cast to
 * CouponAndCardGoods, and null items return before anything is bound. The dimension fields are
 * computed on first use and then reused.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.imageloader.loadUrlWith
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods

class CardAndCouponAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.user_item_home_page_coupon_and_card) {


    private val screenWidth: Int by lazy { DensityUtils.getScreenWidth(mContext) }
    private val padding: Int by lazy { DensityUtils.dpToPx(mContext, 24f) }
    /**
     * Space taken from the width of every item except the last one or two, and given to those end
     * items as the buy button's right margin.
     */
    private val rightMargin: Int by lazy { DensityUtils.dpToPx(mContext, 26f) }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // A non-null item of any other type throws ClassCastException here.
        bindGoods(helper, item as CouponAndCardGoods?)
    }


    protected fun bindGoods(holder: BaseViewHolder, recommendGoods: CouponAndCardGoods?) {
        recommendGoods ?: return
        val count = data.size
        //是2的倍数
        if (count % 2 == 0) {
            setItemWidth(
                holder,
                holder.adapterPosition == count - 1 || holder.adapterPosition == count - 2
            )
        } else {
            setItemWidth(holder, holder.adapterPosition == count - 1)
        }
        holder.itemView.run {
            findViewById<AppCompatImageView>(R.id.GoodsImage).loadUrlWith(
                url = recommendGoods.picUrl,
                imageOptions = ImageOptions.ImageOptionsBuilder()
                    .withPlaceholder(R.drawable.user_shape_bg_f0f3f5_radius_8)
                    .withErrorRes(R.drawable.user_shape_bg_f0f3f5_radius_8)
                    .withScale(Config.SCALE.FIT_CENTER)
                    .withCornersRadius(DensityUtils.dpToPx(context, 4f))
                    .build()
            )
            findViewById<AppCompatTextView>(R.id.GoodsTitle).text = recommendGoods.goodsName
            // Several properties show the first one followed by 等. With no properties the view
            // becomes INVISIBLE rather than GONE, so it keeps its space.
            if (!recommendGoods.propertyList.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.GoodsSize).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.GoodsSize).text =
                    if (recommendGoods.propertyList!!.size > 1) StringBuffer(recommendGoods.propertyList!![0]).append(
                        "等"
                    ).toString() else recommendGoods.propertyList!![0]
            } else {
                findViewById<AppCompatTextView>(R.id.GoodsSize).visibility = View.INVISIBLE
            }

            findViewById<AppCompatTextView>(R.id.GoodsSalePrice).text =
                "¥${recommendGoods.salePrice}"

            findViewById<AppCompatTextView>(R.id.GoodsOriginalPrice).run {
                // A non-empty spuId shows originalPrice struck through; a null or empty spuId
                // shows a fixed string with plain paint.
                if ((recommendGoods.spuId ?: "").isNotEmpty()) {
                    text =
                        context.getString(
                            R.string.user_str_coupon_store_card_price,
                            "${recommendGoods.originalPrice}"
                        )
                    // Paint flags are set in both branches because a recycled view keeps the flags
                    // from its previous binding.
                    paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    text =
                        context.getString(R.string.user_str_coupon_store_card_money)
                    paint.flags = Paint.ANTI_ALIAS_FLAG
                }
            }


        }
    }

    /**
     * Both branches set the margin and the width, so a recycled view never keeps the other case's
     * values.
     */
    private fun setItemWidth(helper: BaseViewHolder, isEndColumn: Boolean) {
        if (isEndColumn) {
            (helper.itemView.findViewById<AppCompatTextView>(R.id.GoodsBuyView).layoutParams as ConstraintLayout.LayoutParams).rightMargin =
                rightMargin
            // With a 1080px screen at density 3, padding is 72px and rightMargin 78px, so end
            // items are 1008px wide and the others 930px.
            helper.itemView.layoutParams.width = screenWidth - padding
        } else {
            (helper.itemView.findViewById<AppCompatTextView>(R.id.GoodsBuyView).layoutParams as ConstraintLayout.LayoutParams).rightMargin =
                0
            helper.itemView.layoutParams.width = screenWidth - padding - rightMargin
        }
    }

}

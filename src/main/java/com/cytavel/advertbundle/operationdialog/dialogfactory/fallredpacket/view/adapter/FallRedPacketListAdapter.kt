/*
 * Binds each AwardBean to a coupon row in a BaseQuickAdapter list. convert shows or hides the use
 * button based on autoSendPrize. It then picks one of three value layouts (capped amount, discount
 * or fixed amount) from couponType and worthSettingType, and fills in the title, validity and
 * description. All three layouts write to the shared money, moneyPrefix and maxDiscount views. A
 * BigDecimal value is split at its decimal point: the integer part goes in money, and the fraction
 * plus a unit goes in moneyPrefix.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import java.math.BigDecimal

/**
 * autoSendPrize is read on every bind, so changing it affects rows bound afterwards; null is
 * treated like false.
 */
class FallRedPacketListAdapter(
        list: MutableList<AwardBean>,
        var autoSendPrize: Boolean? = false
) : BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.ad_item_fall_red_packet_award, list) {

    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        // Registers tvGoToUse for the library's child-click handling, so taps reach the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.tvGoToUse)
        val view = helper.itemView
        val canUse = autoSendPrize == true
        val useView: FrameLayout = view.findViewById(R.id.tvGoToUse)
        if (canUse == true) {
            useView.visible()
        } else {
            useView.gone()
        }
        when {
            item.couponType == 1 && item.worthSettingType == 3 -> {
                setMutableCoupon(view, item.upperWorth)
            }
            item.couponType == 2 -> {
                setDiscountCoupon(view, item.maxDiscountAmount, item.discount)
            }
            else -> {
                setAmountCoupon(view, item.couponThreshold, item.worth)
            }
        }


        val titleView: TextView = view.findViewById(R.id.title)
        titleView.text = item.propertyName
        val validityDate: TextView = view.findViewById(R.id.validityDate)
        validityDate.visibility = View.VISIBLE
        // A validTime of 0 shows the same-day text; any other value is formatted into the duration
        // string.
        if (item.validTime == 0) {
            validityDate.text = mContext.getString(R.string.ad_str_effective_today_duration)
        } else {
            validityDate.text = mContext.getString(
                    R.string.ad_str_effective_duration,
                    item.validTime
            )
        }
        val descView: TextView = view.findViewById(R.id.descView)
        descView.text = item.comments
    }
    /**
     * Always shows maxDiscount with the fixed max_gain text, the raw upperWorth string and a fixed
     * 元 suffix.
     */
    private fun setMutableCoupon(view: View,upperWorth:String?) {
        view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.maxDiscount).text = view.context.resources.getString(R.string.max_gain)
        // If upperWorth is null, money is cleared, so a recycled row does not keep text from its
        // previous item.
        view.findViewById<TextView>(R.id.money).text = upperWorth ?: ""
        view.findViewById<TextView>(R.id.moneyPrefix).text = "元"
    }

    /**
     * maxDiscount is shown only when maxDiscountAmount is greater than zero, and null or zero
     * hides it; when discount is null, money and moneyPrefix are not written.
     */
    private fun setDiscountCoupon(view: View, maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        if (maxDiscountAmount != null) {
            if (maxDiscountAmount > BigDecimal.ZERO) {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.maxDiscount).text = view.context.resources.getString(R.string.max_discount,maxDiscountAmount)
            } else {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        discount?.let {
            // toPlainString avoids exponent forms such as 1E+1, which would have no decimal point
            // to split on.
            setDiscount(view,discount.toPlainString())
        }
    }

    private fun setDiscount(view: View, discount: String?){
        discount?.run {
            // Example: "8.5" splits into "8" and "5", giving money "8" and moneyPrefix ".5" plus
            // the discount unit; "8" has no point and is shown as it is with only the unit.
            if (contains(".")) {
                val cs = split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                view.findViewById<TextView>(R.id.money).setText(cs[0])
                view.findViewById<TextView>(R.id.moneyPrefix).setText("." + cs[1] + view.context.resources.getString(R.string.ad_str_discount_unit_1))
            } else {
                view.findViewById<TextView>(R.id.money).setText(this)
                view.findViewById<TextView>(R.id.moneyPrefix).setText(view.context.resources.getString(R.string.ad_str_discount_unit_1))
            }
        }
    }
    /**
     * Follows the same show-or-hide rule as setDiscountCoupon, keyed on couponThreshold and using
     * the achieve_discount text.
     */
    private fun setAmountCoupon(view: View, couponThreshold: BigDecimal?, amount: BigDecimal?) {
        if (couponThreshold != null) {
            if (couponThreshold > BigDecimal.ZERO) {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.maxDiscount).text = view.context.resources.getString(R.string.ad_str_achieve_discount,couponThreshold)
            } else {
                view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.maxDiscount).visibility = View.GONE
        }
        amount?.run {
            setAmount(view, this.toPlainString())
        }
    }
    private fun setAmount(view: View, amount: String?){
        amount?.run {
            if (contains(".")) {
                val cs = split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Example: 10.50 gives money "10" and moneyPrefix ".50" followed by the money
                // unit.
                view.findViewById<TextView>(R.id.money).setText(cs[0])
                view.findViewById<TextView>(R.id.moneyPrefix).setText("." + cs[1] + view.context.resources.getString(R.string.ad_str_money_unit_1))
            } else {
                view.findViewById<TextView>(R.id.money).setText(this)
                view.findViewById<TextView>(R.id.moneyPrefix).setText(view.context.resources.getString(R.string.ad_str_money_unit_1))
            }
        }
    }
}

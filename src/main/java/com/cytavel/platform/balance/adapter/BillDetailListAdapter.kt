/*
 * Binds a flat list of bill items to two row layouts: month header rows with that month's income
 * and expense totals, and bill record rows. convert passes each item to bindItem, which picks
 * bindMonthHead or bindRecord by itemType. Record rows show optional parts (label, discount,
 * charge source) only when their text is non-empty, hiding them with GONE otherwise. Unlike the
 * balance list, no tracking events are sent. The caller sets monthClickListener, which is read
 * only when a header is bound.
 */
package com.cytavel.platform.balance.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.utils.SpannableString.SpannableFactory
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.util.DateFormatUtil2
import com.cytavel.platform.balance.view.MonthHeadView

class BillDetailListAdapter(data: List<BillDetailListItem>?, private val fromPage: String?) : BaseMultiItemQuickAdapter<BillDetailListItem, BaseViewHolder>(data) {

    /**
     * Handed to each month header at bind time; headers already shown keep the earlier listener
     * until they are rebound.
     */
    var monthClickListener: MonthHeadView.MonthClickListener? = null

    var selectedMonth: String? = null

    init {
        // 1: bill record row, 2: month header
        addItemType(1, R.layout.pb_item_bill_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    override fun convert(helper: BaseViewHolder, item: BillDetailListItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: BillDetailListItem) {
        // Any itemType other than the two registered in init is left unbound.
        when (item.itemType) {
            2 -> {
                bindMonthHead(helper, item)
            }

            1 -> {
                bindRecord(helper, item)
            }

            else -> {
            }
        }
    }

    private fun bindMonthHead(holder: BaseViewHolder, item: BillDetailListItem) {
        val context: Context? = holder.itemView.context
        val monthHeadView: MonthHeadView = holder.getView(R.id.month_head_view)
        val month: String? = item.headData?.monthTime
        monthHeadView.setMonthText(month)

        // With no context the label falls back to an empty string rather than null.
        val labelIncome: String? = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val income: String? = item.headData?.totalInAmount
        // A null or empty total is passed on as null, so the header never receives an empty amount
        // string.
        if (income.isNullOrEmpty()) {
            monthHeadView.setIncomeText(labelIncome, null)
        } else {
            monthHeadView.setIncomeText(labelIncome, income)
        }
        val labelExpend: String? = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        val expend: String? = item.headData?.totalOutAmount
        if (expend.isNullOrEmpty()) {
            monthHeadView.setExpendText(labelExpend, null)
        } else {
            monthHeadView.setExpendText(labelExpend, expend)
        }

        monthHeadView.setMonthClickListener(monthClickListener)
    }

    private fun bindRecord(holder: BaseViewHolder, item: BillDetailListItem) {
        val billRecord : BillRecord? = item.billRecord
        // A row without a bill record is hidden but still takes a position in the adapter.
        if (billRecord == null) {
            holder.itemView.visibility = View.GONE
            return
        }

        // Visibility is set back explicitly because the holder may come from a hidden row.
        holder.itemView.visibility = View.VISIBLE
        val context = holder.itemView.context
        val iconIv: ImageView = holder.getView(R.id.icon_iv)
        val descTv: TextView = holder.getView(R.id.desc_tv)
        val label: TextView = holder.getView(R.id.label_tv)
        val timeTv: TextView = holder.getView(R.id.time_tv)
        val amountTv: TextView = holder.getView(R.id.amount_tv)
        val discountsTv: TextView = holder.getView(R.id.discounts_tv)
        val chargeSourceTv: TextView = holder.getView(R.id.charge_source_tv)
        val lineView: View = holder.getView(R.id.line_view)

        val icon: String? = billRecord.iconUrl
        if (icon.isNullOrEmpty()) {
            // INVISIBLE keeps the icon's space; the optional text fields below use GONE, which
            // frees their space instead.
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            PayComponentsHolder.components?.imageLoader?.loadImage(holder.itemView.context, billRecord.iconUrl!!, iconIv)
        }

        descTv.text = billRecord.desc ?: ""

        val labelText = billRecord.label
        // Both branches set visibility because a recycled holder may carry the previous row's
        // state; for example, a null label followed by "VIP" shows "VIP" again.
        if (labelText.isNullOrEmpty()) {
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
            label.text = labelText
        }

        val time: String = DateFormatUtil2.formatDateTime(billRecord.finishTime)
        timeTv.text = time

        // The amount column shows orderVoucherAmount, or blank when it is null.
        amountTv.text = billRecord.orderVoucherAmount ?: ""

        val discountsAmount: String? = billRecord.discountsAmount
        // A null or empty discount hides the discount line entirely.
        if (discountsAmount.isNullOrEmpty()) {
            discountsTv.visibility = View.GONE
        } else {
            discountsTv.visibility = View.VISIBLE
            // The discount text is the localized prefix followed by the amount, which is set in
            // bold before the text is assigned.
            val helper = SpannableFactory.of(context.getString(R.string.pb_bill_discounts))
            helper.append(discountsAmount)
            helper.bold()
            discountsTv.text = helper.build()
        }

        val chargeSourceName: String? = billRecord.chargeSourceName
        // The charge source line appears only for a non-empty name, for example "Card" shows and
        // "" hides.
        if (chargeSourceName.isNullOrEmpty()) {
            chargeSourceTv.visibility = View.GONE
        } else {
            chargeSourceTv.visibility = View.VISIBLE
            chargeSourceTv.text = chargeSourceName
        }

        // The first record in a section has no divider above it; all other records show one.
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }
}

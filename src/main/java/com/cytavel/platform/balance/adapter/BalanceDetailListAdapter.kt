/*
 * Binds a flat list of balance-history items to two row layouts: month header rows with that
 * month's income and expense totals, and record rows for single balance changes. convert hands
 * every item to bindItem, which picks bindMonthHead or bindRecord by itemType. Both binders pass
 * the fromPage and tabName given at construction to BalanceDetailListUbtTrack on every bind. The
 * caller sets monthClickListener and selectedMonth on the adapter. Both are read only when a
 * header is bound, so a change reaches rows already on screen only after they are bound again.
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
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.DateFormatUtil2
import com.cytavel.platform.balance.view.MonthHeadView

class BalanceDetailListAdapter(data: List<BalanceDetailListItem>?, private val fromPage: String?, private val tabName: String?) : BaseMultiItemQuickAdapter<BalanceDetailListItem, BaseViewHolder>(data) {

    /**
     * Handed to each month header as it is bound; a header already on screen keeps the listener it
     * was given until it is rebound.
     */
    var monthClickListener: MonthHeadView.MonthClickListener? = null

    /**
     * Only forwarded to the month tracking call below; it does not change how a header is drawn.
     */
    var selectedMonth: String? = null

    init {
        // 1: balance record row, 2: month header
        addItemType(1, R.layout.pb_item_balance_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    override fun convert(helper: BaseViewHolder, item: BalanceDetailListItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: BalanceDetailListItem) {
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

    private fun bindMonthHead(holder: BaseViewHolder, item: BalanceDetailListItem) {
        val context: Context? = holder.itemView.context
        val monthHeadView: MonthHeadView = holder.getView(R.id.month_head_view)
        val month: String? = item.headData?.monthTime
        monthHeadView.setMonthText(month)

        // With no context the label falls back to an empty string, so the header always gets a
        // non-null label.
        val labelIncome: String? = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val income: String? = item.headData?.totalInAmount
        // A null or empty total is passed on as null, so MonthHeadView receives either a non-empty
        // amount or null, never an empty string.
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

        // Runs on every bind, so a header that scrolls out of view and back is reported again.
        BalanceDetailListUbtTrack.monthExposeOrClick(true, fromPage, tabName, month, income, expend, selectedMonth)

    }

    private fun bindRecord(holder: BaseViewHolder, item: BalanceDetailListItem) {
        val balanceRecord : BalanceRecord? = item.balanceRecord
        // A row without a record is hidden rather than dropped, so it still takes a position in
        // the adapter.
        if (balanceRecord == null) {
            holder.itemView.visibility = View.GONE
            return
        }

        // Visibility is set back explicitly because the holder may be recycled from a row that was
        // hidden above.
        holder.itemView.visibility = View.VISIBLE
        val iconIv: ImageView = holder.getView(R.id.icon_iv)
        val descTv: TextView = holder.getView(R.id.desc_tv)
        val timeTv: TextView = holder.getView(R.id.time_tv)
        val amountTv: TextView = holder.getView(R.id.amount_tv)
        val afterAmountTv: TextView = holder.getView(R.id.after_amount_tv)
        val lineView: View = holder.getView(R.id.line_view)

        val icon: String? = balanceRecord.iconUrl
        if (icon.isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            PayComponentsHolder.components?.imageLoader?.loadImage(holder.itemView.context, balanceRecord.iconUrl!!, iconIv)
        }

        descTv.text = balanceRecord.des ?: ""

        val time: String = DateFormatUtil2.formatDateTime(balanceRecord.createDate)
        timeTv.text = time

        amountTv.text = balanceRecord.amount ?: ""

        val afterAmount: String? = balanceRecord.afterAmount
        if (afterAmount.isNullOrEmpty()) {
            afterAmountTv.text = ""
        } else {
            // For example, an afterAmount of "12.50" is shown after the fixed prefix; a null or
            // empty value clears the text left over from a recycled row.
            afterAmountTv.text = "余额 $afterAmount"
        }

        // The first record of a section hides its divider and every other record shows it; both
        // branches set it because holders are recycled.
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }

        // Like the header call, this runs on every bind of the row.
        BalanceDetailListUbtTrack.recordExposeOrClick(true, fromPage, tabName, balanceRecord)
    }
}

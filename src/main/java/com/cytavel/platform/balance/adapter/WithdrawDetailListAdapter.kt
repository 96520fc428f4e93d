/*
 * Binds a mixed list of withdrawal records and month headers to RecyclerView rows, choosing the
 * layout by item type: 1 for a record, 2 for a month header. convert passes each row to
 * convertByItemType, which calls bindRecord or bindMonthHead. The month click listener and the
 * selected month are kept on the adapter and read at bind time, so a new value only reaches rows
 * bound after it is set. Both bind methods send a tracking report each time a row is bound, so a
 * row that scrolls back into view is reported again.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.DateFormatUtil2
import com.cytavel.platform.balance.view.MonthHeadView

class WithdrawDetailListAdapter(
    data: List<WithdrawDetailListItem>,
    private val fromPage:String,
    private val tabName:String
) :
    BaseMultiItemQuickAdapter<WithdrawDetailListItem, BaseViewHolder>(data) {

    /**
     * Handed to every month header at bind time. Headers already on screen keep the listener they
     * were bound with.
     */
    private var monthClickListener: MonthHeadView.MonthClickListener? = null
    /**
     * Read only by the month header's tracking report and never shown on screen.
     */
    private var selectedMonth: String? = null


    /**
     * These numbers must match what WithdrawDetailListItem.getItemType returns, or rows get no
     * layout.
     */
    init {
        addItemType(1, R.layout.pb_item_withdraw_detail_list)
        addItemType(
            2,
            R.layout.pb_head_item_month
        )
    }

    override fun convert(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        convertByItemType(helper, item)
    }

    fun getMonthClickListener():MonthHeadView.MonthClickListener? {
        return monthClickListener
    }
    fun setMonthClickListener(listener:MonthHeadView.MonthClickListener?){
        monthClickListener = listener
    }
    fun setSelectedMonth(month:String?){
        selectedMonth = month
    }
    fun getSelectedMonth():String?{
        return selectedMonth
    }
    /*
    * 绑定item的显示
    * */
    protected fun convertByItemType(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        // Item types other than 1 and 2 fall through without any binding.
        when (item.getItemType()) {
            1 -> {
                //显示列表项内容
                bindRecord(helper, item)
            }
            2 -> {
                //显示月数据
                bindMonthHead(helper,item)
            }
        }
    }

    private fun bindMonthHead(helper: BaseViewHolder, item: WithdrawDetailListItem){
        val monthHeadView = helper.getView<MonthHeadView>(R.id.month_head_view)
        monthHeadView.setMonthText(item.monthTime)
        // The current listener may be null, which clears the header's listener. The report that
        // follows also runs on every bind.
        monthHeadView.setMonthClickListener(monthClickListener)

        //上报ubt
        WithdrawListInfoUbtTrack.monthExposeOrClick(true,
            fromPage,tabName,item.monthTime,selectedMonth)
    }

    private fun bindRecord(helper: BaseViewHolder, item: WithdrawDetailListItem){
        // A list item with no record hides the whole row instead of showing blank fields.
        val withdrawRecord = item.withdrawRecord ?: run {
            helper.itemView.visibility = View.GONE
            return
        }
        // Needed because recycled holders may have been hidden by the branch above.
        helper.itemView.visibility = View.VISIBLE

        val descTv = helper.getView<TextView>(R.id.desc_tv)
        val timeTv = helper.getView<TextView>(R.id.time_tv)
        val amountTv = helper.getView<TextView>(R.id.amount_tv)
        val statusTv = helper.getView<TextView>(R.id.status_tv)
        val lineVIew = helper.getView<View>(R.id.line_view)


        // Null description, amount and status name fall back to empty strings.
        descTv.text = withdrawRecord.getDes() ?: ""
        timeTv.text = DateFormatUtil2.formatDateTime(withdrawRecord.getCreateDate())
        amountTv.text = withdrawRecord.getAmount() ?: ""
        statusTv.text = withdrawRecord.getWithdrawStatusName() ?: ""
        // Grey is the default, kept for a null status and for a status found in none of the three
        // sets. Success uses the same grey. The checks run in order, so a status in both
        // STATUS_SUCCESS and STATUS_FAILED stays grey, while one only in STATUS_FAILED gets
        // pb_color_f41717.
        var statusTvColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_879099)
        val withdrawStatus = withdrawRecord.getWithdrawStatus()
        withdrawStatus?.let {
            when {
                WithdrawStatus.STATUS_SUCCESS.contains(it) -> {
                    statusTvColor =
                        ContextCompat.getColor(helper.itemView.context, R.color.pb_color_879099)
                }
                WithdrawStatus.STATUS_ING.contains(it) -> {
                    statusTvColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_0088ff)
                }
                WithdrawStatus.STATUS_FAILED.contains(it) -> {
                    statusTvColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_f41717)
                }
            }
        }
        statusTv.setTextColor(statusTvColor)

        // Both branches set visibility because a recycled row may carry the other state.
        if(item.isFirstInSection){
            lineVIew.visibility = View.GONE
        }else{
            lineVIew.visibility = View.VISIBLE
        }

        //上报
        WithdrawListInfoUbtTrack.recordExposeOrClick(true, fromPage, tabName, withdrawRecord)
    }



}

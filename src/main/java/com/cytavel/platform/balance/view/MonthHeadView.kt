package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The month header of the detail lists: the month, and the month's income and expense totals
 * after their labels. Used as a list row and, pinned over the list, as the header of the month
 * that is scrolled to the top ([bindRV]). A click on it reports the month and the two totals.
 */
class MonthHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface PinnedAdapter {
        fun updateData(firstVisiblePosition: Int)
    }

    interface MonthClickListener {
        fun onClick(monthStr: String?, leftStr: String?, rightStr: String?)
    }

    private val monthTv = TextView(context)
    private val incomeTv = TextView(context)
    private val expendTv = TextView(context)
    private var month: String? = null
    private var income: String? = null
    private var expend: String? = null
    private var monthClickListener: MonthClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(monthTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(incomeTv)
        addView(expendTv)
        setOnClickListener { monthClickListener?.onClick(month, income, expend) }
    }

    fun setMonthText(month: String?) {
        this.month = month
        monthTv.text = month ?: ""
    }

    /** A null amount hides the income part. */
    fun setIncomeText(label: String?, amount: String?) {
        income = amount
        incomeTv.text = if (amount == null) "" else "${label ?: ""}$amount"
        incomeTv.visibility = if (amount == null) GONE else VISIBLE
    }

    /** A null amount hides the expense part. */
    fun setExpendText(label: String?, amount: String?) {
        expend = amount
        expendTv.text = if (amount == null) "" else "${label ?: ""}$amount"
        expendTv.visibility = if (amount == null) GONE else VISIBLE
    }

    fun setMonthClickListener(listener: MonthClickListener?) {
        monthClickListener = listener
    }

    /** Tells [adapter] the first visible position of [recyclerView] each time it scrolls. */
    fun bindRV(recyclerView: RecyclerView, adapter: PinnedAdapter) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val manager = rv.layoutManager as? LinearLayoutManager ?: return
                adapter.updateData(manager.findFirstVisibleItemPosition())
            }
        })
    }
}

/*
 * Shows a clickable filter bar whose title reflects the chosen payment channel and payment type
 * for a bill list. setData stores the options that a tap hands to BillFilterHelper.showBillFilter,
 * together with the current selection. The result callback saves the new pair, refreshes the title
 * and only then reports the pair through selectBlock. Until setData runs, the helper receives null
 * options.
 */
package com.cytavel.platform.balance.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ui.view.ext.getString
import com.cytavel.platform.balance.helper.BillFilterHelper
import com.cytavel.platform.balance.model.response.BillQueryCondition

class BillFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called after each selection with the channel first and the pay type second; either may be
     * null.
     */
    var selectBlock: ((BillQueryCondition?, BillQueryCondition?) -> Unit)? = null

    private var filterBillDSL: String? = null
    private var payChannels: List<BillQueryCondition>? = null
    private var payTypes: List<BillQueryCondition>? = null

    private var channel: BillQueryCondition? = null
    private var payType: BillQueryCondition? = null

    init {
        View.inflate(context, R.layout.pb_view_bill_filter, this)
        updateTitle()
        setOnClickListener {
            BillFilterHelper.showBillFilter(context, filterBillDSL, payChannels, payTypes, channel, payType) { channelResult, payTypeResult ->
                channel = channelResult
                payType = payTypeResult
                updateTitle()
                selectBlock?.invoke(channel, payType)
            }
        }
    }

    fun setData(filterBillDSL: String?, payChannels: List<BillQueryCondition>?, payTypes: List<BillQueryCondition>?) {
        this.filterBillDSL = filterBillDSL
        this.payChannels = payChannels
        this.payTypes = payTypes
    }

    @SuppressLint("SetTextI18n")
    private fun updateTitle() {
        // Gives the default text when nothing is chosen and the single chosen name when only one
        // is set. When both are set it joins the two names with a slash, e.g. channel "Card" and
        // type "Refund" give "Card/Refund".
        if (channel == null && payType == null) {
            findViewById<TextView>(R.id.titleTv).text = getString(R.string.pb_bill_filter_default_txt)
        } else if (channel == null || payType == null) {
            findViewById<TextView>(R.id.titleTv).text = (channel?.name ?: payType?.name).orEmpty()
        } else {
            findViewById<TextView>(R.id.titleTv).text = "${channel?.name.orEmpty()}/${payType?.name.orEmpty()}"
        }
    }
}

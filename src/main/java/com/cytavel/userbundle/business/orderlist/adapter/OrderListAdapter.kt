/*
 * Binds a single-layout order list: each row shows order details, price, a title built from a
 * formatted time and the business text, extra price, payment note, remark, a colored status and an
 * optional refund tag. Empty fields hide their views, and unparseable colors fall back to
 * text_color_999999. Times for businessType 21 are shown as a start–end range with today/tomorrow
 * labels, and other types use createTime.
 */
package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.foundation.view.ext.color
import com.cytavel.foundation.view.ext.gone
import com.cytavel.foundation.view.ext.visible
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.cytavel.userbundle.utils.formatTimestamp
import com.cytavel.userbundle.utils.DayUtils
import java.text.SimpleDateFormat
import java.util.Locale

class OrderListAdapter(layoutResId: Int, data: List<Order>?) :
    BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {

    /**
     * Every optional view is set to gone or visible on each bind, because recycled holders keep
     * the state of their previous row.
     */
    override fun convert(helper: BaseViewHolder, item: Order) {
        val orderDetailView = helper.getView<OrderContentView>(R.id.viewOrderContent)
        orderDetailView.setItems(item.orderDetail)

        val priceTv = helper.getView<TextView>(R.id.tv_price)
        if (item.money.isNullOrEmpty()) {
            priceTv.gone()
        } else {
            priceTv.visible()
            priceTv.text = mContext.getString(R.string.user_format_prince_yuan, item.money)
        }

        // Only businessType 21 uses the range formatter; all others format createTime.
        val orderTime =
            if (item.businessType == 21) {
                formatOrderTime(item.createTime, item.startTime, item.endTime)
            } else {
            formatCreateTime(item.createTime)
            }
        helper.getView<TextView>(R.id.tv_order_title).text =
            mContext.getString(R.string.user_separation_two_by_vertical_divider, orderTime, item.businessText)

        val otherPriceTv = helper.getView<TextView>(R.id.tv_other_price)
        if (item.otherMoney.isEmpty()) {
            otherPriceTv.gone()
        } else {
            otherPriceTv.text = item.otherMoney
            otherPriceTv.visible()
        }

        val payExplanationTv = helper.getView<TextView>(R.id.tv_pay_explanation)
        if (item.payExplanation.isEmpty()) {
            payExplanationTv.gone()
        } else {
            payExplanationTv.text = item.payExplanation
            payExplanationTv.visible()
        }

        val remarkTv = helper.getView<TextView>(R.id.tv_remark)
        if (item.remark.isNullOrEmpty()) {
            remarkTv.gone()
        } else {
            remarkTv.text = item.remark
            remarkTv.visible()
        }

        val statusTv = helper.getView<TextView>(R.id.tv_status)
        statusTv.text = item.statusText
        // parseColor throws on a bad color string, and the catch applies the fallback color.
        try {
            statusTv.setTextColor(Color.parseColor(item.statusColor))
        } catch (e: Exception) {
            statusTv.setTextColor(statusTv.color(R.color.text_color_999999))
        }

        val tagsTv = helper.getView<TextView>(R.id.tv_tags)
        // The tag view is hidden before the lookup so that orders without a REFUND tag show none.
        // Only the first REFUND tag counts.
        tagsTv.gone()
        item.tags?.firstOrNull { it.tagType == "REFUND" }?.let {
            if (!it.text.isNullOrEmpty()) {
                tagsTv.text = it.text
                tagsTv.visible()
            }
            try {
                if (it.textColor.isNullOrEmpty()) {
                    tagsTv.setTextColor(tagsTv.color(R.color.text_color_999999))
                } else {
                    tagsTv.setTextColor(Color.parseColor(it.textColor))
                }
            } catch (e: Exception) {
                tagsTv.setTextColor(tagsTv.color(R.color.text_color_999999))
            }
        }
    }

    /**
     * A non-numeric createTime, or a null result from formatTimestamp, gives an empty string.
     */
    private fun formatCreateTime(createTime: String): String {
        try {
            return formatTimestamp(createTime.toLong()) ?: ""
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * A non-positive start or end falls back to createTime. Equal times show once, times on the
     * same day show the end as HH:mm only, and times on different days show both in full.
     */
    private fun formatOrderTime(createTime: String, startTime: Long, endTime: Long): String {
        try {
            if (startTime <= 0L || endTime <= 0L) {
                return formatDateTime(createTime.toLong())
            }

            if (startTime == endTime) {
                //开始和结束时间相同
                return formatDateTime(startTime)
            }

            if (DayUtils.isSameDay(startTime, endTime)) {
                val start = formatDateTime(startTime)
                val end = SimpleDateFormat("HH:mm", Locale.CHINA).format(endTime)
                return "$start-$end"
            } else {
                val start = formatDateTime(startTime)
                val end = formatDateTime(endTime)
                return "$start-$end"
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Example: a time today at 14:05 gives the today string plus " 14:05", because the date part
     * before the first space is dropped. Any exception returns an empty string.
     */
    private fun formatDateTime(time: Long): String {
        try {
            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val result = dateTimeFormat.format(time)

            val spaceIndex = result.indexOf(" ")
            when {
                DayUtils.isToday(time) -> {
                    return mContext.getString(R.string.message_today) + " " + result.substring(spaceIndex + 1)
                }
                DayUtils.isTomorrow(time) -> {
                    return mContext.getString(R.string.message_tomorrow) + " " + result.substring(spaceIndex + 1)
                }
                else -> {
                    return result
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    // 仅当已有数据且新数据非空时替换列表
    fun setDataIfEmpty(data: List<Order>) {
        val originData = getData()
        if (!originData.isNullOrEmpty() && data.isNotEmpty()) {
            // Does nothing when the adapter currently holds no items or the new list is empty.
            setNewData(data)
        }
    }
}

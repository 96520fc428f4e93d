/*
 * Shows a mixed order list in a RecyclerView with three row kinds: ordinary order rows (item type
 * 0), an SVIP scene entrance banner (type 1) and an empty-list row (type -99999). Every list given
 * to setNewData or addData is filtered first, dropping entrance items while the close time stored
 * in preferences is less than BLOCK_DURATION_MS old. convert sends each row by type either to
 * bindNormalOrder, which fills the order texts and hides the empty ones, or to bindSvipEntrance,
 * which loads the banner, tracks exposure and handles clicks. Closing the banner writes the close
 * time through saveBlockTime, and loadBlockTime reads it back in the filter, so both share the
 * SVIP_SCENE_KEY preference.
 */
package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.foundation.view.ext.color
import com.cytavel.foundation.view.ext.gone
import com.cytavel.foundation.view.ext.visible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.cytavel.userbundle.utils.formatTimestamp
import com.cytavel.userbundle.utils.DayUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 订单列表适配器，包含普通订单条目与SVIP场景入口条目
 */
class MultiOrderListAdapter(var layoutResId: Int, data: List<Order>?) :
    BaseMultiItemQuickAdapter<Order, BaseViewHolder>(data) {

    /**
     * BLOCK_DURATION_MS works out to 15 × 86,400,000 = 1,296,000,000 ms, which still fits in an
     * Int (max 2,147,483,647), so the comparison with a Long difference stays exact.
     */
    companion object {
        const val SVIP_SCENE_KEY = "svip_scene_item"
        // SVIP场景入口关闭后的屏蔽时长（15天）
        const val BLOCK_DURATION_MS = 15 * 24 * 60 * 60 * 1000
    }

    /**
     * Maps each itemType to its layout; an item whose type is not registered here has no layout to
     * inflate. Type 0 uses the layout passed to the constructor.
     */
    init {
        addItemType(0, layoutResId)
        addItemType(1, R.layout.user_item_svip_entrance)
        addItemType(-99999, R.layout.hmui_empty_list_item)
    }

    /**
     * Types other than 0 and 1, including the -99999 empty row, get only their inflated layout and
     * no binding.
     */
    override fun convert(helper: BaseViewHolder, item: Order) {
        when (item.itemType) {
            0 -> bindNormalOrder(helper, item)
            1 -> bindSvipEntrance(helper, item)
        }
    }

    /**
     * Overriding here routes every full replacement, including setDataIfEmpty, through the block
     * filter; a null list becomes an empty list.
     */
    override fun setNewData(data: MutableList<Order>?) {
        super.setNewData(filterBlockedOrders(data))
    }

    /**
     * Appended pages are filtered too, so a closed entrance cannot come back through paging during
     * the block window.
     */
    override fun addData(newData: MutableCollection<out Order>) {
        super.addData(filterBlockedOrders(newData))
    }

    /**
     * Keeps all non-entrance items in their original order and drops type-1 items while blocked.
     * Example: closed three days ago gives an elapsed time of 259,200,000 ms < 1,296,000,000, so
     * the entrance is dropped. If it was never closed, the stored time reads 0, the elapsed time
     * equals the current epoch millis, and the entrance is kept.
     */
    private fun filterBlockedOrders(list: MutableCollection<out Order>?): MutableList<Order> {
        val convertedList = mutableListOf<Order>()
        list?.forEach {
            if (it.itemType == 1) {
                // The preference is read again for each entrance item, so a close during the same
                // session takes effect on the next load.
                val isBlocking = (System.currentTimeMillis() - loadBlockTime()) < BLOCK_DURATION_MS
                if (!isBlocking) {
                    convertedList.add(it)
                } else {
                    Logger2.debug("orderList", "isBlocking. it:$it")
                }
            } else {
                convertedList.add(it)
            }
        }
        return convertedList
    }

    /**
     * Each optional text view is set to gone or visible on every bind, because recycled holders
     * keep the state of the row they showed before.
     */
    private fun bindNormalOrder(helper: BaseViewHolder, item: Order) {
        val orderDetailView = helper.getView<OrderContentView>(R.id.viewOrderContent)
        orderDetailView.setItems(item.orderDetail)

        val priceTv = helper.getView<TextView>(R.id.tv_price)
        if (item.money.isNullOrEmpty()) {
            priceTv.gone()
        } else {
            priceTv.visible()
            priceTv.text = mContext.getString(R.string.user_format_prince_yuan, item.money)
        }

        // Only businessType 21 shows a start–end range; all other types show createTime through
        // formatTimestamp.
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
        // Color.parseColor throws on an unparseable string, so the status falls back to the
        // text_color_999999 resource.
        try {
            statusTv.setTextColor(Color.parseColor(item.statusColor))
        } catch (e: Exception) {
            statusTv.setTextColor(statusTv.color(R.color.text_color_999999))
        }

        val tagsTv = helper.getView<TextView>(R.id.tv_tags)
        // The tag view is hidden first so a recycled holder doesn't keep a tag from an earlier
        // order.
        tagsTv.gone()
        // Only the first REFUND tag is used. Its color is applied even when its text is empty, and
        // in that case the view stays hidden.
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
     * A non-numeric createTime throws NumberFormatException inside toLong, and the method then
     * returns an empty string. A null result from formatTimestamp also gives an empty string.
     */
    private fun formatCreateTime(createTime: String): String {
        try {
            return formatTimestamp(createTime.toLong()) ?: ""
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Example: a start at 09:00 today and an end at 11:30 today gives the today label plus
     * "09:00-11:30". Times on different days give two full results joined by "-". Any exception
     * yields an empty string.
     */
    private fun formatOrderTime(createTime: String, startTime: Long, endTime: Long): String {
        try {
            if (startTime <= 0L || endTime <= 0L) {
                // A missing or non-positive start or end falls back to the creation time.
                return formatDateTime(createTime.toLong())
            }

            if (startTime == endTime) {
                //开始和结束时间相同
                return formatDateTime(startTime)
            }

            if (DayUtils.isSameDay(startTime, endTime)) {
                val start = formatDateTime(startTime)
                // The end shows only HH:mm because the date is already in the start part.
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
     * The date part is cut off at the first space and replaced by the today or tomorrow string, so
     * a today time shows as that label followed by HH:mm. Other days keep the full yyyy-MM-dd
     * HH:mm form.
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
            // The copy goes through the overridden setNewData, so the replacement list is
            // block-filtered as well.
            setNewData(data.toMutableList())
        }
    }

    /**
     * The exposure event is tracked on every bind of this row, so rebinding the same entrance
     * records it again.
     */
    private fun bindSvipEntrance(helper: BaseViewHolder, item: Order) {
        // 埋点-入口曝光
        val exposeEvent = ExposeEvent(
            "platform", "NEW_MY_ORDER", "myorder_perception",
            "myorder_perception", 1
        )
        exposeEvent.putBusinessInfo("perception_name", item.sceneName)
        UbtTracker.getInstance().track(exposeEvent)

        val imgBackground = helper.getView<ImageView>(R.id.imgBackground)
        // With no showContext the background image is cleared, so a recycled view shows no
        // earlier image.
        item.showContext?.let {
            Glide.with(imgBackground.context)
                .load(it)
                .into(imgBackground)
        } ?: Glide.with(imgBackground.context).clear(imgBackground)

        // 跳转
        imgBackground.setOnClickListener {
            // When skipUrl is blank, a tap neither navigates nor records a click event.
            if (StringUtils2.isNotBlank(item.skipUrl)) {
                UrlRouter.from(imgBackground.context)
                    .source(item.skipUrl)
                    .go()

                // 埋点-跳转
                ClickButtonEvent("platform", "NEW_MY_ORDER", "myorder_perception").apply {
                    putBusinessInfo("perception_name", item.sceneName)
                    UbtTracker.getInstance().track(this)
                }
            }
        }

        // 关闭场景入口
        val btnClose = helper.getView<ViewGroup>(R.id.viewBtnCloseContainer)
        btnClose.setOnClickListener {
            try {
                // The close time is saved before the item is removed, so later loads stay filtered
                // even if the removal throws. Exceptions are printed and swallowed, which skips
                // the toast and the tracking.
                saveBlockTime()
                getData().remove(item)
                // The item was removed straight from the backing list, so the adapter must be told
                // to redraw.
                notifyDataSetChanged()
                HMUIToast.toast(btnClose.context, "15天内不再展示")
                // 埋点-关闭入口
                ClickButtonEvent("platform", "NEW_MY_ORDER", "myorder_perception_close").let {
                    UbtTracker.getInstance().track(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the current time as the start of the block window that filterBlockedOrders checks.
     */
    private fun saveBlockTime() {
        PreferenceHelper.getInstance(mContext).putLong(SVIP_SCENE_KEY, System.currentTimeMillis())
    }

    /**
     * Returns 0 when the entrance was never closed, which places the window far in the past.
     */
    private fun loadBlockTime(): Long {
        return PreferenceHelper.getInstance(mContext).getLong(SVIP_SCENE_KEY, 0L)
    }
}

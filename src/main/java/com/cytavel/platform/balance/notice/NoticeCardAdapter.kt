/*
 * Renders a single notice card whose marquee scrolls the text of server-sent guide messages.
 * onDataRefresh parses guideMessages from the module data, keeps only entries with a non-empty
 * message and sets the item count to one or zero. onBindViewHolder then feeds the messages into
 * the MarqueeView and wires taps to each message's URL. guideMsgList is shared state read by
 * binding, the marquee listener and exposure tracking. marqueeTv holds the last bound marquee so
 * it can be released when the list empties or the page is destroyed.
 */
package com.cytavel.platform.balance.notice

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.platform.balance.model.response.GuideMessage
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.view.MarqueeView

class NoticeCardAdapter : LegoPage() {

    /**
     * Either 0 or 1: the module shows at most one card.
     */
    private var count = 0
    private var fromPage: String? = null
    private var marqueeTv: MarqueeView? = null
    private var guideMsgList: List<GuideMessage>? = null

    override fun getItemCount(): Int {
        return count
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.pb_card_notice, null)
        context?.let { c ->
            view.findViewById<View>(R.id.contentLayer).apply {
                (layoutParams as RelativeLayout.LayoutParams).let {
                    // For any key other than the balance message one this gives 24 rpx left and
                    // right, 16 top and 16 bottom, each converted to pixels.
                    val margin = DimensionUtils.rpxToPx(c, 24)
                    val bottomMargin = DimensionUtils.rpxToPx(c, 16)
                    // the balance message card gets a larger top margin
                    it.setMargins(margin, DimensionUtils.rpxToPx(c, if (key != "LEGO_ALPHAPAY_BALANCE_MESSAGE") 16 else 24), margin, bottomMargin)
                    layoutParams = it
                }
            }
        }
        return SimpleViewHolder(view)
    }

    override fun onCreate() {
        super.onCreate()
        fromPage = getExtra("fromPage") as? String
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val map = moduleData as? Map<*, *>
        guideMsgList = map?.get("guideMessages")?.let {
            // A malformed payload is logged and treated as no messages, which leaves count at 0.
            try {
                val json = gs.toJson(it)
                gs.fromJson<List<GuideMessage>>(json, object : TypeToken<List<GuideMessage>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // Example: messages "A", "" and null leave one entry, so count becomes 1.
        guideMsgList = guideMsgList?.filter {
            !it.message.isNullOrEmpty()
        }
        if (guideMsgList.isNullOrEmpty()) {
            count = 0
            marqueeTv?.release()
        } else {
            count = 1
        }
        show()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        guideMsgList?.let {
            BalanceMainUbtTrack.noticeCardExpose(fromPage, it)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        marqueeTv = holder.itemView.findViewById(R.id.notice_marquee_tv)
        val linkIv = holder.itemView.findViewById<ImageView>(R.id.notice_link_iv)
        if (guideMsgList.isNullOrEmpty()) {
            marqueeTv?.release()
            holder.itemView.visibility = View.GONE
            return
        } else {
            holder.itemView.visibility = View.VISIBLE
        }
        // The text list keeps the order of guideMsgList, so listener indexes map straight back to
        // the message objects.
        val msgList = guideMsgList?.map {
            it.message
        }
        marqueeTv?.setDataAndScroll(msgList, object : MarqueeView.MarqueeViewListener {

            override fun onItemClick(index: Int) {
                // Reads the current list at tap time; the bounds check guards against a refresh
                // having shortened it.
                val list = guideMsgList ?: return
                if (index < list.size && index >= 0) {
                    val message = list[index]
                    // Messages without a URL neither navigate nor log a click; if context is null
                    // the click is still logged but nothing is launched.
                    message.messageUrl?.takeIf { it.isNotEmpty() }?.let {
                        context?.let { ctx ->
                            PayComponentsHolder.components?.schemeLauncher?.launchScheme(ctx, it)
                        }
                        BalanceMainUbtTrack.noticeCardClick(fromPage, list, message, index)
                    }
                }
            }

            override fun onItemShow(index: Int) {
                val list = guideMsgList ?: return
                if (index < list.size && index >= 0) {
                    linkIv.visibility = if (list[index].messageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        marqueeTv?.release()
        marqueeTv = null
    }
}

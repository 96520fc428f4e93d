/*
 * Binds the message-centre list and reports which activity messages the user has seen. Each row is
 * bound as an ad slot when its adUnitId is set, and as a message otherwise. A message row's expose
 * callback stamps the item, adds it to pendingExposeMsgs and sends a tracking event. Its
 * swipe-menu callbacks send delete and left-slide events. enqueueExposeMsg batches exposed items,
 * and flushExposeQueue uploads each batch as a snapshot in a coroutine on exposeScope.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.expose.findExposeView
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.formatTimestamp
import kotlinx.coroutines.launch

class UserPushMsgAdapter(
    var context: Context,
    data: List<ActivityMsgInfo>?
) : BaseMultiItemQuickAdapter<ActivityMsgInfo, BaseViewHolder>(data) {

    /**
     * Created lazily, so it is only built when the first non-empty batch is uploaded.
     */
    private val exposeScope by lazy { ScopeHolder() }

    // 待上报的曝光消息队列，凑齐 4 条或列表数据消费完后统一上报
    var pendingExposeMsgs = ArrayList<ActivityMsgInfo>()

    init {
        // Three view types, each mapped to a layout; the entity's item type picks which layout is
        // inflated.
        addItemType(
            1,
            R.layout.user_push_msg_list_item_common
        )
        addItemType(
            2,
            R.layout.user_push_msg_list_item_old_msg
        )
        addItemType(
            3, R.layout.user_push_msg_list_ad
        )
    }

    override fun convert(helper: BaseViewHolder, item: ActivityMsgInfo) {
        bindMessageItem(helper, item)
    }

    protected fun bindMessageItem(helper: BaseViewHolder, item: ActivityMsgInfo) {
        // The branch is chosen by adUnitId, not by item type; TextUtils.isEmpty treats null and ""
        // alike, so both give a message row.
        if (TextUtils.isEmpty(item.adUnitId)) {
            helper.getView<TextView>(R.id.titleTv).text = item.title
            helper.getView<TextView>(R.id.contentTv).text = item.content
            helper.getView<TextView>(R.id.timeTv).text = formatTimestamp(item.timestamp)
            helper.getView<TextView>(R.id.businessLineTv).text =
                CollectionUtils2.toDisplayText(item.signName)
            // Row taps and the delete button are delivered through the adapter's child-click
            // listener, keyed by these view ids.
            helper.addOnClickListener(R.id.llMessageItem)
            helper.addOnClickListener(R.id.tvMessageDelete)
            Glide.with(mContext).load(item.signIconUrl).placeholder(R.color.color_f5f5f5)
                .error(R.color.color_f5f5f5)
                .into(helper.getView<ImageView>(R.id.iconIv))
            // The detail link only shows when the message has somewhere to redirect.
            helper.getView<LinearLayout>(R.id.findDetailLl).visibility = if (TextUtils.isEmpty(item.redirectUrl)) View.GONE else View.VISIBLE

            // 活动消息曝光
            val itemView = helper.itemView
            val exposeTarget = itemView.findExposeView()
            // 设置曝光监听
            exposeTarget?.setExposeListener {
                // Stored in seconds: for example, 1700000000123 ms becomes 1700000000.
                item.actionTime = System.currentTimeMillis() / 1000
                //处理曝光
                enqueueExposeMsg(item)
                ExposeEvent(
                    "platform", "APP_消息中心页", "platform_app_msgcenter_im",
                    "platform_app_msgcenter_im", 1
                ).apply {
                    putBusinessInfo("msgid", item.msgId)
                    putBusinessInfo("msgtab", "活动")
                }.let {
                    ComplianceUbtHelper.trackEvent(it)
                }
            }

            // If the row's root is not a MessageSwipeMenuLayout, the cast throws and is swallowed,
            // so that row just gets no swipe tracking.
            try {
                val swipeMenuLayout = helper.itemView as MessageSwipeMenuLayout
                // Captured at bind time, so the listeners report the id of the item bound here.
                val msgId = item.msgId
                swipeMenuLayout.setDeleteExpose(object : MessageSwipeMenuLayout.SwipeExposeListener {
                    override fun onExpose() {
                        trackDeleteMsg(msgId)
                    }
                })
                swipeMenuLayout.setLeftScrollExpose(object : MessageSwipeMenuLayout.SwipeExposeListener {
                    override fun onExpose() {
                        trackLeftSlideMsg(msgId)
                    }
                })
            } catch (ignore: Exception) {
            }
        } else {
            // The ad view and container are looked up nullably, so a layout without them skips ad
            // loading.
            val adView = helper.getView<HBContainerAdView>(R.id.push_message_ad_adv)
            adView?.setAdUnitId(item.adUnitId)
            adView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The ad container is only revealed once an ad has loaded; a failed load hides
                    // it.
                    helper.getView<LinearLayout>(R.id.push_message_ad_ll)?.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode:Int, message:String?) {
                    super.onAdFailedToLoad(errorCode, message)
                    helper.getView<LinearLayout>(R.id.push_message_ad_ll)?.visibility = View.GONE
                }
            })
            // A load is requested every time the row is bound.
            adView?.loadAd()
        }
    }

    /**
     * Reported as an exposure event when the delete action is revealed by a swipe.
     */
    fun trackDeleteMsg(msgId: String?) {
        ExposeEvent(
            "platform", "APP_消息中心页", "platform_message_deletion",
            "platform_message_deletion", 1
        ).apply {
            putBusinessInfo("msgid", msgId)
        }.also {
            ComplianceUbtHelper.trackEvent(it)
        }
    }

    /**
     * Reported as a click event rather than an exposure.
     */
    fun trackLeftSlideMsg(msgId: String) {
        ClickButtonEvent(
            "platform", "APP_消息中心页", "platform_left_sliding"
        ).apply {
            putBusinessInfo("msgid", msgId)
        }.also {
            ComplianceUbtHelper.trackEvent(it)
        }
    }

    private fun enqueueExposeMsg(info: ActivityMsgInfo?) {
        // Null items are dropped without touching the queue.
        if (info == null) return
        pendingExposeMsgs.add(info)
        // 攒够 4 个上报 或 列表所有数据都已消费完 就立即上报
        if (pendingExposeMsgs.size >= 4 || pendingExposeMsgs.size == data.size) {
            flushExposeQueue()
        }
    }

    /**
     * 上报并清空待曝光队列
     */
    fun flushExposeQueue() {
        // Taking a copy before clearing lets the coroutine upload a fixed batch while new
        // exposures start a fresh queue.
        val toUpload = pendingExposeMsgs.toList() //新建一个集合，内容与旧的一样,先拷贝
        pendingExposeMsgs.clear() //立即清空
        if (toUpload.isNotEmpty()) {
            // An empty snapshot launches nothing. The awaited response is not inspected, so the
            // batch is not queued again either way.
            exposeScope.launch {
                val service = ServiceFactory2.create(ActivityMsgService::class.java)
                awaitHiResponse(service.uploadActivityMsgExpose(MsgUploadExposeRequest(toUpload)))
            }
        }
    }
}

/*
 * Presenter for the activity message list, pairing a per-user preference cache with paged requests
 * to ActivityMsgService. On construction it shows the cached page, then fetches: a refresh sends
 * firstMsgId with direction -1, a load-more sends lastMsgId with direction 1. Refresh results lose
 * their leading ad entries to a position-keyed map, are merged with the cache, capped at 20 and
 * written back. handleMsgData and updateMsgList render either the response or the cached fallback,
 * sharing lastReadTimestamp and oldTitleShown to place a single "old messages" divider. Clicks and
 * deletes report tracking events and call the service.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager
import com.cytavel.userbundle.business.unreadmessage.message.UnreadMessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.ListenerRegistry
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgContract.UserPushMsgView
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadClickExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.UserPushMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch
import java.util.Calendar

class UserPushMsgPresenter(context: Context, private val view: UserPushMsgView) : BasePresenter(context, view), UserPushMsgContract {
    /**
     * Set from each non-load-more response or cached snapshot; any item whose timestamp is at or
     * below it counts as read.
     */
    private var lastReadTimestamp: Long = 0
    /**
     * True once a divider has been placed; each successful refresh resets it so a later load-more
     * page cannot add a second one.
     */
    private var oldTitleShown = false
    private var lastClickTime: Long = 0
    /**
     * Last snapshot read from or written to preferences; updateMsgList falls back to it when a
     * refresh fails or comes back empty.
     */
    private var cachedData: ActivityMsgData? = null
    /**
     * Cleared only after the first fetch coroutine ends, so handleBundle ignores new-message
     * signals until then.
     */
    private var firstLoad = true
    private var userId: String? = ""
    /**
     * Paging cursors: firstMsgId comes from the top of each rendered refresh page, lastMsgId from
     * the bottom of each load-more page, or from a refresh page only while still empty.
     */
    private var firstMsgId: String = ""
    private var lastMsgId: String = ""

    fun getView(): UserPushMsgView {
        return view
    }

    override fun refresh() {
        // The fetch runs in a coroutine, so the unread counters below are cleared and the badge
        // updated before the response arrives.
        fetchMessages(false)

        // reset the num when user refresh this page.
        PreferenceHelper.of(context).put("unReadActivityNums", 0)
        PreferenceHelper.of(context, "sp_user_msg_center").put("key_sp_user_msg_center_has_user_push_msg", false)
        UnreadBadgeManager.updateBadge(context)
    }

    override fun loadMore() {
        fetchMessages(true)
    }

    /**
     * The key carries the current userId, so each account keeps its own cache; a missing or
     * unparseable entry leaves the loading state on.
     */
    private fun restoreFromCache() {
        userId = AccountManager.getInstance().account.userId
        if (!PreferenceHelper.of(context).contains("sp_push_cache$userId")) {
            view.showLoading5(true)
            return
        }
        cachedData = PreferenceHelper.of(context).get("sp_push_cache$userId", ActivityMsgData::class.java)
        if (cachedData != null) {
            // Rendering the cache here also sets firstMsgId, so the first fetch from init asks
            // relative to the newest cached message.
            handleMsgData(cachedData, false)
            ListenerRegistry.notifyListeners(true)
        } else {
            view.showLoading5(true)
        }
    }

    private fun fetchMessages(isLoadMore: Boolean) {
        coroutine.launch { // 启动一个协程
            val service = ServiceFactory2.create(ActivityMsgService::class.java)
            val request = ActivityMsgRequest()
            if (isLoadMore) {
                request.msgId = lastMsgId
                request.direction = 1
            } else {
                request.msgId = firstMsgId
                request.direction = -1
            }
            val response = service.getActivityMsgList(request).awaitHiResponse()
            if (response.isSuccess) {
                // Filled only on refresh; LinkedHashMap keeps ad entries in insertion order for
                // the view.
                val adInfoList = LinkedHashMap<Int, ActivityMsgInfo>()
                if (!isLoadMore) {
                    oldTitleShown = false
                    if (response.data != null && !response.data!!.msg.isNullOrEmpty()) {

                        userId = AccountManager.getInstance().account.userId
                        val msglist = mutableListOf<ActivityMsgInfo>()
                        msglist.addAll(response.data!!.msg!!)

                        // Scans from the head and stops at the first item with a msgId; blank
                        // items are dropped and ad-only items move to the map. Example: [ad@2,
                        // blank, msgA, ad@5] leaves [msgA, ad@5] and {2: ad@2}.
                        val it: MutableIterator<ActivityMsgInfo> = msglist.iterator()
                        while (it.hasNext()) {
                            val item: ActivityMsgInfo = it.next()
                            if (TextUtils.isEmpty(item.msgId) && TextUtils.isEmpty(item.adUnitId)) {
                                it.remove()
                            } else if (!TextUtils.isEmpty(item.msgId)) {
                                break
                            } else if (!TextUtils.isEmpty(item.adUnitId)) {
                                // Ads with a position of zero or below are removed from the list
                                // without entering the map.
                                if (item.adUnitPosition > 0) {
                                    if (adInfoList.containsKey(item.adUnitPosition)) {
                                        // Removing first makes a repeated position replace the
                                        // earlier ad and move to the end of the iteration order.
                                        adInfoList.remove(item.adUnitPosition)
                                    }
                                    adInfoList[item.adUnitPosition] = item
                                }

                                it.remove()
                                continue
                            } else {
                                continue
                            }
                        }
                        // Cached messages go after the fresh ones, so the newest page stays on
                        // top.
                        if (PreferenceHelper.of(context).contains("sp_push_cache$userId")) {
                            cachedData = PreferenceHelper.of(context).get("sp_push_cache$userId", ActivityMsgData::class.java)
                            cachedData?.let {
                                if (!it.msg.isNullOrEmpty()) {
                                    msglist.addAll(it.msg!!)
                                }
                            }
                        }
                        // Example: 8 fresh plus 15 cached is 23, so the fresh 8 and the first 12
                        // cached are kept.
                        val newMsg =
                            if (msglist.size > 20) msglist.subList(0, 20) else msglist
                        response.data!!.msg = newMsg

                        cachedData = response.data
                        // Written only when the refresh returned messages; an empty page leaves
                        // the stored cache untouched.
                        PreferenceHelper.of(context).put("sp_push_cache$userId", JsonUtils2.toJson(response.data))

                    }
                }
                view.showLoading5(false)
                // Null or empty data is passed on too; handleMsgData then falls back to the cache.
                handleMsgData(response.data, isLoadMore, adInfoList)
            } else {
                view.showLoading5(false)
                // On failure a refresh still shows the cached list, while a load-more only ends
                // its loading state.
                updateMsgList(isLoadMore)
                ListenerRegistry.notifyListeners(false)
            }
            firstLoad = false
        }
    }

    /**
     * lastReadTimestamp is taken only on refresh, so load-more pages are judged against the value
     * from the last refresh. Non-empty lists render; null or empty ones go to updateMsgList;
     * listeners are notified with false at the end.
     */
    private fun handleMsgData(response: ActivityMsgData?, isLoadMore: Boolean, adInfoList: MutableMap<Int, ActivityMsgInfo>? = null) {
        var list: MutableList<ActivityMsgInfo>? = null
        if (!isLoadMore && response != null) {
            lastReadTimestamp = response.lastReadTimestamp
        }
        if (response != null && response.msg != null) {
            if (!response.msg.isNullOrEmpty()) {
                renderMessages(response.msg!!, isLoadMore, adInfoList)
            } else {
                updateMsgList(isLoadMore)
            }
            list = response.msg
        }
        if (list == null) {
            updateMsgList(isLoadMore)
        }
        ListenerRegistry.notifyListeners(false)
    }

    /**
     * Divider flags are set on the items before the view receives them. Example: refresh page
     * [m9..m1] sets firstMsgId to m9 and, if still empty, lastMsgId to m1; a later page [m0..mx]
     * moves lastMsgId to mx.
     */
    private fun renderMessages(fetchedList: MutableList<ActivityMsgInfo>, isLoadMore: Boolean, adInfoList: MutableMap<Int, ActivityMsgInfo>?) {
        markOldMsgTitle(fetchedList, isLoadMore)
        view.showMsgs(fetchedList, isLoadMore, adInfoList)
        if (!isLoadMore) {
            firstMsgId = CollectionUtils2.checkString(fetchedList.first().msgId)
            if (lastMsgId.isNullOrEmpty()) {
                lastMsgId = CollectionUtils2.checkString(fetchedList.last().msgId)
            }
        } else {
            lastMsgId = CollectionUtils2.checkString(fetchedList.last().msgId)
        }
    }

    /**
     * On refresh, shows the cached list with its divider flags recomputed and saves it again with
     * the current lastReadTimestamp; an absent or empty cache shows an empty list. On load-more it
     * only ends the loading-more state.
     */
    private fun updateMsgList(isLoadMore: Boolean) {
        if (!isLoadMore) {
            var list: MutableList<ActivityMsgInfo>? = null
            if (cachedData != null) {
                val cachedList = cachedData!!.msg
                if (cachedList != null) {
                    if (cachedList.isNotEmpty()) {
                        for (info in cachedList) {
                            // Clearing first stops a divider from an earlier render from staying
                            // beside the newly computed one.
                            if (info.hasOldMsgTitle) {
                                info.hasOldMsgTitle = false
                            }
                        }
                        renderMessages(cachedList, isLoadMore, null)
                        //更新缓存
                        val newData = ActivityMsgData()
                        newData.lastReadTimestamp = lastReadTimestamp
                        newData.msg = cachedList
                        PreferenceHelper.of(context).put("sp_push_cache$userId", JsonUtils2.toJson(newData))

                    } else {
                        view.showMsgs(mutableListOf(), isLoadMore)
                    }
                    list = cachedList
                }
            }
            if (list == null) {
                view.showMsgs(mutableListOf(), isLoadMore)
            }
        } else {
            view.finishLoadMore2()
        }
    }

    /**
     * Flags the first item not newer than lastReadTimestamp. Example: lastReadTimestamp 100 and
     * timestamps [150, 120, 90, 80] flag the 90 item. If the first item already qualifies on
     * refresh, the flag is cleared below, so no divider shows, yet oldTitleShown stays true.
     */
    private fun markOldMsgTitle(fetchedList: MutableList<ActivityMsgInfo>?, isLoadMore: Boolean) {
        if (!fetchedList.isNullOrEmpty()) {
            val shownBefore = oldTitleShown
            if (!oldTitleShown) {
                for (info in fetchedList) {
                    if (lastReadTimestamp >= info.timestamp) {
                        info.hasOldMsgTitle = true
                        oldTitleShown = true
                        break
                    }
                }
            }
            // The top item of a refresh never carries the divider. On load-more, the top item's
            // flag is cleared only when a divider already existed before this page.
            if (!isLoadMore) fetchedList[0].hasOldMsgTitle = false else if (shownBefore) fetchedList[0].hasOldMsgTitle = false
        }
    }

    /**
     * Same rule for UserPushMsgInfo using msgSendTime, but the top item's flag is cleared only on
     * refresh, never on load-more.
     */
    private fun markOldUserPushTitle(fetchedList: MutableList<UserPushMsgInfo>?, isLoadMore: Boolean) {
        if (!fetchedList.isNullOrEmpty()) {
            if (!oldTitleShown) {
                for (info in fetchedList) {
                    if (lastReadTimestamp >= info.msgSendTime) {
                        info.hasOldMsgTitle = true
                        oldTitleShown = true
                        break
                    }
                }
            }
            if (!isLoadMore) fetchedList[0].hasOldMsgTitle = false
        }
    }

    /**
     * A new-message signal zeroes lastReadTimestamp and forces a refresh; a successful response
     * replaces the zero.
     */
    override fun handleBundle(arg: Bundle) {
        if (arg.getBoolean(KEY_HAS_NEW_MSG) && !firstLoad) {
            lastReadTimestamp = 0
            fetchMessages(false)
        }
    }

    /**
     * Clicks within 500 ms of the last accepted one are dropped; otherwise the redirect opens when
     * present and the click is tracked and uploaded.
     */
    override fun onMsgClick(msgList: MutableList<ActivityMsgInfo>?, position: Int) {
        if (!isDoubleClick() && !msgList.isNullOrEmpty()) {
            val msgItem = msgList[position]
            msgItem?.let {
                if (!TextUtils.isEmpty(msgItem.redirectUrl)) UrlRouter.with(context).title(msgItem.title).url(msgItem.redirectUrl).open()
                UnreadMessageTracker.Reporter.trackActivityClick(msgItem)
                val clickEvent = ClickButtonEvent(
                    "platform",
                    "APP_消息中心页",
                    "platform_app_msgcenter_im"
                )
                clickEvent.putBusinessInfo("msgid", CollectionUtils2.checkString(msgItem.msgId))
                clickEvent.putBusinessInfo("msgtab", "活动")
                UbtTracker.getInstance().track(clickEvent)
                // Stored in whole seconds: 12,345 ms becomes 12.
                msgItem.actionTime = System.currentTimeMillis() / 1000
                uploadClickExpose(msgItem)
            }
        }
    }

    /**
     * The position is checked against the list size before use; the deletion event is tracked
     * before the request, whatever its outcome.
     */
    override fun onMsgDelete(msgList: MutableList<ActivityMsgInfo>?, position: Int) {
        if (msgList.isNullOrEmpty() || msgList.size <= position) return
        view.showLoading()
        val msgId = msgList[position].msgId
        trackDeleteEvent(msgId)
        coroutine.launch {
            val service = ServiceFactory2.create(ActivityMsgService::class.java)
            val request = DeleteActivityMsgClickRequest()
            request.msgId = msgId
            val response = service.deleteActivityMsgClick(request).awaitHiResponse()
            if (response.isSuccess) {
                view.hideLoading()
                // Cache is updated before the row is removed, so a later refresh fallback no
                // longer shows the deleted message.
                removeMsgFromCache(msgId)
                view.removeItem(position)
            } else {
                view.hideLoading()
                view.showMessage("删除失败，请稍后重试")
            }
        }
    }

    /**
     * Reads the cache again from preferences, removes the first item whose msgId equals the given
     * one and rewrites the entry whenever it parsed; cachedData changes only when a match was
     * found.
     */
    private fun removeMsgFromCache(msgId: String?) {
        userId = AccountManager.getInstance().account.userId
        if (!PreferenceHelper.of(context).contains("sp_push_cache$userId")) {
            return
        } else {
            val data = PreferenceHelper.of(context).get("sp_push_cache$userId", ActivityMsgData::class.java)
            if (data != null) {
                val msgList: MutableList<ActivityMsgInfo>? = data.msg?.toMutableList()
                if (null != msgList && !msgList.isEmpty()) {
                    val deleteItem: ActivityMsgInfo? = data.msg?.find {
                        it.msgId == msgId
                    }
                    deleteItem?.let {
                        msgList.remove(deleteItem)
                        data.msg = msgList
                        cachedData = data
                    }
                }
                PreferenceHelper.of(context).put("sp_push_cache$userId", JsonUtils2.toJson(data))
            }
        }
    }

    /**
     * Goes through ComplianceUbtHelper instead of UbtTracker, unlike the click event.
     */
    private fun trackDeleteEvent(msgId: String?) {
        val clickEvent = ClickButtonEvent(
                "platform",
                "APP_消息中心页",
                "platform_message_deletion"
        )
        clickEvent.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(clickEvent)
    }

    /**
     * Sends the single clicked item in a list and ignores the response.
     */
    private fun uploadClickExpose(msgInfo: ActivityMsgInfo?) {
        msgInfo?.let {
            coroutine.launch {
                val requestList: MutableList<ActivityMsgInfo> = mutableListOf()
                requestList.add(msgInfo)
                ServiceFactory2.create(ActivityMsgService::class.java).uploadActivityMsgClickExpose(MsgUploadClickExposeRequest(requestList)).awaitHiResponse()
            }
        }
    }

    /**
     * Example: clicks at 1000, 1300 and 1600 ms with lastClickTime 0: 1000 passes, 1300 is
     * rejected (300 ≤ 500) without moving lastClickTime, 1600 passes (600 > 500).
     */
    private fun isDoubleClick(): Boolean {
        val time = Calendar.getInstance().timeInMillis
        return if (time - lastClickTime > 500) {
            lastClickTime = time
            false
        } else {
            true
        }
    }

    companion object {
        /**
         * Bundle flag read by handleBundle to trigger a refresh.
         */
        const val KEY_HAS_NEW_MSG = "key_user_push_msg_has_new_msg"
    }

    /**
     * Placed after every property initializer, so the restored cache can set the cursors before
     * the first fetch reads them.
     */
    init {
        restoreFromCache()
        fetchMessages(false)
    }
}

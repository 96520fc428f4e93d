/*
 * Sends the message center page's analytics events to ComplianceUbtHelper.trackEvent, with one
 * family for service messages (ReadSection/MessagesInfo, "Service_news") and a parallel one for
 * activity messages (ActivityMsgInfo, "activity_news"). trackPageView stores the tab in the shared
 * tabLocation, and trackPageViewOut reports it, so an enter must come before its exit. The
 * exposure methods write each item's rank into its _index, and the click methods report that
 * _index as content_rank. An item should therefore be exposed before it is clicked, or its click
 * carries whatever _index it already had.
 */
package com.cytavel.userbundle.business.unreadmessage.message

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/**
 * @description 消息盒子埋点
 */
class UnreadMessageTracker {

    companion object Reporter {

        /**
         * Starts at 0 and is overwritten by every trackPageView; trackPageViewOut reads it, so an
         * exit with no enter reports 0 or the previous tab.
         */
        private var tabLocation = 0

        /**
         * MH消息盒子首页停留埋点
         */
        fun trackPageView(index: Int) {
            tabLocation = index
            PageViewEvent("platform", "APP_消息中心页").apply {
                putBusinessInfo("tab_location", index)
            }.let {
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        /**
         * MH消息盒子首页离开埋点
         */
        fun trackPageViewOut() {
            PageViewOutEvent("platform", "APP_消息中心页").apply {
                putBusinessInfo("tab_location", tabLocation)
            }.let {
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        /**
         * 部分消息曝光埋点
         */
        fun trackExposeSections(index: Int, list: List<ReadSection>?) {
            // A null or empty list sends nothing and leaves every _index untouched.
            if (list.isNullOrEmpty()) {
                return
            }
            // Running rank: null entries are skipped without using up a rank, e.g. index 5 with
            // [a, null, b] gives a rank 5 and b rank 6.
            var currentIndex = index
            list.forEach {
                if (it == null) {
                    return@forEach
                }
                trackExposeSection(currentIndex, it)
                currentIndex++
            }
        }

        /**
         * 单条消息曝光埋点
         */
        private fun trackExposeSection(index: Int, section: ReadSection?) {
            // Stores the rank for trackClick; if section or messagesInfo is null, nothing is
            // stored but the event is still sent.
            section?.messagesInfo?._index = index
            ExposeEvent(
                "platform",
                "APP_消息中心页",
                "Service_news",
                "Service_news",
                1
            ).apply {
                putBusinessInfo("content_rank", index)
                // Missing ids and titles are reported as empty strings rather than skipping the
                // event.
                putBusinessInfo("msgid", section?.messagesInfo?.msgId ?: "")
                putBusinessInfo("news_title", section?.messagesInfo?.msgTitle ?: "")
            }.let {
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        /**
         * 消息点击埋点
         */
        fun trackClick(info: MessagesInfo?) {
            // A null message sends no click event.
            if (info == null) return
            ClickButtonEvent("platform", "APP_消息中心页", "Service_news").apply {
                // Reports the rank set by the latest exposure of this object.
                putBusinessInfo("content_rank", info._index)
                putBusinessInfo("msgid", info.msgId)
                putBusinessInfo("news_title", info.msgTitle)
            }.let {
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        /**
         * 部分动态消息曝光埋点
         */
        fun trackActivityExposes(index: Int, list: List<ActivityMsgInfo>?) {
            if (list.isNullOrEmpty()) {
                return
            }
            var currentIndex = index
            // Same rank rule as trackExposeSections: nulls are skipped and do not advance
            // currentIndex.
            list.forEach {
                if (it == null) {
                    return@forEach
                }
                trackActivityExpose(currentIndex, it)
                currentIndex++
            }
        }

        /**
         * 单条动态消息曝光埋点
         */
        private fun trackActivityExpose(index: Int, info: ActivityMsgInfo?) {
            // Unlike trackExposeSection, a null item sends no event at all.
            if (info == null) {
                return
            }
            // Saved so trackActivityClick can report the same content_rank.
            info._index = index
            ExposeEvent(
                "platform",
                "APP_消息中心页",
                "activity_news",
                "activity_news",
                1
            ).apply {
                putBusinessInfo("content_rank", index)
                putBusinessInfo("msgid", info.msgId)
                putBusinessInfo("news_title", info.title)
            }.let {
                ComplianceUbtHelper.trackEvent(it)
            }
        }

        /**
         * 动态消息点击埋点
         */
        fun trackActivityClick(info: ActivityMsgInfo?) {
            // A null item sends no click event; otherwise content_rank is the _index left by the
            // last exposure.
            if (info == null) return
            ClickButtonEvent("platform", "APP_消息中心页", "activity_news").apply {
                putBusinessInfo("content_rank", info._index)
                putBusinessInfo("msgid", info.msgId)
                putBusinessInfo("news_title", info.title)
            }.let {
                ComplianceUbtHelper.trackEvent(it)
            }
        }
    }
}

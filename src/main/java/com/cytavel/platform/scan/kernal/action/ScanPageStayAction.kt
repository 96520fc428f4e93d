/*
 * Measures how long the scan page stays open and tells the home page when that stay falls inside a
 * set window. The companion's enterPage, exitPage and resetStay each dispatch the stay action with
 * its type in a Bundle. This interceptor claims that action key, and onReceivedAction stamps the
 * time on page-in, compares it on page-out and clears it on reset. The timestamp lives in the
 * companion, so every instance shares one value.
 */
package com.cytavel.platform.scan.kernal.action

import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.action.ActionInterceptor
import com.cytavel.routerprotocol.service.homepage.action.ActionParams
import com.cytavel.routerprotocol.service.homepage.action.ActionReceiver

class ScanPageStayAction : ActionInterceptor {
    companion object PageStayReporter {

        const val KEY_PARMA_TYPE = "type"
        const val KEY_PARMA_PAGEIN = "pageIn"
        const val KEY_PARMA_PAGEOUT = "pageOut"
        const val KEY_PARMA_REST = "reset"
        const val KEY_ACTION_SCAN_PAGE_STAY = "key_action_scan_page_stay"
        const val KEY_ACTION_HOME_PAGE = "key_home_page_push_display"

        /**
         * The stay window is in milliseconds: a page-out from 1500 up to, but not including, 5000
         * after page-in triggers the home page action.
         */
        const val MIN_STAY_LENGTH = 1500.0
        const val MAX_STAY_LENGTH = 5000

        /**
         * Holds the page-in time in epoch milliseconds; 0 means no stay is open.
         */
        private var lastTimeStamp = 0L

        /**
         * The context must be non-null, because the !! throws otherwise; besides starting the
         * stay, this also reports an exposure event for the scan page.
         */
        fun enterPage(context: Context?) {
            Router.getService(ActionReceiver::class.java)?.dispatch(
                context!!,
                ActionParams()
                    .setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                    .setParams(Bundle().apply {
                        putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEIN)
                    })
            )

            //APP_扫码开锁页 上报
            val ubtTracker = ExposeEvent("platform", "APP_扫码开锁页", "platform_scan_back", "platform_scan_back", 1)
            UbtTracker.getInstance().track(ubtTracker)
        }

        /**
         * Clearing the timestamp makes the next page-out measure from epoch 0, so that stay is far
         * past the upper bound and gets dropped.
         */
        fun resetStay(context: Context?) {
            Router.getService(ActionReceiver::class.java)?.dispatch(
                context!!,
                ActionParams()
                    .setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                    .setParams(Bundle().apply {
                        putString(KEY_PARMA_TYPE, KEY_PARMA_REST)
                    })
            )
        }

        /**
         * Along with ending the stay, this reports a click event for the scan page.
         */
        fun exitPage(context: Context?) {
            Router.getService(ActionReceiver::class.java)?.dispatch(
                context!!,
                ActionParams()
                    .setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                    .setParams(Bundle().apply {
                        putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEOUT)
                    })
            )

            val ubtTracker =
                ClickButtonEvent("platform", "APP_扫码开锁页", "platform_scan_back")
            UbtTracker.getInstance().track(ubtTracker)
        }
    }

    //首页处理类

    override fun onReceivedAction(
        context: Context,
        params: ActionParams,
        actionService: ActionReceiver?
    ) {
        val type = params.getParams()?.getString(KEY_PARMA_TYPE)
        val timeStamp = System.currentTimeMillis()

        when (type) {
            // Only the latest page-in counts, so a second page-in without a page-out restarts the
            // stay.
            KEY_PARMA_PAGEIN -> lastTimeStamp = timeStamp
            KEY_PARMA_PAGEOUT -> {

                // For example, a page-in at 10000 and a page-out at 13000 give 3000, which is
                // inside the window, so the home page is told; a gap of 1000 or 6000 returns early
                // instead.
                val spentTime = timeStamp - lastTimeStamp

                //停留时长不在区间内时不通知首页
                if (spentTime < MIN_STAY_LENGTH || spentTime >= MAX_STAY_LENGTH) {
                    return
                }

                actionService?.dispatch(
                    context, ActionParams()
                        .setActionKey(KEY_ACTION_HOME_PAGE)
                )
            }
            KEY_PARMA_REST -> lastTimeStamp = 0L
        }
    }

    /**
     * Returns true only for the stay action key, claiming it for this class; any other key is
     * declined.
     */
    override fun onInterceptAction(context: Context, params: ActionParams): Boolean {
        when (params.getActionKey()) {
            KEY_ACTION_SCAN_PAGE_STAY -> return true
        }

        return false
    }
}

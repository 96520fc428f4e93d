/*
 * Sends analytics events for the retention window shown during account cancellation. Each event
 * goes through the UbtTracker singleton with fixed identifiers.
 */
package com.cytavel.userbundle.business.deleteaccount.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object DeleteAccountTracker {

    /**
     * Records one expose event for the window, using the same string for the third and fourth
     * identifiers.
     */
    fun trackRetainWindowExpose() {
        //弹窗曝光
        UbtTracker.getInstance().track(
            ExposeEvent(
                "platform",
                "platform_cancellation_hint",
                "platform_Retain_window",
                "platform_Retain_window",
                1
            )
        )
    }

    /**
     * trackRetainClick and trackRetainGoClick send identical click events with the same three
     * identifiers, so either call records the same data.
     */
    fun trackRetainClick() {
        //弹窗点击
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "platform",
                "platform_cancellation_hint",
                "platform_Retain_window_go"
            )
        )
    }

    fun trackRetainGoClick() {
        //弹窗点击
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "platform",
                "platform_cancellation_hint",
                "platform_Retain_window_go"
            )
        )
    }
}

/*
 * Listens on the in-process LocalBroadcastManager bus for the medal close action and runs the
 * supplied callback when that action arrives. Call register with a Context before any broadcast
 * can be delivered, and call unregister later to stop delivery.
 */
package com.cytavel.userbundle.business.medal.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MedalReceiver(val callback: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // Null intents and actions other than ACTION_CLOSE are ignored. The filter set up in
            // register admits only this action anyway.
            when (it.action) {
                ACTION_CLOSE -> {
                    callback()
                }
            }
        }
    }

    fun register(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_CLOSE)
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter)
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    companion object {
        const val ACTION_CLOSE = "com.cytavel.userbundle.medal_action_close"
    }
}

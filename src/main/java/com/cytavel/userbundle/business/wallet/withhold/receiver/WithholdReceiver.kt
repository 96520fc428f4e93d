/*
 * Broadcast receiver that forwards withhold sign results to a single listener. onReceive filters
 * on ACTION_WITHHOLD, reads the type and status extras, and passes them on. The listener must be
 * set before a broadcast arrives, or that broadcast is lost.
 */
package com.cytavel.userbundle.business.wallet.withhold.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WithholdReceiver: BroadcastReceiver() {

    companion object {
        const val ACTION_WITHHOLD = "com.cytavel.sign.withhold"
    }

    private var listener:WithholdStatusListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        // The action match ignores case, and any other intent is ignored.
        if(ACTION_WITHHOLD.equals(intent.action, ignoreCase = true)) {
            // A missing type becomes an empty string and a missing status becomes false.
            val type = intent.getStringExtra("type")?:""
            val status = intent.getBooleanExtra("status", false)

            this.listener?.onStatusChanged(type, status)
        }
    }

    fun setWithholdStatusListener(withholdStatusListener: WithholdStatusListener) {
        this.listener = withholdStatusListener
    }

    interface WithholdStatusListener {
        fun onStatusChanged(type:String, status:Boolean)
    }

}

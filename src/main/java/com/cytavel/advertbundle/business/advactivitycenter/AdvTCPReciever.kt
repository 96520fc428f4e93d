/*
 * Listens for socket-manager broadcasts and reacts only to the TCP notify action carrying one of
 * two notify codes. For either code it parses the body into a MsgContentModel, logs the notify
 * code and raw body, and passes the parsed model to the listener. Both branches do the same work,
 * so a message is handled the same way whichever of the two codes it carries.
 */
package com.cytavel.advertbundle.business.advactivitycenter

import android.content.Context
import android.content.Intent
import com.talrelia.cknetworking.utils.JsonUtils
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.LogUtils2
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver

class AdvTCPReciever : BaseReceiver() {

    /**
     * Exposes the two accepted notify codes read-only, so other code can match against the same
     * values this receiver checks.
     */
    companion object {
        private val primaryNotifyCode = "6001"
        private val secondaryNotifyCode = "6002"

        fun getPrimaryNotifyCode(): String{
            return primaryNotifyCode
        }

        fun getSecondaryNotifyCode(): String{
            return secondaryNotifyCode
        }
    }

    /**
     * Set by the owner of this receiver; while it is null, matching broadcasts are still parsed
     * and logged but go nowhere.
     */
    var listener: MessageListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val notifyCode = intent!!.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
        if(intent.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" && primaryNotifyCode == notifyCode){
            val content = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            val messageModel = JsonUtils.fromJson(content, MsgContentModel::class.java)
            LogUtils2.log("[$notifyCode] 收到事件 >> $content")
            // A null parse result skips the listener, although the raw body has already been
            // logged above.
            messageModel?.let {
                listener?.onMessage(it)
            }
        }else if(intent.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" && secondaryNotifyCode == notifyCode){
            val content = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            val messageModel = JsonUtils.fromJson(content, MsgContentModel::class.java)
            LogUtils2.log("[$notifyCode] 收到事件 >> $content")
            messageModel?.let {
                listener?.onMessage(it)
            }
        }
    }

    interface MessageListener {
        fun onMessage(messageModel: MsgContentModel)
    }

}

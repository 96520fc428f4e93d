package com.cytavel.middle.securitycenter.receiver

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.launch

/**
 * Answers the long-connection notices that reach the app while a trip is being recorded: each one
 * is acknowledged to the server with its code and whether the recording still runs.
 */
class SCRecordTcpReceiver : BaseReceiver() {

    private val scope = ScopeHolder()
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        context.registerReceiver(this, getDefaultIntentFilter())
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        registered = false
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_TCP_NOTIFY != intent.action) return
        val orderGuid = AudioRecordManager.getCurrentOrderGuid() ?: return
        val code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
        val request = GetTCPFeedbackRequest(orderGuid, code, AudioRecordManager.isRecording())
        scope.launch {
            try {
                SecurityCenterRepository.instance.getTcpFeedback(request)
            } catch (e: Exception) {
                Logger2.error("SCRecordTcpReceiver", e)
            }
        }
    }
}

package com.cytavel.middle.securitycenter.receiver

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Answers the long-connection notifications that ask about a journey's trip recording (their body
 * names the journey, "paxJourneyGuid"): it tells the server, with the notification's code, whether
 * this journey is being recorded now.
 */
class SCRecordTcpReceiver : BaseReceiver() {

    fun register(context: Context) {
        ReceiverUtils.registerDefaultReceiver(context, this)
    }

    fun unregister(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            Logger2.info("SCRecordTcpReceiver was not registered")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ACTION_TCP_NOTIFY) {
            return
        }
        val code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
        val body = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
        val journeyGuid = try {
            JSONObject(body ?: return).optString("paxJourneyGuid")
        } catch (e: Exception) {
            return
        }
        if (journeyGuid.isEmpty()) {
            return
        }
        val recording = AudioRecordManager.isRecording() && journeyGuid == AudioRecordManager.getCurrentOrderGuid()
        GlobalScope.launch {
            try {
                SecurityCenterRepository.getTcpFeedback(GetTCPFeedbackRequest(journeyGuid, code, recording))
            } catch (e: Exception) {
                Logger2.info("SCRecordTcpReceiver feedback failed: " + e.message)
            }
        }
    }
}

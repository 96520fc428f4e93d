package com.cytavel.middle.securitycenter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager

/**
 * Stops a running trip recording when the user opens the recent-apps list to swipe the app away,
 * so the recorded part is saved before the process is killed.
 */
class SCRecordKillGestureReceiver : BroadcastReceiver() {

    private var registered = false

    fun register(context: Context) {
        if (registered) return
        @Suppress("DEPRECATION")
        context.registerReceiver(this, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        registered = false
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if ("recentapps" == intent.getStringExtra("reason") && AudioRecordManager.isRecording()) {
            AudioRecordManager.stopRecord(context)
        }
    }
}

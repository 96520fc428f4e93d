package com.cytavel.middle.securitycenter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.publicbundle.logger.Logger2

/**
 * Watches for the gesture that can kill the app while a trip is recorded (the recent-apps or home
 * key closing the system dialogs) and notes it in the log with the journey being recorded, so a
 * recording that ends there can be told apart from one that failed.
 */
class SCRecordKillGestureReceiver : BroadcastReceiver() {

    fun register(context: Context) {
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun unregister(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            Logger2.info("SCRecordKillGestureReceiver was not registered")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS || !AudioRecordManager.isRecording()) {
            return
        }
        val reason = intent.getStringExtra("reason")
        if (reason == "recentapps" || reason == "homekey") {
            Logger2.info("SCRecord", "kill gesture ($reason) while recording " + AudioRecordManager.getCurrentOrderGuid())
        }
    }
}

/*
 * Receives the app-local broadcast sent when the personalized recommendation setting changes, and
 * passes it to PlatformInstaller.notifySupportPersonalized. Nothing is received until register is
 * called once with a context.
 */
package com.cytavel.ads.platforms.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.ads.platforms.PlatformInstaller

class AdsLocalBroadcastReceiver: BroadcastReceiver() {

    companion object {
        /** 用户中心-个性化推荐-广告派订阅广播 */
        private const val AD_PERSONALIZED_RECOMMEND = "hello.user.adPersonalizedRecommend.changed"
    }

    /**
     * Read and set only inside the synchronized block in register.
     */
    private var hasRegister = false
    private val filter by lazy {
        IntentFilter().apply {
            addAction(AD_PERSONALIZED_RECOMMEND)
        }
    }

    fun register(context: Context) {
        // Locking on the receiver means concurrent register calls still register it with
        // LocalBroadcastManager only once.
        synchronized(this) {
            if (hasRegister) return
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
            hasRegister = true
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null ) return
        if (intent == null) return
        // Actions other than the personalized recommendation change are ignored.
        when (intent.action) {
            AD_PERSONALIZED_RECOMMEND -> PlatformInstaller.notifySupportPersonalized(context)
        }
    }
}

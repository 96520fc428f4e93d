package com.cytavel.ads.library_ads_base.utils

import android.os.Handler
import android.os.Looper
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker

object AdsBaseUtil {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs inline on the main thread, otherwise posts to it.
     */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            handler.post(block)
        }
    }

    fun setPrivacyPolicyChecker(checker: IPrivacyPolicyChecker) {
        AdsBaseConfig.privacyPolicyChecker = checker
    }
}

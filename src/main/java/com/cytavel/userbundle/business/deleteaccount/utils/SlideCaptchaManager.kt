package com.cytavel.userbundle.business.deleteaccount.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * The page the offline deletion's slide captcha shows over: attached when the page starts, and on
 * release the captcha dialogs still open over it are closed and the page is let go.
 */
class SlideCaptchaManager private constructor() {

    companion object {
        @JvmStatic
        val instance: SlideCaptchaManager by lazy { SlideCaptchaManager() }
    }

    private var host: WeakReference<FragmentActivity>? = null

    fun attach(activity: FragmentActivity) {
        host = WeakReference(activity)
    }

    fun release() {
        host?.get()?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()
            ?.forEach { it.dismissAllowingStateLoss() }
        host = null
    }
}

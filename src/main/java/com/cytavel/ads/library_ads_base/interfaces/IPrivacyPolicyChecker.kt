package com.cytavel.ads.library_ads_base.interfaces

import android.content.Context

/**
 * Tells the ad library whether the user agreed to the privacy policy.
 */
interface IPrivacyPolicyChecker {
    fun isAgreePrivacyPolicy(context: Context): Boolean
}

package com.cytavel.ads.library_ads_base.interfaces

/**
 * Parameters handed to a third-party SDK module when it is initialized.
 */
data class HBSDKParams(val appId: String)

package com.cytavel.mapbundle.privacy

import com.amap.sctx.AMapPrivacyStatusListener

/**
 * Implements the map SDK privacy listener; every status change is dropped.
 */
class PrivacyStatusAdapter : AMapPrivacyStatusListener {
    // Privacy status changes are ignored.
    override fun a(status: Boolean) {

    }
}

package com.cytavel.userbundle.utils

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Tracking switch read from config, plus the `crypt` business marker for events.
 */
object TrackGate {

    /** True when the config flag "platform_not_track" disables tracking. */
    fun isTrackingDisabled(): Boolean =
        ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getBoolean("platform_not_track", false) ?: false

    /** Invokes [track] only when tracking is not disabled by config. */
    fun trackUnlessDisabled(track: () -> Unit) {
        // Config is read on each call, so a change applies without restart.
        if (!isTrackingDisabled()) track()
    }

    /** Adds the `crypt = 1` business marker and returns [ubtInfo]. */
    fun <T : BaseUbtEvent> markEncrypted(ubtInfo: T): T = ubtInfo.apply {
        // Mutates and returns the same event so calls can chain.
        putBusinessInfo("crypt", 1)
    }
}

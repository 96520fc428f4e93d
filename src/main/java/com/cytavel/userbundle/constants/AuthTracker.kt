/*
 * Builds a text trail of authorization checkpoints and sends it as one tracking event when report
 * is called.
 */
package com.cytavel.userbundle.constants

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * 记录第三方授权路径的timeline
 */
object AuthTracker {
    private const val thirdPartyAuthPath = "third_party_auth_path"
    private val pathBuffer = StringBuffer()
    fun appendPoint(point: String) {
        // After appendPoint("a") and appendPoint("b") the buffer holds " -> a -> b". StringBuffer
        // keeps each append whole across threads.
        pathBuffer.append(" -> $point")
    }

    fun report() {
        // The buffer is not reset here, so every report carries all points appended so far.
        UbtTracker.getInstance().track(CustomUbtEvent(pathBuffer.toString(), thirdPartyAuthPath))
    }

    const val notAgreePrivacyKey = "notAgreePrivacy"
    const val hasLoginAndInitKey = "hasLoginAndInitWithoutLogin"
    const val hasAuthInitKey = "hasAuthInit"
    const val initConfigKey = "initConfig"
    const val loginStrategyKey = "loginStrategy"
    const val fragmentTypeKey = "fragmentType"
}

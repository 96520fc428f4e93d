/*
 * Holds a private log tag equal to the one used by HelloPatchListener.
 */
package com.cytavel.hotfix.reporter

object ListenerLogTags {

    //日志tag
    private const val LOG_TAG = "Tinker.HelloPatchListener"
}

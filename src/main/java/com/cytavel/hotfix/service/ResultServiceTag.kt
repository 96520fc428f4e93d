/*
 * Holds the log tag used by the patch result service.
 */
package com.cytavel.hotfix.service

object ResultServiceTag {
    const val TAG = "Tinker.HelloTinkerResultService"
}

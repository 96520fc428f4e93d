/*
 * Hook for opening a mini program. The default body does nothing.
 */
package com.cytavel.ads.config

import android.content.Context

interface IAdRouterHandler {
    fun openMiniProgram(context: Context, userName: String, path: String, miniProgramType: Int) {}
}

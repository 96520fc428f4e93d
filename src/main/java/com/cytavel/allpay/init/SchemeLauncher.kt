/*
 * Opens a URL string as a scheme, using the given Context.
 */
package com.cytavel.allpay.init

import android.content.Context

interface SchemeLauncher {
    fun launchScheme(context: Context, url: String)
}

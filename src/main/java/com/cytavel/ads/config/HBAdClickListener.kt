package com.cytavel.ads.config

import android.content.Context

/**
 * Opens a link that an ad was clicked through to; supplied by the host app.
 */
interface HBAdClickListener {
    fun onClick(context: Context, url: String)
}

package com.cytavel.homepage.preload.provider

import android.content.Context
import com.cytavel.homepage.preload.model.HomePreloadEntity

/**
 * A home-page module's preload step: run off the main thread before the home page draws, it
 * answers what to fetch ahead (images), or null when there is nothing to preload.
 */
interface PreloadEntityProvider {
    fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity?
}

/*
 * Holds one process-wide AnnouncementConfig. configure must run before configuration is read, or
 * the lateinit access throws.
 */
package com.cytavel.library.announcement

import android.content.Context

object AnnouncementConfig2 {
    fun configure(context: Context,configuration: AnnouncementConfig){
        this.configuration = configuration
    }
    lateinit var configuration: AnnouncementConfig
}

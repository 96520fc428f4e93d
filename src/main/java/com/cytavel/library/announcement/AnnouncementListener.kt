/*
 * Callback for each announcement being shown and for the end of playback.
 */
package com.cytavel.library.announcement

import com.cytavel.library.announcement.model.AnnouncementModel

interface AnnouncementListener {
    fun onShow(item: AnnouncementModel)
    fun onFinished()
}

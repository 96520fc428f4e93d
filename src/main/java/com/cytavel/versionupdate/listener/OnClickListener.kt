package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * Click on a button of the update dialog, with the update it shows.
 */
interface OnClickListener {
    fun onClick(updateInfo: UpdateInfo?)
}

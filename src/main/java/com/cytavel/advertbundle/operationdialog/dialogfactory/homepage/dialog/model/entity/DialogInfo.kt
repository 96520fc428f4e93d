/*
 * Serializable popup description; AdDialogManager matches entries by guid and limits each one's
 * displays per day to showTimes.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity

import java.io.Serializable

data class DialogInfo(
    var businessType: Int = 0,
    var activityTitle: String? = null,
    var guid: String? = null,
    var activityResourceUrl: String? = null,
    var url: String? = null,
    var showTimes: Int = 0
) : Serializable

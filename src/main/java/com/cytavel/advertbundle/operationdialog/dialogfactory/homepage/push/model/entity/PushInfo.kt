/*
 * Holds one homepage push entry: campaign title, guid, start and end times, picture, main and sub
 * titles, and whether and where it jumps.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity

import java.io.Serializable

/**
 * Every field is mutable and has a default, so an empty instance needs no arguments; guid is the
 * key AdPushManager uses to track which entries were shown today.
 */
data class PushInfo(var activityTitle: String? = null,
                    var guid: String? = null,
                    var activityStartTime: String? = null,
                    var activityEndTime: String? = null,
                    var activityPic: String? = null,
                    var mainTitle: String? = null,
                    var subTitle: String? = null,
                    var canJump: Boolean = false,
                    var jumpUrl: String? = null) : Serializable

/*
 * Holds hasMore, unReadNumber and latestMsgTimeStamp, which default to false, 0 and 0; all three
 * are nullable, so readers must handle null.
 */
package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MsgUserHasInfo(
        var hasMore: Boolean? = false,
        var unReadNumber: Int? = 0,
        var latestMsgTimeStamp: Long? = 0L
) : Serializable

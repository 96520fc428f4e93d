/*
 * Groups three MsgUserHasInfo entries under inner, toast and activity; each stays null when
 * absent, and unknown JSON properties are ignored.
 */
package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MsgUserHasData(
        var inner: MsgUserHasInfo? = null,
        var toast: MsgUserHasInfo? = null,
        var activity: MsgUserHasInfo? = null
) : Serializable

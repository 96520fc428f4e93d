/*
 * Serializable message list item; every property has a default, so it can be built with no
 * arguments.
 */
package com.cytavel.advertbundle.business.messagelist.model.entity

import java.io.Serializable

/**
 * Equality, hashCode and copy cover all nine constructor properties.
 */
data class MineMessage(
        /** 消息是否可以点击，1表示可点击，0表示不可点击(默认不可点击) */
        var canClick: Boolean = false,
        var content: String? = null,
        var listImageUrl: String? = null,

        /** 消息id */
        var messageGuid: String? = null,
        /** 消息发出时间 */
        var messageTime: Long = 0L,
        /** 消息生效时间 */
        var messageStartTime: Long = 0L,
        var title: String? = null,
        var url: String? = null,
        /** 消息名称 */
        var messageName: String? = null
) : Serializable

/*
 * Serializable tab with a name and an integer type, and Jackson skips unknown JSON fields when
 * reading it.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTabInfo(
        var name: String = "",
        var type: Int = 0
) : Serializable

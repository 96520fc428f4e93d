/*
 * Holds a nullable map of String keys to Long values; it stays null when absent, and unknown JSON
 * properties are ignored.
 */
package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable
import java.util.HashMap

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class MessageRelationMap : Serializable {

    var relationSet:HashMap<String,Long>? = null

}

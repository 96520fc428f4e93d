/*
 * Serializable holder of a nullable checkResult flag that defaults to false.
 */
package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

class MessageRelationData : Serializable {

    var checkResult:Boolean? = false

}

/*
 * Serializable record of a subscript with its column id and click time.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

class ScriptInfo(
    var subScript:String? = "",
    var columnId:String? = "",
    var clickTime:Long? = 0L
):Serializable

/*
 * Result of a token check: a pass flag plus a failure message.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields rather than failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AppCheckTokenResult(
    var checkTokenResult:Boolean = false,
    var failMsg:String? = ""
):Serializable{

}

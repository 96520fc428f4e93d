/*
 * Face authentication reply read from JSON; code stays "fail" unless the payload sets it.
 */
package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
class FaceAuthResult {
    var code:String = "fail"
    var errMsg:String? = ""
    var data: String? = ""
}

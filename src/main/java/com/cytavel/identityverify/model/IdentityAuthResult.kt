/*
 * Authentication result and token read from JSON, with unknown fields ignored.
 */
package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
class IdentityAuthResult {
    var authResult:String?=null
    var authToken:String?=null
}

package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks for the temporary credentials that upload trip recordings to the object store. */
@ActionValue("rcp.oss.sound.token")
@JsonIgnoreProperties(ignoreUnknown = true)
class OSSUploadTokenRequest : SCCommonApiModel()

/*
 * Carries what ocrPhotoId returns: the name, ID number, validity date, type and the two photo
 * strings. Each field defaults to null, so absent values stay null.
 */
package com.cytavel.userbundle.business.certificatephone.datasource

import java.io.Serializable

class UserCertificatePhotoIdResult(var name:String? = null
                                   , var idNumber:String? = null
                                   , var idValidityDate:String? = null
                                   , var idType:Int? = null
                                   , var prosIdPhoto:String? = null
                                   , var consIdPhoto:String? = null
): Serializable

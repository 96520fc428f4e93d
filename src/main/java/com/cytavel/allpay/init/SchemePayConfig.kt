/*
 * Serializable holder of scheme-related strings; each field defaults to empty.
 */
package com.cytavel.allpay.init

import java.io.Serializable

class SchemePayConfig : Serializable {
    var schemePath: String = ""
    var bocSchemePath: String = ""
    var scheme: String = ""
    var host: String = ""
}

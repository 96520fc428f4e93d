/*
 * Data holder for a certificate's type name, number and numeric type, with the type defaulting to
 * 0.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

class InterceptIdCardInfo {
    var certificateTypeName: String? = null
    var certificateNumber: String? = null
    var certificateType: Int? = 0
}
